/*
 * Captures a PodcastView and a string so that a later run() calls the view's onSubscribed with
 * that string; create is the only way to build one.
 */
package com.obrorix.player.radio.fm.ui;

final class PodcastViewNameRunnable implements Runnable {
  private final PodcastView view;

  private final String text;

  private PodcastViewNameRunnable(PodcastView view, String text) {
    this.view = view;
    this.text = text;
  }

  public static Runnable create(PodcastView view, String text) {
    return new PodcastViewNameRunnable(view, text);
  }

  @Override
  public void run() {
    view.onSubscribed(text);
  }
}
