package com.obrorix.player.radio.fm.manager;

import com.obrorix.player.radio.fm.data.EpisodeFilter;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.player.PlaybackController;

/**
 * Binds a manager and a playback controller, so each filter test becomes owner.queuePodcastEpisodes for
 * one Podcast2.
 */
final class PlayerFilterPredicate implements EpisodeFilter {

    private final PodcastManager owner;

    private final PlaybackController player;

    private PlayerFilterPredicate(PodcastManager owner, PlaybackController player) {
        this.owner = owner;
        this.player = player;
    }

    public static EpisodeFilter of(PodcastManager owner, PlaybackController player) {
        return new PlayerFilterPredicate(owner, player);
    }

    @Override
    public boolean test(Object p1) {
        // An argument that is not a Podcast2 throws ClassCastException before queuePodcastEpisodes runs.
        return owner.queuePodcastEpisodes(player, (Podcast2) p1);
    }
}
