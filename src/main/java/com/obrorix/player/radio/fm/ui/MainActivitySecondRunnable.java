/*
 * A Runnable tied to one MainActivity that calls its hideDrawer when run, so closing the drawer
 * can be handed off as a task.
 */
package com.obrorix.player.radio.fm.ui;

final class MainActivitySecondRunnable implements Runnable {
  private final MainActivity activity;

  private MainActivitySecondRunnable(MainActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(MainActivity activity) {
    return new MainActivitySecondRunnable(activity);
  }

  @Override
  public void run() {
    activity.hideDrawer();
  }
}
