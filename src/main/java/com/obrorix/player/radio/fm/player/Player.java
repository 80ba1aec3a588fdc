/*
 * Playback contract shared by the cast and on-device players, so callers can drive either one.
 * Positions and durations are in milliseconds. setEpisode and setPlaylistItem supply what to play
 * before play, seekTo or setPosition, and setListener receives the state changes.
 */
package com.obrorix.player.radio.fm.player;

import com.obrorix.player.radio.fm.data.AudioEffectSettings;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.WakeLockHolder;

public interface Player {

    int getPosition();

    int getDuration();

    int getBufferedPosition();

    boolean isPlaying();

    boolean isRemote();

    boolean hasNetwork();

    boolean isBuffering();

    boolean appliesAudioEffects();

    boolean isSeekable();

    void setPlaylistItem(Podcast2 podcast);

    void setEpisode(Episode episode);

    String getEpisodeUuid();

    String getStreamUrl();

    void setMediaListener(AudioEffectSettings newSettings);

    void seekTo(int positionMs);

    void setPosition(int positionMs);

    void play(int positionMs);

    void setVolume(float newVolume);

    void pause();

    void setListener(PlayerListener listener);

    void release();

    void setLockManager(WakeLockHolder WakeLockHolder);

    String getPlayerName();
}
