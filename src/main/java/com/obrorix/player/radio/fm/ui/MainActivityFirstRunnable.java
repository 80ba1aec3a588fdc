/*
 * A Runnable tied to one MainActivity that calls its reloadPodcasts when run, so the reload can be
 * handed off as a task.
 */
package com.obrorix.player.radio.fm.ui;

final class MainActivityFirstRunnable implements Runnable {
  private final MainActivity activity;

  private MainActivityFirstRunnable(MainActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(MainActivity activity) {
    return new MainActivityFirstRunnable(activity);
  }

  @Override
  public void run() {
    activity.reloadPodcasts();
  }
}
