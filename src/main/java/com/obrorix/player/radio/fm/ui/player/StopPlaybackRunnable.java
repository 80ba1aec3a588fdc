/*
 * Posted with a delay after the list is cleared, so that the fragment can then clear the play
 * queue through the playback controller.
 */
package com.obrorix.player.radio.fm.ui.player;

final class StopPlaybackRunnable implements Runnable {
  private final UpNextFragment fragment;

  private StopPlaybackRunnable(UpNextFragment fragment) {
    this.fragment = fragment;
  }

  public static Runnable create(UpNextFragment fragment) {
    return new StopPlaybackRunnable(fragment);
  }

  @Override
  public void run() {
    fragment.stopPlayback();
  }
}
