/*
 * Adapts the move callback of DragItemDecoration to UpNextFragment. It passes the adapter
 * positions of a reported move straight to the fragment's onItemMoved, which reorders both the
 * shown list and the play queue.
 */
package com.obrorix.player.radio.fm.ui.player;

import com.obrorix.player.radio.fm.ui.component.DragItemDecoration;

final class ItemMoveListener implements DragItemDecoration.OnItemMovedListener {
  private final UpNextFragment fragment;

  private ItemMoveListener(UpNextFragment fragment) {
    this.fragment = fragment;
  }

  public static DragItemDecoration.OnItemMovedListener create(UpNextFragment fragment) {
    return new ItemMoveListener(fragment);
  }

  @Override
  public void onItemMoved(int fromPosition, int toPosition) {
    fragment.onItemMoved(fromPosition, toPosition);
  }
}
