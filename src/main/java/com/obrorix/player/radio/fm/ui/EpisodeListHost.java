package com.obrorix.player.radio.fm.ui;

/**
 * A screen that lists episodes.
 */
public interface EpisodeListHost {
    boolean hasEpisodes();

    void refreshAdapter();
}
