/*
 * Adapts a DatabaseEpisodeManager into an EpisodeFilter: each test hands the episode to the
 * manager's unmarkEpisode and returns that call's boolean unchanged.
 */
package com.obrorix.player.radio.fm.manager;

import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.EpisodeFilter;

final class EpisodeFolderFilter implements EpisodeFilter {
    private final DatabaseEpisodeManager manager;

    private EpisodeFolderFilter(DatabaseEpisodeManager manager) {
        this.manager = manager;
    }

    public static EpisodeFilter wrap(DatabaseEpisodeManager manager) {
        return new EpisodeFolderFilter(manager);
    }

    @Override
    public final boolean test(Object episode) {
        // Any non-Episode argument throws ClassCastException here; null passes the cast and
        // reaches the manager.
        return this.manager.unmarkEpisode((Episode) episode);
    }
}
