/*
 * Adapts a PodcastService check into an EpisodeFilter: each test call casts the item to Episode
 * and asks the stored service whether it matches the stored JSON array.
 */
package com.obrorix.player.radio.fm.service;

import org.json.JSONArray;

import com.obrorix.player.radio.fm.data.EpisodeFilter;
import com.obrorix.player.radio.fm.data.Episode;

final class JsonArrayPredicate implements EpisodeFilter {
    private final PodcastService filter;
    private final JSONArray jsonArray;

    private JsonArrayPredicate(PodcastService filter, JSONArray jsonArray) {
        this.filter = filter;
        this.jsonArray = jsonArray;
    }

    public static EpisodeFilter create(PodcastService filter, JSONArray jsonArray) {
        return new com.obrorix.player.radio.fm.service.JsonArrayPredicate(filter, jsonArray);
    }

    /**
     * An item that is not an Episode makes the cast throw ClassCastException.
     */
    @Override
    public boolean test(Object item) { return filter.matchesJsonArray(jsonArray, (Episode) item); }
}
