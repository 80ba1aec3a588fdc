package com.obrorix.player.radio.fm.manager;

import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.EpisodeFilter;

import java.util.Map;

/**
 * Adapts PodcastManager.isDownloadable to EpisodeFilter. test casts its argument, so anything
 * other than an Episode throws ClassCastException. The map is kept as given.
 */
final class EpisodeStatsFilter implements EpisodeFilter {

    private final PodcastManager listStats;
    private final Map episodeMap;

    private EpisodeStatsFilter(PodcastManager listStats, Map map) {
        this.listStats = listStats;
        this.episodeMap = map;
    }

    public static EpisodeFilter create(PodcastManager listStats, Map map) {
        return new EpisodeStatsFilter(listStats, map);
    }

    @Override
    public boolean test(Object o) {
        final Episode episode = (Episode) o;
        return listStats.isDownloadable(episodeMap, episode);
    }
}
