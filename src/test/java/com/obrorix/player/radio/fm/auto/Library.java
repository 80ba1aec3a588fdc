/*
 * Stores a subscribed podcast and playable episodes in the app's database through the DataAccess
 * instance the app itself injects. Each episode is also registered with Robolectric's media player
 * shadow under its download URL, so playing it in a test can prepare and start without real audio.
 */
package com.obrorix.player.radio.fm.auto;

import static com.obrorix.player.radio.fm.AppTestSupport.get;

import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.Podcast2;

import au.com.cytera.sqlite.DataAccess;

import java.util.Date;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A library in the app's database, for the tests of the widget, the car, the watch and calls. */
public final class Library {
    private Library() {
    }

    /**
     * Inserts the podcast right away and returns the object, whose uuid is what episode() takes as
     * podcastUuid.
     */
    public static Podcast2 podcast(String uuid, String title) {
        Podcast2 podcast = new Podcast2();
        podcast.setUuid(uuid);
        podcast.setTitle(title);
        podcast.setSubscribed(true);
        podcast.setAddedDate(new Date(1400000000000L));
        podcast.setShowNotifications(true);
        get(DataAccess.class).insert2(podcast);
        return podcast;
    }

    /** An episode the media player can play (ten minutes long), published on the given day. */
    public static Episode episode(String uuid, String podcastUuid, String title, int day, PlayStatus played, DownloadStatus downloaded) {
        Episode episode = new Episode();
        episode.setUuid(uuid);
        episode.setPodcastId(podcastUuid);
        episode.setTitle(title);
        // The URL is built from the uuid, so every episode has its own data source for the media
        // player shadow below.
        episode.setDownloadUrl("http://media.test/" + uuid + ".mp3");
        episode.setFileType("audio/mp3");
        episode.setDuration(600.0);
        episode.setPlayedUpTo(0.0);
        episode.setPlayingStatus(played);
        episode.setDownloadStatus(downloaded);
        // Day offsets the publish date in whole days from a fixed base: day 2 gives 1500000000000
        // + 2 × 86400000 = 1500172800000 ms, so higher days are newer. The long multiplier keeps
        // day × 86400000 from overflowing int.
        episode.setPublishedDate(new Date(1500000000000L + day * 86400000L));
        episode.setAddedDate(new Date(1500000000000L));
        get(DataAccess.class).insert2(episode);
        // The media info gives a 600000 ms duration, matching the 600.0 s stored on the episode,
        // and no preparation delay. Without it the shadow media player would not know this data
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(episode.getDownloadUrl()), new ShadowMediaPlayer.MediaInfo(600000, 0));
        return episode;
    }
}
