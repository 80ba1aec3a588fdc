/*
 * Raw EpisodeFilter that copies each Podcast2 it receives into a caller-owned map as uuid to
 * title. It always continues, and duplicate uuids keep the last title.
 */
package com.obrorix.player.radio.fm.data;

import java.util.HashMap;

final class MapCollector implements EpisodeFilter {
    private final HashMap map;

    private MapCollector(HashMap map) {
        this.map = map;
    }

    public static EpisodeFilter of(HashMap map) {
        return new MapCollector(map);
    }

    @Override
    public boolean test(Object item) {
        // Any item that is not a Podcast2 fails here with ClassCastException.
        Podcast2 podcast = (Podcast2) item;
        map.put(podcast.getUuid(), podcast.getTitle());
        return true;
    }
}
