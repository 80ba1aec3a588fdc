/*
 * EpisodeFilter adapter that keeps the list and map given to create and tests each candidate with
 * FeedParser.matchesPodcast after casting it to this package's Podcast.
 */
package com.obrorix.player.radio.fm.server;

import com.obrorix.player.radio.fm.data.EpisodeFilter;

import java.util.List;
import java.util.Map;

final class PodcastFilter implements EpisodeFilter {
    private final List items;
    private final Map map;

    private PodcastFilter(List items, Map map) {
        this.items = items;
        this.map = map;
    }

    public static EpisodeFilter create(List items, Map map) {
        return new PodcastFilter(items, map);
    }

    @Override
    public boolean test(Object podcast) {
        // A candidate of any other type throws ClassCastException.
        return FeedParser.matchesPodcast(this.items, this.map, (com.obrorix.player.radio.fm.server.Podcast) podcast);
    }
}
