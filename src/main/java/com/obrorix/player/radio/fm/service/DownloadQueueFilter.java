package com.obrorix.player.radio.fm.service;

import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.EpisodeFilter;

// Passes each loaded episode to the download queue, which takes it out of its queues.
final class DownloadQueueFilter implements EpisodeFilter<Episode> {
    private final DownloadQueue queueEpisode;

    private DownloadQueueFilter(DownloadQueue queueEpisode) {
        this.queueEpisode = queueEpisode;
    }

    public static EpisodeFilter<Episode> create(DownloadQueue queueEpisode) {
        return new DownloadQueueFilter(queueEpisode);
    }

    /**
     * Always returns true, as filterEpisode does. Changing the episode's status and queue
     * membership is the real effect.
     */
    @Override
    public boolean test(Episode episode) {
        return this.queueEpisode.filterEpisode(episode);
    }
}
