package com.obrorix.player.radio.fm.ui;

import com.obrorix.player.radio.fm.data.Podcast2;

/**
 * Captures the Podcast2 at creation, so run() opens the episodes of that same podcast.
 */
final class MainActivityDataRunnable implements Runnable {
  private final MainActivity activity;

  private final Podcast2 data;

  private MainActivityDataRunnable(MainActivity activity, Podcast2 data) {
    this.activity = activity;
    this.data = data;
  }

  public static Runnable create(MainActivity activity, Podcast2 data) {
    return new MainActivityDataRunnable(activity, data);
  }

  @Override
  public void run() {
    PodcastEpisodesActivity.start(data.getUuid(), activity);
  }
}
