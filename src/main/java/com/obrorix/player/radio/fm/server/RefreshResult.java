package com.obrorix.player.radio.fm.server;

/**
 * What a refresh brought back: the new episodes of each podcast.
 */
public class RefreshResult {
    private final EpisodeCache episodes;

    public RefreshResult(EpisodeCache episodes) {
        this.episodes = episodes;
    }

    public EpisodeCache getEpisodes() {
        return episodes;
    }
}
