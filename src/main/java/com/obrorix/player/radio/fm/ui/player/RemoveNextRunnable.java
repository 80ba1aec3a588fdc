/*
 * Carries the broadcast Intent of a remove-from-up-next event onto the UI thread, where the
 * fragment reads the row position from the Intent's extras and removes that episode.
 */
package com.obrorix.player.radio.fm.ui.player;

import android.content.Intent;

final class RemoveNextRunnable implements Runnable {
  private final UpNextFragment fragment;
  private final Intent intent;

  private RemoveNextRunnable(UpNextFragment fragment, Intent intent) {
    this.fragment = fragment;
    this.intent = intent;
  }

  public static Runnable create(UpNextFragment fragment, Intent intent) {
    return new RemoveNextRunnable(fragment, intent);
  }

  @Override
  public void run() {
    fragment.removeNextEpisode(intent);
  }
}
