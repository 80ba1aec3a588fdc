/*
 * Listener that passes each system UI visibility change, as the raw View.SYSTEM_UI_FLAG bit mask,
 * to PlayerFragment.onUiFlagsChanged without filtering.
 */
package com.obrorix.player.radio.fm.ui.player;

import android.view.View;

final class SystemUiVisibilityForwarder implements View.OnSystemUiVisibilityChangeListener {
    private final PlayerFragment owner;

    private SystemUiVisibilityForwarder(PlayerFragment owner) {
        this.owner = owner;
    }

    public static View.OnSystemUiVisibilityChangeListener create(PlayerFragment owner) {
        return new SystemUiVisibilityForwarder(owner);
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        owner.onUiFlagsChanged(visibility);
    }
}
