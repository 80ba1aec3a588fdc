/*
 * Wraps an UpNextFragment so that its clearUpNext step can be posted as a Runnable, for example to
 * the UI thread when an up-next clear event arrives.
 */
package com.obrorix.player.radio.fm.ui.player;

final class ClearUpNextRunnable implements Runnable {
  private final UpNextFragment fragment;

  private ClearUpNextRunnable(UpNextFragment fragment) {
    this.fragment = fragment;
  }

  public static Runnable create(UpNextFragment fragment) {
    return new ClearUpNextRunnable(fragment);
  }

  @Override
  public void run() {
    fragment.clearUpNext();
  }
}
