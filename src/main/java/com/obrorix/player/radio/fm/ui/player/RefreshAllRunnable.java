/*
 * Runs on the UI thread when playback initialises and asks the fragment to reload both the up-next
 * list and the current-episode row.
 */
package com.obrorix.player.radio.fm.ui.player;

final class RefreshAllRunnable implements Runnable {
  private final UpNextFragment fragment;

  private RefreshAllRunnable(UpNextFragment fragment) {
    this.fragment = fragment;
  }

  public static Runnable create(UpNextFragment fragment) {
    return new RefreshAllRunnable(fragment);
  }

  @Override
  public void run() {
    fragment.refreshAll();
  }
}
