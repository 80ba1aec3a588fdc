/*
 * FrameLayout that forwards each size change to one optional listener after the framework's own
 * handling, passing only the new width and height.
 */
package com.obrorix.player.radio.fm.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FrameLayoutWithSizeListener extends FrameLayout {
    public interface SizeChangeListener {
        void onSizeChange(int w, int h);
    }

    private SizeChangeListener sizeChangeListener;

    public FrameLayoutWithSizeListener(Context context) {
        super(context);
    }

    public FrameLayoutWithSizeListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChange(w, h);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnSizeChangeListener(SizeChangeListener l) {
        sizeChangeListener = l;
    }
}
