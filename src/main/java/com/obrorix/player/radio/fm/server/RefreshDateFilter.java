/*
 * EpisodeFilter adapter that captures a PlaylistStore, a cutoff date and a channel list at create
 * time, then tests each data-layer Episode with RefreshPodcastsTask.isAfterCutoff using them.
 */
package com.obrorix.player.radio.fm.server;

import com.obrorix.player.radio.fm.data.EpisodeFilter;
import com.obrorix.player.radio.fm.manager.PlaylistStore;

import java.util.Date;
import java.util.List;

final class RefreshDateFilter implements EpisodeFilter {
    private final PlaylistStore channelManager;
    private final Date cutoffDate;
    private final List channels;

    private RefreshDateFilter(PlaylistStore channelManager, Date cutoffDate, List channels) {
        this.channelManager = channelManager;
        this.cutoffDate = cutoffDate;
        this.channels = channels;
    }

    public static EpisodeFilter create(PlaylistStore channelManager, Date cutoffDate, List channels) {
        return new RefreshDateFilter(channelManager, cutoffDate, channels);
    }

    @Override
    public boolean test(Object episode) {
        // The same captured values are reused for every test, and the argument must be a
        // data-layer Episode or the cast throws.
        return RefreshPodcastsTask.isAfterCutoff(this.channelManager, this.cutoffDate, this.channels, (com.obrorix.player.radio.fm.data.Episode)episode);
    }
}
