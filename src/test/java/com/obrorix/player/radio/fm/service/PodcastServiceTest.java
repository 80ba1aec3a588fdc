/*
 * Runs a refresh's sync step against the stub server with Up Next sync switched on, and checks
 * that a refused sync leaves the pending marks in place. The test saves a podcast with the
 * playlist flag set and one episode, queues that episode in Up Next, signs up and writes a sync
 * email, runs PodcastService.update on a worker thread, and records sync events from the EventBus.
 * It expects a start event followed by a failure, Up Next still marked as needing sync, and the
 * podcast still not synced.
 */
package com.obrorix.player.radio.fm.service;

import static com.obrorix.player.radio.fm.AppTestSupport.app;
import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.UpNextQueue;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.server.ResultCallback;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sync run of a refresh against the stub server. (The password cannot be stored or read back:
 * the credentials store's cipher names are hidden in AppPreferences, so every sync is refused.)
 */
@RunWith(RobolectricTestRunner.class)
public class PodcastServiceTest {
    @Rule public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    @Test
    public void upNextChangesAreMarkedForSyncAndStaySoWhenTheSyncIsRefused() throws Exception {
        Settings2 settings = get(Settings2.class);
        settings.setUpNextSyncOn(true);
        Podcast2 podcast = new Podcast2();
        podcast.setUuid("d23f0824-128b-4f33-8c5c-7fd0a6a3a450");
        podcast.setTitle("Night Sky Notes");
        Episode episode = new Episode();
        episode.setUuid("92276658-1e27-41c0-8a6a-63ec24ede6a4");
        podcast.addEpisode(episode);
        get(PlaylistStore.class).setPlaylistFlag(podcast, true);
        get(UpNextQueue.class).enqueueAll(Arrays.asList(episode), null);
        // Queueing alone marks Up Next as needing sync and stamps a modified time above zero.
        assertTrue(settings.isUpNextSyncNeeded());
        assertTrue(settings.getUpNextModified() > 0);

        // Copy-on-write list, so events can be appended from another thread while the test thread
        // polls its size.
        List<String> events = new CopyOnWriteArrayList<>();
        get(EventBus.class).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getAction());
            }
        }, EventType.PODCASTS_SYNC_START, EventType.SYNC_COMPLETED, EventType.SYNC_FAILED);
        // Sign-up runs off the main thread. Its callback overrides nothing, so its outcome is not
        // checked here.
        onWorker(() -> get(PodcastServer.class).signUp("ann@example.org", "secret1", app(), new ResultCallback<String>() {
        }));
        // Writes the sync email into the named preferences file before update runs.
        app().getSharedPreferences("POCKETCASTS_SECURE", 0).edit().putString("syncEmail", "ann@example.org").commit();
        onWorker(() -> new PodcastService(app()).update()); // as the refresh runs it
        // Waits for exactly two events: the start and its outcome.
        idleUntil(() -> events.size() == 2);

        assertEquals(Arrays.asList(EventType.PODCASTS_SYNC_START.toString(), EventType.SYNC_FAILED.toString()), events);
        assertTrue(settings.isUpNextSyncNeeded());
        // The podcast, read back from the store, is still not synced.
        assertEquals(Podcast2.SYNC_STATUS_NOT_SYNCED, get(PlaylistStore.class).findPodcastByUuid(podcast.getUuid()).getSyncStatus());
    }

    /**
     * Runs the work on a new thread and waits up to 10 seconds. An exception thrown by the work
     * comes back from get wrapped in ExecutionException, and an overrun throws TimeoutException;
     * either one fails the test.
     */
    private static void onWorker(Runnable work) throws Exception {
        FutureTask<Object> task = new FutureTask<>(work, null);
        new Thread(task).start();
        task.get(10, TimeUnit.SECONDS);
    }
}
