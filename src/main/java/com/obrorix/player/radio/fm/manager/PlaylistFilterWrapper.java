/*
 * Lets an EpisodeFilter work on database Record rows: test passes the wrapped filter and the row
 * to DatabaseEpisodeManager.matchesPlaylistRecord.
 */
package com.obrorix.player.radio.fm.manager;

import au.com.cytera.sqlite.SqlDataAccess.Record;

import com.obrorix.player.radio.fm.data.EpisodeFilter;

final class PlaylistFilterWrapper implements EpisodeFilter {
    private final EpisodeFilter source;

    private PlaylistFilterWrapper(EpisodeFilter filter) {
        this.source = filter;
    }

    public static EpisodeFilter wrap(EpisodeFilter filter) {
        return new PlaylistFilterWrapper(filter);
    }

    @Override
    public final boolean test(Object episode) {
        // Arguments must be SqlDataAccess.Record instances, or the cast throws ClassCastException.
        return DatabaseEpisodeManager.matchesPlaylistRecord(this.source, (Record) episode);
    }
}
