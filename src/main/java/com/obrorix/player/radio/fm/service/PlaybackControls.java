/*
 * Exposes a media session and accepts a PlaybackController, a Bundle of extras and a playing flag
 * from callers.
 */
package com.obrorix.player.radio.fm.service;

import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import com.obrorix.player.radio.fm.player.PlaybackController;

public interface PlaybackControls {
    MediaSessionCompat getMediaSession();
    void setPlayer(PlaybackController player);
    void setExtras(Bundle extras);
    void setPlaying(boolean playing);
}
