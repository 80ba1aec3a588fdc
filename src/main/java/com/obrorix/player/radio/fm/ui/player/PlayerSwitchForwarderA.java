package com.obrorix.player.radio.fm.ui.player;

import android.widget.CompoundButton;

import com.obrorix.player.radio.fm.data.AudioEffectSettings;

/**
 * Routes checked changes to PlayerFragment.onRemoveSilenceChanged together with the
 * AudioEffectSettings captured at creation, so a later settings object is never the one passed.
 */
final class PlayerSwitchForwarderA implements CompoundButton.OnCheckedChangeListener {
    private final PlayerFragment owner;
    private final AudioEffectSettings episode;

    private PlayerSwitchForwarderA(PlayerFragment owner, AudioEffectSettings episode) {
        this.owner = owner;
        this.episode = episode;
    }

    public static CompoundButton.OnCheckedChangeListener create(PlayerFragment owner, AudioEffectSettings episode) {
        return new PlayerSwitchForwarderA(owner, episode);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.onRemoveSilenceChanged(episode, buttonView, isChecked);
    }
}
