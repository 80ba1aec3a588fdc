/*
 * Collects items into a caller-supplied list: test casts each object to Podcast2, appends it and
 * returns true. LoadPodcastsTask hands one to filterPlaylists to gather the query's rows.
 */
package com.obrorix.player.radio.fm.ui.share;

import com.obrorix.player.radio.fm.data.EpisodeFilter;
import com.obrorix.player.radio.fm.data.Podcast2;

import java.util.List;

final class AddToListPredicate implements EpisodeFilter {
    private final List podcasts;

    private AddToListPredicate(List podcasts) {
        this.podcasts = podcasts;
    }

    public static EpisodeFilter create(List podcasts) {
        return new AddToListPredicate(podcasts);
    }

    // Adds each podcast it is given to the list
    @Override
    public boolean test(Object object) {
        podcasts.add((Podcast2)object);
        return true;
    }
}
