/*
 * Tests SubscribeToPodcastTask against the stub server through the subscribe helper. The helper
 * calls the task's static subscribe, finds the service intent it started, runs that service by
 * hand and idles until a test-supplied condition holds. One test expects a known uuid to end up
 * stored and subscribed, with its episodes and colours. The other registers an EventBus receiver
 * for PODCAST_ADD_FAILED and expects the unknown uuid to come back through it, with nothing
 * stored. Both expect no uuid left pending afterwards.
 */
package com.obrorix.player.radio.fm.ui.task;

import static com.obrorix.player.radio.fm.AppTestSupport.app;
import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** Subscribing by uuid against the stub server, and the colours asked for on subscribe. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeToPodcastTaskTest {
    @Rule public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    private static final String TINKERING = "6513270e-269e-4d37-b2a7-4de452e6b438";

    @Test
    public void subscribesByUuidAndDownloadsItsColours() {
        PlaylistStore podcasts = get(PlaylistStore.class);
        // Waiting for colour version 1, not just for the podcast to exist, makes sure the colour
        // download has finished before the colour is checked.
        subscribe(TINKERING, () -> podcasts.findPodcastByUuid(TINKERING) != null && podcasts.findPodcastByUuid(TINKERING).getColorVersion() == 1);
        Podcast2 podcast = podcasts.findPodcastByUuid(TINKERING);
        assertEquals("The Tinkering Hour", podcast.getTitle());
        assertTrue(podcast.isSubscribed());
        assertEquals(2, get(EpisodeStore.class).getEpisodesByFolder(podcast).size());
        assertEquals(0xFF3D5A80, podcast.getBackgroundColor());
        assertTrue(SubscribeToPodcastTask.getPendingUuids().isEmpty());
    }

    @Test
    public void aPodcastTheServerDoesNotKnowFailsToAdd() {
        // A copy-on-write list lets the polling condition see additions whichever thread the
        // receiver runs on.
        List<String> failed = new CopyOnWriteArrayList<>();
        get(EventBus.class).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The event carries the failing uuid in its DATA extra.
                failed.add(intent.getStringExtra("DATA"));
            }
        }, EventType.PODCAST_ADD_FAILED);
        subscribe("no-such-podcast", () -> !failed.isEmpty());
        assertEquals("no-such-podcast", failed.get(0));
        assertNull(get(PlaylistStore.class).findPodcastByUuid("no-such-podcast"));
        assertTrue(SubscribeToPodcastTask.getPendingUuids().isEmpty());
    }

    /** As a Discover tick does: the task is started, then runs on its own thread. */
    private void subscribe(String uuid, BooleanSupplier done) {
        SubscribeToPodcastTask.subscribe(uuid, app());
        // Robolectric records started services without running them, so the intent is picked from
        // the recorded list by class name; get throws if none was started.
        Intent started = shadowOf(app()).getAllStartedServices().stream()
                .filter(intent -> intent.getComponent().getClassName().equals(SubscribeToPodcastTask.class.getName())).findFirst().get();
        // create followed by startCommand with flags 0 and start id 1 hands the intent to the
        // service the way a system start would.
        ServiceController<SubscribeToPodcastTask> task = Robolectric.buildService(SubscribeToPodcastTask.class, started).create().startCommand(0, 1);
        idleUntil(done);
        // The service is destroyed only once the condition holds.
        task.destroy();
    }
}
