/*
 * Captures a PodcastView so that a later run() calls its onEpisodesOpened; instances are built
 * only through create.
 */
package com.obrorix.player.radio.fm.ui;

final class PodcastViewUpdateRunnable implements Runnable {
  private final PodcastView view;

  private PodcastViewUpdateRunnable(PodcastView view) {
    this.view = view;
  }

  public static Runnable create(PodcastView view) {
    return new PodcastViewUpdateRunnable(view);
  }

  @Override
  public void run() {
    view.onEpisodesOpened();
  }
}
