/*
 * Forwards a click on any view to the wrapped PodcastView's openEpisodes, passing the clicked view
 * along; create is the only way to build one.
 */
package com.obrorix.player.radio.fm.ui;

import android.view.View;

final class PodcastViewClickListener implements View.OnClickListener {
  private final PodcastView view;

  private PodcastViewClickListener(PodcastView view) {
    this.view = view;
  }

  public static View.OnClickListener create(PodcastView view) {
    return new PodcastViewClickListener(view);
  }

  @Override
  public void onClick(View view) {
    this.view.openEpisodes(view);
  }
}
