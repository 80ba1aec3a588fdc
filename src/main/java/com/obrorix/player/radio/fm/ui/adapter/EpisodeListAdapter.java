/*
 * Extends the shared episode adapter with hooks that push playback and download progress into the
 * rows' data. Play position is written straight onto the matching Episode in the list, and
 * download progress onto the DownloadInfo the superclass returns for an episode uuid. Neither
 * method redraws, so callers follow them with refresh to rebind the rows.
 */
package com.obrorix.player.radio.fm.ui.adapter;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.chromecast.CastController;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;
import com.obrorix.player.radio.fm.ui.BaseEpisodeActivity;
import com.obrorix.player.radio.fm.ui.component.DownloadInfo;

import au.com.cytera.events.EventBus;

import java.util.List;

/**
 * The episode adapter of the episode list screens, which also takes the live play and download
 * progress of its rows.
 */
public class EpisodeListAdapter extends EpisodeAdapter {
    /**
     * Kept so updateProgress and hasItems can read the list that is also handed to the superclass.
     */
    private final List<Episode> episodes;

    public EpisodeListAdapter(List<Episode> episodes, BaseEpisodeActivity activity, PlaylistStore playlistManager, EpisodeStore episodeManager, PodcastStore podcastManager, PlaybackController player, EventBus eventBus, DownloadServiceManager downloadService, Settings2 preferences, PodcastServer podcastServer, CastController castManager) {
        super(episodes, activity, playlistManager, episodeManager, podcastManager, player, eventBus, downloadService, preferences, podcastServer, castManager);
        this.episodes = episodes;
    }

    /**
     * Keeps the listed copy of the playing episode at the player's position, so its row shows it
     * when next bound.
     */
    public void updateProgress(String episodeUuid, int positionMs, int durationMs) {
        // Linear scan in which only the first episode whose uuid equals episodeUuid is updated;
        // episodes with a null uuid are skipped rather than compared.
        for (Episode episode : episodes) {
            if (episode.getUuid() != null && episode.getUuid().equals(episodeUuid)) {
                episode.setPlayedUpToMillis(positionMs);
                // A duration of zero or less is ignored, so an unknown length never overwrites the
                // stored one, while the position is still written.
                if (durationMs > 0) {
                    episode.setDurationMillis(durationMs);
                }
                return;
            }
        }
    }

    public void updateDownloadProgress(String episodeUuid, float progress, long downloadedBytes, long totalBytes) {
        // The info comes from the superclass by uuid and is changed in place; the row shows the
        // new values on its next bind.
        DownloadInfo info = getDownloadInfo(episodeUuid);
        info.setProgress(progress);
        info.setDownloadedBytes(downloadedBytes);
        info.setTotalBytes(totalBytes);
    }

    public boolean hasItems() {
        return !episodes.isEmpty();
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
