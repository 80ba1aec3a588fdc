/*
 * Captures a PodcastView so that a later run() calls its onSettled; instances are built only
 * through create.
 */
package com.obrorix.player.radio.fm.ui;

final class PodcastViewRefreshRunnable implements Runnable {
  private final PodcastView view;

  private PodcastViewRefreshRunnable(PodcastView view) {
    this.view = view;
  }

  public static Runnable create(PodcastView view) {
    return new PodcastViewRefreshRunnable(view);
  }

  @Override
  public void run() {
    view.onSettled();
  }
}
