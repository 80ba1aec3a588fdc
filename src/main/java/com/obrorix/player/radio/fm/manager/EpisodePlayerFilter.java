/*
 * Pairs a DatabaseEpisodeManager with a PlaybackController as an EpisodeFilter; test forwards the
 * controller and the episode to markEpisodePlayed and returns what it reports.
 */
package com.obrorix.player.radio.fm.manager;

import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.EpisodeFilter;
import com.obrorix.player.radio.fm.player.PlaybackController;

final class EpisodePlayerFilter implements EpisodeFilter {
    private final DatabaseEpisodeManager manager;
    private final PlaybackController player;

    private EpisodePlayerFilter(DatabaseEpisodeManager manager, PlaybackController player) {
        this.manager = manager;
        this.player = player;
    }

    /**
     * The constructor is private, so wrap is the only way to build one.
     */
    public static EpisodeFilter wrap(DatabaseEpisodeManager manager, PlaybackController player) {
        return new EpisodePlayerFilter(manager, player);
    }

    @Override
    public final boolean test(Object episode) {
        // The controller goes first and the episode second; a non-Episode argument fails the cast
        // before the manager is called.
        return this.manager.markEpisodePlayed(this.player, (Episode) episode);
    }
}
