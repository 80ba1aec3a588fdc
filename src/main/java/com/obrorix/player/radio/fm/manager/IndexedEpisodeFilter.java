/*
 * Captures an ArrayList and an index as an EpisodeFilter; test delegates to
 * PlaylistManager.containsAtIndex with the list, the index and the episode.
 */
package com.obrorix.player.radio.fm.manager;

import java.util.ArrayList;

import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.EpisodeFilter;

final class IndexedEpisodeFilter implements EpisodeFilter {
    private final ArrayList items;
    /**
     * Set once in wrap and not checked here; how an out-of-range value is handled is decided
     * inside containsAtIndex.
     */
    private final int index;

    private IndexedEpisodeFilter(ArrayList list, int index) {
        this.items = list;
        this.index = index;
    }

    public static EpisodeFilter wrap(ArrayList list, int index) {
        return new IndexedEpisodeFilter(list, index);
    }

    @Override
    public final boolean test(Object episode) {
        return PlaylistManager.containsAtIndex(this.items, this.index, (Episode) episode);
    }
}
