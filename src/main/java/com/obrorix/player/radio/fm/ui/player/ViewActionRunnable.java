/*
 * Runnable carrying a VideoView and one View; run() calls onAnchorLaidOut with that view, so the
 * call can be posted and made later with the same view.
 */
package com.obrorix.player.radio.fm.ui.player;

import android.view.View;

final class ViewActionRunnable implements Runnable {
    private final VideoView owner;
    private final View view;

    private ViewActionRunnable(VideoView owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    public static Runnable create(VideoView owner, View view) {
        return new ViewActionRunnable(owner, view);
    }

    @Override
    public void run() {
        owner.onAnchorLaidOut(view);
    }
}
