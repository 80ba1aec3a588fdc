/*
 * Checks the notifications raised for new episodes. One test runs RefreshPodcastsTask's private
 * refresh against the stub server's podcast. The other calls the static notifyNewEpisodes directly
 * on a library built with Library. Both tests read the shown notifications back through
 * Robolectric's NotificationManager shadow as "title: text" strings.
 */
package com.obrorix.player.radio.fm.server;

import static com.obrorix.player.radio.fm.AppTestSupport.app;
import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.provider.Settings;

import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.auto.Library;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NewEpisodeNotificationsTest {
    @Rule public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    /** Title and text of each notification shown, in order. */
    private static List<String> notifications() {
        List<String> shown = new ArrayList<>();
        for (Notification notification : shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications()) {
            shown.add(notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // Sorting makes the comparison independent of the order in which notifications were
        // posted.
        Collections.sort(shown);
        return shown;
    }

    @Test
    public void aRefreshNotifiesTheNewEpisodes() throws Exception {
        Library.podcast("6513270e-269e-4d37-b2a7-4de452e6b438", "The Tinkering Hour");
        // what runs once the licence check has passed, on a worker thread as the service does
        ServiceController<RefreshPodcastsTask> task = Robolectric.buildService(RefreshPodcastsTask.class).create();
        // refreshPodcasts is private, so it is reached by reflection, which skips the licence
        // check that normally comes first.
        Method refreshPodcasts = RefreshPodcastsTask.class.getDeclaredMethod("refreshPodcasts");
        refreshPodcasts.setAccessible(true);
        // The call runs on its own thread inside a FutureTask, so an exception from invoke
        // resurfaces in get, and the 30-second bound fails a hang instead of blocking.
        FutureTask<Object> run = new FutureTask<>(() -> refreshPodcasts.invoke(task.get()));
        new Thread(run).start();
        run.get(30, TimeUnit.SECONDS);
        task.destroy();
        // Idling the main looper after destroy lets work posted by the refresh, such as the
        // notifications, run before they are read.
        idle();
        // Two episodes give a summary notification plus one notification for each episode, and the
        // sorting places the summary first.
        assertEquals(Arrays.asList("2 new episodes: The Tinkering Hour Tiny Robots",
                "The Tinkering Hour: Fixing a Radio", "The Tinkering Hour: Tiny Robots"), notifications());
        // the summary sounds; with no sound picked, the device's notification sound
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, shadowOf(app().getSystemService(NotificationManager.class))
                .getNotification("com.obrorix.player.radio.fm.NEW_EPISODE_NOTIFICATION_PRIMARY", 541251).sound);
    }

    @Test
    public void onlyUnfinishedEpisodesAreNotified() {
        Library.podcast("pod-1", "Bench Talk");
        // ep-1 is completed and ep-2 is unplayed, so only Flux is expected, even though its
        // download has not finished.
        Library.episode("ep-1", "pod-1", "Soldering", 2, PlayStatus.COMPLETED, DownloadStatus.NOT_DOWNLOADED);
        Library.episode("ep-2", "pod-1", "Flux", 1, PlayStatus.NOT_PLAYED, DownloadStatus.DOWNLOADING);
        // The fixed Date is 1400000000000 ms since the epoch, and the settings, stores and app
        // come from the shared test support.
        RefreshPodcastsTask.notifyNewEpisodes(new Date(1400000000000L), get(Settings2.class), get(PlaylistStore.class), get(EpisodeStore.class), app());
        assertEquals(Arrays.asList("Bench Talk: Flux"), notifications());
    }
}
