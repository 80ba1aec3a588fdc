/*
 * Switch listener that pairs each checked-state change with the AudioEffectSettings captured at
 * creation and passes all three (settings, button, new state) to
 * PlayerFragment.onRemoveSilenceChanged, so the handler receives the settings object bound when
 * the listener was made.
 */
package com.obrorix.player.radio.fm.ui.player;

import android.widget.CompoundButton;

import com.obrorix.player.radio.fm.data.AudioEffectSettings;

final class RemoveSilenceSwitchForwarder implements CompoundButton.OnCheckedChangeListener {
    private final PlayerFragment owner;
    private final AudioEffectSettings effects;

    private RemoveSilenceSwitchForwarder(PlayerFragment owner, AudioEffectSettings effects) {
        this.owner = owner;
        this.effects = effects;
    }

    public static CompoundButton.OnCheckedChangeListener create(PlayerFragment owner, AudioEffectSettings effects) {
        return new RemoveSilenceSwitchForwarder(owner, effects);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.onRemoveSilenceChanged(effects, buttonView, isChecked);
    }
}
