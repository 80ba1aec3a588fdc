/*
 * Carries a FeaturedFragment into a posted Runnable, and calls its refreshLayout when the view's
 * queue runs it.
 */
package com.obrorix.player.radio.fm.ui.discover;

final class FeaturedRefreshRunnable implements Runnable {

  private final FeaturedFragment fragment;

  private FeaturedRefreshRunnable(FeaturedFragment fragment) {
    this.fragment = fragment;
  }

  public static Runnable create(FeaturedFragment fragment) {
    return new FeaturedRefreshRunnable(fragment);
  }

  @Override
  public void run() {
    fragment.refreshLayout();
  }
}
