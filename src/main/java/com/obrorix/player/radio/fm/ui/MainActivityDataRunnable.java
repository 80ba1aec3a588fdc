package com.obrorix.player.radio.fm.ui;

import com.obrorix.player.radio.fm.data.Podcast2;

/**
 * Captures the Podcast2 at creation, so run() passes that same object, null included, to
 * handlePodcast.
 */
final class MainActivityDataRunnable implements Runnable {
  private final MainActivity$6 activity;

  private final Podcast2 data;

  private MainActivityDataRunnable(MainActivity$6 activity, Podcast2 data) {
    this.activity = activity;
    this.data = data;
  }

  public static Runnable create(MainActivity$6 activity, Podcast2 data) {
    return new MainActivityDataRunnable(activity, data);
  }

  @Override
  public void run() {
    activity.handlePodcast(data);
  }
}
