/*
 * Click listener that binds an EpisodeView and an Activity at create() time. On every click it
 * hands both, plus the clicked view, to EpisodeView.onFabClick.
 */
package com.obrorix.player.radio.fm.ui;

import android.app.Activity;
import android.view.View;

final class EpisodeActivityTapListener implements View.OnClickListener {
  private final EpisodeView episodeView;
  private final Activity activity;

  private EpisodeActivityTapListener(EpisodeView episodeView, Activity activity) {
    this.episodeView = episodeView;
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    episodeView.onFabClick(activity, view);
  }

  public static View.OnClickListener create(EpisodeView episodeView, Activity activity) {
    return new EpisodeActivityTapListener(episodeView, activity);
  }
}
