/*
 * Wraps a single call to EpisodeAdapter.setEpisodeInPlaylist for a fixed episode, so the call can
 * be posted or queued and later run with the adapter and episode captured at creation.
 */
package com.obrorix.player.radio.fm.ui.adapter;

import com.obrorix.player.radio.fm.data.Episode;

final class EpisodeRunnable implements java.lang.Runnable {
    private final EpisodeAdapter adapter;
    private final Episode episode;

    private EpisodeRunnable(EpisodeAdapter episodeAdapter, Episode episode) {
        this.adapter = episodeAdapter;
        this.episode = episode;
    }

    /**
     * The return type is plain Runnable, so callers never depend on this class.
     */
    public static java.lang.Runnable create(EpisodeAdapter episodeAdapter, Episode episode) {
        return new EpisodeRunnable(episodeAdapter, episode);
    }

    @Override
    public void run() {
        this.adapter.setEpisodeInPlaylist(this.episode);
    }
}
