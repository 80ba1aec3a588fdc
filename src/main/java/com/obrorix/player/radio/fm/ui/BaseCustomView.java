/*
 * Abstract SlidingPanel subclass that adds a protected label field for subclasses to use and
 * passes each of the three standard view constructors unchanged to SlidingPanel.
 */
package com.obrorix.player.radio.fm.ui;

import android.content.Context;
import android.util.AttributeSet;

public abstract class BaseCustomView extends SlidingPanel {

    protected String label;

    public BaseCustomView(Context context) {
        super(context);
    }

    public BaseCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
