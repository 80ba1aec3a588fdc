/*
 * Size-change listener for a FrameLayoutWithSizeListener that forwards each new width and height,
 * in that order, to PlayerActivity.onRootViewSizeChanged; the activity reference is its only
 * state.
 */
package com.obrorix.player.radio.fm.ui.player;

import com.obrorix.player.radio.fm.ui.component.FrameLayoutWithSizeListener;

final class PlayerSizeListener implements FrameLayoutWithSizeListener.SizeChangeListener {
    private final PlayerActivity activity;

    private PlayerSizeListener(PlayerActivity activity) {
        this.activity = activity;
    }

    public static FrameLayoutWithSizeListener.SizeChangeListener create(PlayerActivity activity) {
        return new PlayerSizeListener(activity);
    }

    @Override
    public void onSizeChange(int width, int height) {
        activity.onRootViewSizeChanged(width, height);
    }
}
