/*
 * Hands an up-next queue change to the UI thread, where the fragment starts a new background load
 * of its episode list.
 */
package com.obrorix.player.radio.fm.ui.player;

final class RefreshEpisodesRunnable implements Runnable {
  private final UpNextFragment fragment;

  private RefreshEpisodesRunnable(UpNextFragment fragment) {
    this.fragment = fragment;
  }

  public static Runnable create(UpNextFragment fragment) {
    return new RefreshEpisodesRunnable(fragment);
  }

  @Override
  public void run() {
    fragment.refreshEpisodes();
  }
}
