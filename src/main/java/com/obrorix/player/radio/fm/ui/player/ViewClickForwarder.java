/*
 * Click listener that sends each click, with the clicked view, to VideoView.onContainerClick on
 * the VideoView captured at creation.
 */
package com.obrorix.player.radio.fm.ui.player;

import android.view.View;

final class ViewClickForwarder implements View.OnClickListener {
    private final VideoView owner;

    private ViewClickForwarder(VideoView owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(VideoView videoView) {
        return new ViewClickForwarder(videoView);
    }

    @Override
    public void onClick(View view) {
        owner.onContainerClick(view);
    }
}
