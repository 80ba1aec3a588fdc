/*
 * Click listener that forwards each click, with the clicked view, to
 * EpisodeView.onPodcastTitleClick, together with the Activity captured by create(), which is the
 * only way to construct one.
 */
package com.obrorix.player.radio.fm.ui;

import android.app.Activity;
import android.view.View;

final class EpisodeActivityClickListener implements View.OnClickListener {
  private final EpisodeView episodeView;
  private final Activity activity;

  private EpisodeActivityClickListener(EpisodeView episodeView, Activity activity) {
    this.episodeView = episodeView;
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    episodeView.onPodcastTitleClick(activity, view);
  }

  public static View.OnClickListener create(EpisodeView episodeView, Activity activity) {
    return new EpisodeActivityClickListener(episodeView, activity);
  }
}
