/*
 * Turns a caller-owned list into an EpisodeFilter that appends every tested item to that list and
 * accepts it, so a filter pass also collects the results.
 */
package com.obrorix.player.radio.fm.ui.task;

import com.obrorix.player.radio.fm.data.EpisodeFilter;
import com.obrorix.player.radio.fm.data.Podcast2;

import java.util.List;

final class EpisodeListFilter implements EpisodeFilter {

    private final List episodes;

    public static EpisodeFilter of(List episodes) {
        return new EpisodeListFilter(episodes);
    }

    private EpisodeListFilter(List episodes) {
        this.episodes = episodes;
    }

    @Override
    public boolean test(Object episode) {
        // Any item that is not a Podcast2 fails this cast with a ClassCastException.
        episodes.add((Podcast2) episode);
        return true;
    }
}
