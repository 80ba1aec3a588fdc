/*
 * Binds a PlaylistManager and an EpisodeStore into an EpisodeFilter; each test runs the manager's
 * autoDownloadEpisode for that store and the tested episode and returns its boolean.
 */
package com.obrorix.player.radio.fm.manager;

import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.EpisodeFilter;

final class EpisodeMatchFilter implements EpisodeFilter {
    private final PlaylistManager manager;
    private final EpisodeStore target;

    private EpisodeMatchFilter(PlaylistManager manager, EpisodeStore target) {
        this.manager = manager;
        this.target = target;
    }

    public static EpisodeFilter wrap(PlaylistManager manager, EpisodeStore target) {
        return new EpisodeMatchFilter(manager, target);
    }

    @Override
    public final boolean test(Object episode) {
        // Both fields are fixed when wrap builds the filter, so every test uses the same manager
        // and store.
        return this.manager.autoDownloadEpisode(this.target, (Episode) episode);
    }
}
