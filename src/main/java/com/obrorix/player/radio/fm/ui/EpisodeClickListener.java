/*
 * Click listener built through create() that routes each click to EpisodeView.onPlayProgressClick.
 * It passes the captured BaseEpisodeActivity as the handler, together with the clicked view.
 */
package com.obrorix.player.radio.fm.ui;

import android.view.View;

final class EpisodeClickListener implements View.OnClickListener {
  private final EpisodeView episodeView;
  private final BaseEpisodeActivity clickHandler;

  private EpisodeClickListener(EpisodeView episodeView, BaseEpisodeActivity clickHandler) {
    this.episodeView = episodeView;
    this.clickHandler = clickHandler;
  }

  @Override
  public void onClick(View view) {
    episodeView.onPlayProgressClick(clickHandler, view);
  }

  public static View.OnClickListener create(EpisodeView episodeView, BaseEpisodeActivity clickHandler) {
    return new EpisodeClickListener(episodeView, clickHandler);
  }
}
