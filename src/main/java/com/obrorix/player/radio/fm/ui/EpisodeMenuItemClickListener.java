/*
 * Toolbar menu listener that sends each clicked item, with the BaseEpisodeActivity captured at
 * create(), to EpisodeView.handleMenuItem. That boolean is returned unchanged, so EpisodeView
 * decides whether the click counts as handled.
 */
package com.obrorix.player.radio.fm.ui;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

final class EpisodeMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
  private final EpisodeView episodeView;
  private final BaseEpisodeActivity menuHandler;

  private EpisodeMenuItemClickListener(EpisodeView episodeView, BaseEpisodeActivity menuHandler) {
    this.episodeView = episodeView;
    this.menuHandler = menuHandler;
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    return episodeView.handleMenuItem(menuHandler, menuItem);
  }

  public static Toolbar.OnMenuItemClickListener create(EpisodeView episodeView,
      BaseEpisodeActivity menuHandler) {
    return new EpisodeMenuItemClickListener(episodeView, menuHandler);
  }
}
