package com.obrorix.player.radio.fm.ui;

import android.app.SearchManager;
import android.os.Bundle;

import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Podcast2;

import au.com.cytera.util.StringUtils;

/**
 * Plays what a voice search (MEDIA_PLAY_FROM_SEARCH) asks for: the latest episode of the first
 * subscribed podcast whose title holds the spoken query, or, with no query or no such podcast,
 * Up Next.
 */
final class EpisodeTotalsFilter {

    private EpisodeTotalsFilter() {
    }

    static void playFromSearch(Bundle extras, BaseActivity activity) {
        String query = extras == null ? null : extras.getString(SearchManager.QUERY);
        if (StringUtils.isNotBlank(query)) {
            for (Podcast2 podcast : activity.podcastManager.getPlaylistsSorted()) {
                if (podcast.getTitle() != null && podcast.getTitle().toLowerCase().contains(query.trim().toLowerCase())) {
                    Episode episode = podcast.getLatestEpisodeUuid() == null ? null : activity.episodeManager.getEpisode(podcast.getLatestEpisodeUuid());
                    if (episode != null) {
                        activity.mediaPlayer.playEpisode(episode);
                        return;
                    }
                }
            }
        }
        activity.mediaPlayer.play();
    }
}
