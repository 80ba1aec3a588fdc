/*
 * Lets a playback progress event be handled on the UI thread by calling the fragment's
 * onProgressTick, which redraws the rows that show progress.
 */
package com.obrorix.player.radio.fm.ui.player;

final class ProgressTickRunnable implements Runnable {
  private final UpNextFragment fragment;

  private ProgressTickRunnable(UpNextFragment fragment) {
    this.fragment = fragment;
  }

  public static Runnable create(UpNextFragment fragment) {
    return new ProgressTickRunnable(fragment);
  }

  @Override
  public void run() {
    fragment.onProgressTick();
  }
}
