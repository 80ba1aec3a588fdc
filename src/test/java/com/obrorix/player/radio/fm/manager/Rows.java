/*
 * Builds Episode and Podcast2 rows with fixed defaults for the data tests, inserts episodes
 * through the shared episode store, and writes default shared preferences. Tests build a row here,
 * adjust it, then pass it to store(), so the stored row carries the adjustments.
 */
package com.obrorix.player.radio.fm.manager;

import android.preference.PreferenceManager;

import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.Podcast2;

import java.util.Arrays;
import java.util.Date;

/** Podcasts and episodes for the data tests, as the server client builds them. */
public final class Rows {
    private Rows() {
    }

    /**
     * Each episode starts unplayed and not downloaded, at position 0, as audio/mp3, with its added
     * date equal to its published date.
     */
    public static Episode episode(String uuid, String podcastUuid, long published) {
        Episode episode = new Episode();
        episode.setUuid(uuid);
        episode.setTitle("Title " + uuid);
        episode.setPodcastId(podcastUuid);
        episode.setPublishedDate(new Date(published));
        episode.setAddedDate(new Date(published));
        episode.setPlayingStatus(PlayStatus.NOT_PLAYED);
        episode.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
        episode.setPlayedUpTo(0.0);
        episode.setFileType("audio/mp3");
        return episode;
    }

    public static Podcast2 podcast(String uuid, String title, Episode... episodes) {
        Podcast2 podcast = new Podcast2();
        podcast.setUuid(uuid);
        podcast.setTitle(title);
        // Arrays.asList gives a fixed-size list backed by the varargs array.
        podcast.setEpisodes(Arrays.asList(episodes));
        return podcast;
    }

    /** Inserts the episodes as they are, the way the refresh and the custom folder scan do. */
    public static void store(Episode... episodes) {
        for (Episode episode : episodes) {
            AppTestSupport.get(EpisodeStore.class).insertEpisode(episode);
        }
    }

    public static void setting(String key, Object value) {
        android.content.SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(AppTestSupport.app()).edit();
        // Only booleans keep their type; numbers and all other values are written as text, so 3 is
        // stored as "3".
        if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else {
            edit.putString(key, String.valueOf(value));
        }
        // commit writes synchronously, so the test's next read sees the value.
        edit.commit();
    }
}
