/*
 * Callbacks a Player uses to report playback state, buffering, seek completion, redirected media
 * URLs and media errors to its owner.
 */
package com.obrorix.player.radio.fm.player;

import com.obrorix.player.radio.fm.data.ChapterList;

public interface PlayerListener {
    void onMediaError(ChapterList chapters);

    void onMediaUrlChanged(String redirectedUrl);

    void onSeekCompleted(int positionMs);

    void onBuffering();

    void onBuffered();

    void onPaused();

    void onPlaying();

    void onBufferingChanged();
}
