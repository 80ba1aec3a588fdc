// Stand-in for com.makeramen:dragsortadapter (not served here), written from its one caller. The
// drag work is done by the platform's drag and drop on the RecyclerView: a long press starts a drag
// whose shadow follows the finger, the dragged cell stays hidden (the adapter binds the item of
// getDraggingId() invisible), and the item is moved to the cell under the finger as it passes.
package com.makeramen.dragsortadapter;

import android.graphics.Point;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

public abstract class DragSortAdapter<VH extends DragSortAdapter.ViewHolder> extends RecyclerView.Adapter<VH>
        implements RecyclerView.OnItemTouchListener, View.OnDragListener {

    /** A cell of a DragSortAdapter, which can start dragging itself. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final DragSortAdapter<?> adapter;

        public ViewHolder(DragSortAdapter<?> adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
        }

        /** Starts dragging this cell from where it was last touched. */
        public final void startDrag() {
            adapter.startDrag(this);
        }

        /** The shadow that follows the finger; touchPoint is where the cell was touched. */
        public View.DragShadowBuilder getShadowBuilder(View itemView, Point touchPoint) {
            return new NoForegroundShadowBuilder(itemView, touchPoint);
        }
    }

    private final RecyclerView recyclerView;
    private final Point lastTouchPoint = new Point();
    private long draggingId = RecyclerView.NO_ID;

    public DragSortAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnItemTouchListener(this);
        recyclerView.setOnDragListener(this);
    }

    /** The adapter position of the item with this stable id, or a negative number if none. */
    public abstract int getPositionForId(long id);

    /** Moves the item at fromPosition to toPosition; true if it moved. */
    public abstract boolean move(int fromPosition, int toPosition);

    /** Called when the dragged item has been dropped. */
    public void onDrop() {
    }

    /** The stable id of the item being dragged, or RecyclerView.NO_ID. */
    public long getDraggingId() {
        return draggingId;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // remembered so that a drag started by a long press begins under the finger
        lastTouchPoint.set((int) event.getX(), (int) event.getY());
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    void startDrag(ViewHolder holder) {
        View itemView = holder.itemView;
        long itemId = holder.getItemId();
        Point touchPoint = new Point(lastTouchPoint.x - itemView.getLeft(), lastTouchPoint.y - itemView.getTop());
        View.DragShadowBuilder shadow = holder.getShadowBuilder(itemView, touchPoint);
        draggingId = itemId;
        boolean started;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            started = itemView.startDragAndDrop(null, shadow, itemId, 0);
        } else {
            started = itemView.startDrag(null, shadow, itemId, 0);
        }
        if (started) {
            // rebinding hides the dragged cell
            notifyItemChanged(holder.getAdapterPosition());
        } else {
            draggingId = RecyclerView.NO_ID;
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        if (draggingId == RecyclerView.NO_ID) {
            return false;
        }
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_LOCATION:
                moveDraggedItemTo(event.getX(), event.getY());
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                int position = getPositionForId(draggingId);
                draggingId = RecyclerView.NO_ID;
                if (position >= 0) {
                    notifyItemChanged(position);
                }
                onDrop();
                break;
            default:
                break;
        }
        return true;
    }

    /** Moves the dragged item to the cell under (x, y) in the RecyclerView, if it is another. */
    private void moveDraggedItemTo(float x, float y) {
        View target = recyclerView.findChildViewUnder(x, y);
        if (target == null) {
            return;
        }
        int to = recyclerView.getChildAdapterPosition(target);
        int from = getPositionForId(draggingId);
        if (to != RecyclerView.NO_POSITION && from >= 0 && from != to && move(from, to)) {
            notifyItemMoved(from, to);
        }
    }
}
