// Stand-in for twowayview's TwoWayView (the library is not served here), handed on to RecyclerView.
// A layout may name its layout manager in RecyclerView's own layoutManager attribute; without one
// it lays out as a SpannableGridLayoutManager.
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class TwoWayView extends RecyclerView {
    public TwoWayView(Context context) {
        this(context, null);
    }

    public TwoWayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoWayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getLayoutManager() == null) {
            setLayoutManager(new SpannableGridLayoutManager(context));
        }
    }
}
