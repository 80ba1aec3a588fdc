package com.obrorix.player.radio.fm.ui.player;

import android.view.View;
import android.widget.SeekBar;

import com.obrorix.player.radio.fm.data.AudioEffectSettings;

/**
 * Click listener that keeps the settings object and seek bar given at creation. It hands them,
 * with the clicked view, to PlayerFragment.access$4800.
 */
final class SeekBarClickForwarder implements View.OnClickListener {
    private final AudioEffectSettings episode;
    private final SeekBar seekBar;

    private SeekBarClickForwarder(AudioEffectSettings episode, SeekBar seekBar) {
        this.episode = episode;
        this.seekBar = seekBar;
    }

    public static View.OnClickListener create(AudioEffectSettings episode, SeekBar seekBar) {
        return new SeekBarClickForwarder(episode, seekBar);
    }

    @Override
    public void onClick(View view) {
        PlayerFragment.access$4800(episode, seekBar, view);
    }
}
