/*
 * Adapts a Callback so that calling it makes the captured EpisodeView show download options for
 * the captured Activity. The private constructor leaves create() as the only way to build one.
 */
package com.obrorix.player.radio.fm.ui;

import android.app.Activity;

import au.com.cytera.util2.Callback;

final class EpisodeActivityActionListener implements Callback {
  private final EpisodeView episodeView;
  private final Activity activity;

  private EpisodeActivityActionListener(EpisodeView episodeView, Activity activity) {
    this.episodeView = episodeView;
    this.activity = activity;
  }

  @Override
  public void call() {
    episodeView.showDownloadOptions(activity);
  }

  public static Callback create(EpisodeView episodeView, Activity activity) {
    return new EpisodeActivityActionListener(episodeView, activity);
  }
}
