package com.obrorix.player.radio.fm.ui.component;

/**
 * The drag reorder of a manual playlist's episodes: a DragItemDecoration under the names the
 * playlist screen uses.
 */
public class DragSortDecoration extends DragItemDecoration {

    public interface OnItemMovedListener extends DragItemDecoration.OnItemMovedListener {
    }

    public void setHandleId(int handleId) {
        setDragHandleId(handleId);
    }
}
