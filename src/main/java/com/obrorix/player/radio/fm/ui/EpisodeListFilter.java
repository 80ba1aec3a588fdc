/*
 * Adapts a raw episode list to EpisodeFilter. test casts its argument to Episode and passes it,
 * with the list given to of, to PodcastEpisodesFragment.filterFromList.
 */
package com.obrorix.player.radio.fm.ui;

import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.EpisodeFilter;

import java.util.List;

final class EpisodeListFilter implements EpisodeFilter {

    private final List episodes;

    private EpisodeListFilter(List episodes) {
        this.episodes = episodes;
    }

    public static EpisodeFilter of(List episodes) {
        return new EpisodeListFilter(episodes);
    }

    @Override
    public boolean test(Object episode) {
        return PodcastEpisodesFragment.filterFromList(episodes, (Episode) episode);
    }
}
