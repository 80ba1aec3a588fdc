/*
 * Checks the downloads notification with Robolectric. Episodes are downloaded through
 * DownloadHelper while a socket from EpisodeScreens.slowServer is open, and the test reads the
 * posted notification's title, text, sub text and tap intent. With one download, the notification
 * names the podcast and the episode and shows a percentage. With three, the title counts them, the
 * text joins two podcast titles and the sub text counts the rest. Once the download service is
 * stopped, no notification is left.
 */
package com.obrorix.player.radio.fm.service;

import static com.obrorix.player.radio.fm.AppTestSupport.app;
import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.FIXING_A_RADIO;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.TINKERING;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.TINY_ROBOTS;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.episode;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.later;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.subscribe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.ui.EpisodeScreens;

import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notification that shows the downloads in progress. */
@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationTest {
    /**
     * Notification id that shown() looks up. The download notification is expected under this id,
     * and a null lookup means nothing is posted.
     */
    private static final int DOWNLOADS = 21483648;

    @Rule public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    /**
     * Reads the notification from Robolectric's shadow of the notification manager and returns
     * null when none is posted under DOWNLOADS, which the final assertNull relies on.
     */
    private Notification shown() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(DOWNLOADS);
    }

    /**
     * Starts the episode's download through DownloadHelper, then waits until the store reports it
     * as downloading or queued, so it is already counted when the notification is checked.
     */
    private void download(String uuid) {
        DownloadHelper.downloadEpisode(episode(uuid), false, get(DownloadServiceManager.class), get(EpisodeStore.class));
        idleUntil(() -> episode(uuid).isDownloading() || episode(uuid).isQueued());
    }

    @Test
    public void namesTheDownloadsAndOpensTheDownloadsList() throws Exception {
        subscribe(TINKERING);
        subscribe("d23f0824-128b-4f33-8c5c-7fd0a6a3a450"); // Night Sky Notes
        DownloadService downloads = EpisodeScreens.bindDownloads();
        // The socket stays open only inside this block; try-with-resources closes it even if an
        // assertion fails.
        try (ServerSocket slow = EpisodeScreens.slowServer(true)) {
            download(TINY_ROBOTS);
            // Waits for a notification whose sub text is a percentage without a leading zero:
            // "37%" matches, "0%" and "05%" do not. String.valueOf turns a missing sub text into
            // "null", which fails the match instead of throwing.
            idleUntil(() -> later(shown() != null && String.valueOf(shown().extras.getString(Notification.EXTRA_SUB_TEXT)).matches("[1-9]\\d*%")));
            assertEquals("The Tinkering Hour", shown().extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Tiny Robots", shown().extras.getString(Notification.EXTRA_TEXT));
            // Tapping the notification must fire an intent carrying the downloading-episode
            // action.
            assertEquals("com.obrorix.player.radio.fm.DOWNLOADING_EPISODE", shadowOf(shown().contentIntent).getSavedIntent().getAction());

            download(FIXING_A_RADIO);
            download("92276658-1e27-41c0-8a6a-63ec24ede6a4"); // Meteor Showers waits for a free slot
            // With three downloads the title becomes a count. The text joins the podcast titles of
            // two downloads with " / ", and the sub text counts the remainder: 3 - 2 = 1 gives "+1
            // more".
            idleUntil(() -> later("Downloading 3 episodes".equals(shown().extras.getString(Notification.EXTRA_TITLE))));
            assertEquals("The Tinkering Hour / The Tinkering Hour", shown().extras.getString(Notification.EXTRA_TEXT));
            assertEquals("+1 more", shown().extras.getString(Notification.EXTRA_SUB_TEXT));
        } finally {
            // Runs in finally, so the bound service is stopped even when an assertion above fails.
            EpisodeScreens.stopDownloads(downloads);
        }
        // Once the service has stopped, nothing remains under DOWNLOADS.
        assertNull(shown());
    }
}
