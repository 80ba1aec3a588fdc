// Stand-in for twowayview's SpannableGridLayoutManager (the library is not served here), handed on
// to RecyclerView's GridLayoutManager. A cell spans the columns its LayoutParams.colSpan asks for;
// rowSpan is kept but a GridLayoutManager row is as tall as its tallest cell, so a cell never
// reaches into the next row. Spans are read per view type from a freshly created cell, which then
// goes to the recycled view pool.
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.ViewGroup;

public class SpannableGridLayoutManager extends GridLayoutManager {
    private static final int DEFAULT_NUM_COLUMNS = 3;

    /** The cell's spans, in columns and rows. */
    public static class LayoutParams extends GridLayoutManager.LayoutParams {
        public int rowSpan = 1;
        public int colSpan = 1;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                rowSpan = ((LayoutParams) source).rowSpan;
                colSpan = ((LayoutParams) source).colSpan;
            }
        }
    }

    private final SparseIntArray colSpanByViewType = new SparseIntArray();
    private RecyclerView recyclerView;

    public SpannableGridLayoutManager(Context context) {
        super(context, DEFAULT_NUM_COLUMNS);
        setSpanSizeLookup(new ColSpanLookup());
    }

    /** For a RecyclerView whose layout names this class in its layoutManager attribute. */
    public SpannableGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setSpanSizeLookup(new ColSpanLookup());
    }

    public void setNumColumns(int numColumns) {
        setSpanCount(numColumns);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        colSpanByViewType.clear();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context context, AttributeSet attrs) {
        return new LayoutParams(context, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams source) {
        return new LayoutParams(source);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    /** The colSpan the adapter gives cells of this view type. */
    private int colSpanOf(int viewType) {
        int known = colSpanByViewType.get(viewType, 0);
        if (known > 0) {
            return known;
        }
        int colSpan = 1;
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        if (adapter != null) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, viewType);
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof LayoutParams) {
                colSpan = Math.max(1, ((LayoutParams) params).colSpan);
            }
            recyclerView.getRecycledViewPool().putRecycledView(holder);
            colSpanByViewType.put(viewType, colSpan);
        }
        return colSpan;
    }

    private final class ColSpanLookup extends SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
            if (adapter == null) {
                return 1;
            }
            return Math.min(getSpanCount(), colSpanOf(adapter.getItemViewType(position)));
        }
    }
}
