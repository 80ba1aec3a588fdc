/*
 * Lets paging be switched off: while pagingEnabled is false, both touch overrides return false
 * without calling ViewPager. The pager then neither intercepts nor consumes touches, so swipes no
 * longer change pages and the touches go to other views.
 */
package com.obrorix.player.radio.fm.ui.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ShiftyViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public ShiftyViewPager(Context context) {
        super(context);
    }

    public ShiftyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.pagingEnabled ? super.onTouchEvent(event) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.pagingEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
