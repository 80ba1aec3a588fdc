/*
 * Click listener that hands the clicked view to PlayerFragment.onSkipClick, so the fragment can
 * tell which view was pressed.
 */
package com.obrorix.player.radio.fm.ui.player;

import android.view.View;

final class PlayerSettingsClickForwarder implements View.OnClickListener {
    private final PlayerFragment owner;

    private PlayerSettingsClickForwarder(PlayerFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(PlayerFragment owner) {
        return new PlayerSettingsClickForwarder(owner);
    }

    @Override
    public void onClick(View v) {
        owner.onSkipClick(v);
    }
}
