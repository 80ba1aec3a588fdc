package com.obrorix.player.radio.fm.ui.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reorders the rows of a RecyclerView by dragging their handle. One instance is added to the list
 * as item decoration, item touch listener and, through getScrollListener, scroll listener. A touch
 * that starts on a row's handle lifts that row; a copy of it follows the finger, and on release
 * the listener gets the row's adapter position and the position of the row it was dropped on.
 */
public class DragItemDecoration extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    public interface OnItemMovedListener {
        void onItemMoved(int fromPosition, int toPosition);
    }

    private int dragHandleId;
    private OnItemMovedListener onItemMovedListener;
    private int fromPosition = RecyclerView.NO_POSITION;
    private View hiddenView;
    private Bitmap floatingImage;
    private float floatingTop;
    private float touchOffset;
    private final Paint paint = new Paint();

    public DragItemDecoration() {
        paint.setAlpha(220);
    }

    public void setDragHandleId(int dragHandleId) {
        this.dragHandleId = dragHandleId;
    }

    public void setOnItemMovedListener(OnItemMovedListener onItemMovedListener) {
        this.onItemMovedListener = onItemMovedListener;
    }

    /**
     * Keeps the lifted row drawn in place while the list scrolls under it.
     */
    public RecyclerView.OnScrollListener getScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (floatingImage != null) {
                    recyclerView.invalidate();
                }
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        if (floatingImage != null) {
            return true;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }

        View row = recyclerView.findChildViewUnder(event.getX(), event.getY());
        View handle = row == null ? null : row.findViewById(dragHandleId);
        if (handle == null || handle.getVisibility() != View.VISIBLE || !isOver(handle, recyclerView, event)) {
            return false;
        }
        int position = recyclerView.getChildAdapterPosition(row);
        if (position == RecyclerView.NO_POSITION || row.getWidth() == 0 || row.getHeight() == 0) {
            return false;
        }

        fromPosition = position;
        floatingImage = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(floatingImage));
        floatingTop = row.getTop();
        touchOffset = event.getY() - row.getTop();
        recyclerView.invalidate();
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        if (floatingImage == null) {
            return;
        }

        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            floatingTop = event.getY() - touchOffset;
            // near the top or bottom edge the list scrolls, so rows off screen can be reached
            int edge = floatingImage.getHeight() / 2;
            if (event.getY() < edge) {
                recyclerView.scrollBy(0, -edge / 4);
            } else if (event.getY() > recyclerView.getHeight() - edge) {
                recyclerView.scrollBy(0, edge / 4);
            }
            recyclerView.invalidate();
        } else if (action == MotionEvent.ACTION_UP) {
            int toPosition = findDropPosition(recyclerView, floatingTop + floatingImage.getHeight() / 2f);
            int from = fromPosition;
            endDrag(recyclerView);
            if (onItemMovedListener != null && toPosition != RecyclerView.NO_POSITION) {
                onItemMovedListener.onItemMoved(from, toPosition);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            endDrag(recyclerView);
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (floatingImage == null) {
            return;
        }

        // the row being dragged is hidden, wherever recycling has put it
        RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(fromPosition);
        View draggedView = holder == null ? null : holder.itemView;
        if (draggedView != hiddenView) {
            showHiddenView();
            hiddenView = draggedView;
            if (hiddenView != null) {
                hiddenView.setAlpha(0f);
            }
        }
        canvas.drawBitmap(floatingImage, 0, floatingTop, paint);
    }

    private boolean isOver(View handle, RecyclerView recyclerView, MotionEvent event) {
        int[] handleLocation = new int[2];
        int[] listLocation = new int[2];
        handle.getLocationInWindow(handleLocation);
        recyclerView.getLocationInWindow(listLocation);
        float x = event.getX() + listLocation[0] - handleLocation[0];
        float y = event.getY() + listLocation[1] - handleLocation[1];
        return x >= 0 && y >= 0 && x < handle.getWidth() && y < handle.getHeight();
    }

    /**
     * The row under the centre of the lifted copy; above the first or below the last row shown,
     * that first or last row.
     */
    private int findDropPosition(RecyclerView recyclerView, float centreY) {
        int count = recyclerView.getChildCount();
        if (count == 0) {
            return RecyclerView.NO_POSITION;
        }
        View target = recyclerView.findChildViewUnder(recyclerView.getWidth() / 2f, centreY);
        if (target == null) {
            View first = recyclerView.getChildAt(0);
            target = centreY < first.getTop() ? first : recyclerView.getChildAt(count - 1);
        }
        return recyclerView.getChildAdapterPosition(target);
    }

    private void endDrag(RecyclerView recyclerView) {
        showHiddenView();
        hiddenView = null;
        floatingImage = null;
        fromPosition = RecyclerView.NO_POSITION;
        recyclerView.invalidate();
    }

    private void showHiddenView() {
        if (hiddenView != null) {
            hiddenView.setAlpha(1f);
        }
    }
}
