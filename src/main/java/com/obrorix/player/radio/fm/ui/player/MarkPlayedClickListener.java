/*
 * Forwards a tap on the mark-as-played button of the current-episode row to UpNextFragment, which
 * marks the episode held by its top row holder as played.
 */
package com.obrorix.player.radio.fm.ui.player;

import android.view.View;

final class MarkPlayedClickListener implements View.OnClickListener {
  private final UpNextFragment fragment;

  private MarkPlayedClickListener(UpNextFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(UpNextFragment fragment) {
    return new MarkPlayedClickListener(fragment);
  }

  @Override
  public void onClick(View view) {
    fragment.onMarkAsPlayedClicked(view);
  }
}
