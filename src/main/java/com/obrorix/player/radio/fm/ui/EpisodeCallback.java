package com.obrorix.player.radio.fm.ui;

import com.obrorix.player.radio.fm.data.Episode;

/**
 * Takes the episodes a CallbackFilter is handed; returning false stops the walk.
 */
public interface EpisodeCallback {
    boolean accept(Episode episode);
}
