/*
 * Base for undoable changes to a target of type T. Subclasses implement perform, revert and remove
 * and set state, which callers read through getState. getThemeColor defaults to the theme's
 * colorAccent.
 */
package com.obrorix.player.radio.fm.undo;

import android.content.Context;

import au.com.cytera.license.UiUtils;

import com.obrorix.player.radio.fm.R;

public abstract class UndoAction<T> {
    protected Context context;
    protected T target;
    // 1 = applied, 2 = reverted, 3 = removed
    protected int state;
    /**
     * Both flags are only stored here; subclasses decide when each one is passed on.
     */
    protected boolean updateOnApply;
    protected boolean updateOnRevert;

    public UndoAction(T target, boolean updateOnApply, boolean updateOnRevert, Context context) {
        this.target = target;
        this.updateOnApply = updateOnApply;
        this.updateOnRevert = updateOnRevert;
        this.context = context;
    }

    public int getThemeColor(Context context) {
        return UiUtils.getThemeColor(R.attr.colorAccent, context);
    }

    public int getState() {
        return state;
    }

    public abstract String getMessage();
    public abstract void perform();
    public abstract void revert();
    public abstract void remove();
}
