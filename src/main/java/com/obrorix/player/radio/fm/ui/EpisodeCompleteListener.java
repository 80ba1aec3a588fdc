/*
 * Callback holding one EpisodeView that invokes its onPlayedUndo() each time it is called;
 * create() is the only way to build one.
 */
package com.obrorix.player.radio.fm.ui;

import au.com.cytera.util2.Callback;

final class EpisodeCompleteListener implements Callback {
  private final EpisodeView episodeView;

  private EpisodeCompleteListener(EpisodeView episodeView) {
    this.episodeView = episodeView;
  }

  @Override
  public void call() {
    episodeView.onPlayedUndo();
  }

  public static Callback create(EpisodeView episodeView) {
    return new EpisodeCompleteListener(episodeView);
  }
}
