package com.obrorix.player.radio.fm.manager;

import au.com.cytera.sqlite.SqlDataAccess.Record;

import com.obrorix.player.radio.fm.data.EpisodeFilter;

/**
 * Adapts a filter for SqlRecord input; test casts its argument, so any other type throws
 * ClassCastException.
 */
final class TrackFilterWrapper implements EpisodeFilter {
    private final EpisodeFilter source;

    private TrackFilterWrapper(EpisodeFilter filter) {
        this.source = filter;
    }

    public static EpisodeFilter wrap(EpisodeFilter filter) {
        return new TrackFilterWrapper(filter);
    }

    @Override
    public final boolean test(Object episode) {
        // Matching is delegated to DatabaseEpisodeManager.matchesTrackRecord with the wrapped
        // filter.
        return DatabaseEpisodeManager.matchesTrackRecord(this.source, (Record) episode);
    }
}
