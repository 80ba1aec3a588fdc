package com.obrorix.player.radio.fm.ui.player;

import android.view.View;
import android.widget.SeekBar;

import com.obrorix.player.radio.fm.data.AudioEffectSettings;

/**
 * Click listener that keeps the settings object and seek bar given at creation. A click moves
 * the speed from 1x to 1.5x, from 1.5x to 2x, and from any other speed back to 1x.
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
        double speed = episode.getPlaybackSpeed();
        double nextSpeed = speed == 1.0 ? 1.5 : (speed == 1.5 ? 2.0 : 1.0);
        // The seek bar counts 0.1x steps from 0.5x; its change listener applies the new speed.
        seekBar.setProgress((int) ((nextSpeed - 0.5) * 10));
    }
}
