/*
 * Captures an UpNextFragment and the Episode to switch to, so the switch can be posted with a
 * delay. removeNextEpisode uses it to start the removed row's episode after the row has gone.
 */
package com.obrorix.player.radio.fm.ui.player;

import com.obrorix.player.radio.fm.data.Episode;

final class PlayEpisodeRunnable implements Runnable {
  private final UpNextFragment fragment;
  private final Episode episode;

  private PlayEpisodeRunnable(UpNextFragment fragment, Episode episode) {
    this.fragment = fragment;
    this.episode = episode;
  }

  public static Runnable create(UpNextFragment fragment, Episode episode) {
    return new PlayEpisodeRunnable(fragment, episode);
  }

  @Override
  public void run() {
    fragment.playEpisode(episode);
  }
}
