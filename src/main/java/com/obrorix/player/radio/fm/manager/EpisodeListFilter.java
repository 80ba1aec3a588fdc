/*
 * Adapts a list into an EpisodeFilter whose test delegates to PlaylistManager.containsEpisode with
 * the stored list and the tested episode.
 */
package com.obrorix.player.radio.fm.manager;

import java.util.List;

import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.EpisodeFilter;

final class EpisodeListFilter implements EpisodeFilter {
    private final List items;

    private EpisodeListFilter(List list) {
        // The list is kept by reference, so later changes to it change what test returns.
        this.items = list;
    }

    public static EpisodeFilter wrap(List list) {
        return new EpisodeListFilter(list);
    }

    @Override
    public final boolean test(Object episode) {
        return PlaylistManager.containsEpisode(this.items, (Episode) episode);
    }
}
