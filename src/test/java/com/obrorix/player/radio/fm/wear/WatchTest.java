/*
 * Tests the watch side: WearListener handling a play request, and the up-next list pushed to the
 * watch data store. Before each test the LocalBroadcastManager singleton is reset, a
 * PlaybackService is created and a podcast with two episodes is stored. watchPlays feeds the
 * listener a message holding the play path and an episode uuid, then forwards the service start it
 * triggers to PlaybackService. Sending the same uuid twice is expected to play and then pause. The
 * up-next test plays and queues episodes, polling the data item until its titles match.
 */
package com.obrorix.player.radio.fm.wear;

import static com.obrorix.player.radio.fm.AppTestSupport.app;
import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.braledor.android.gms.wearable.LocalDataApi;
import com.braledor.android.gms.wearable.j;
import com.braledor.android.gms.wearable.l;
import com.braledor.android.gms.wearable.q;
import com.obrorix.player.radio.fm.auto.Library;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;
import com.obrorix.player.radio.fm.service.PlaybackService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {
    private ServiceController<PlaybackService> playback;
    private Episode soldering;
    private Episode flux;

    @Before
    public void library() throws Exception {
        // the event bus's LocalBroadcastManager is a process-wide singleton, so the apps of earlier
        // tests still listen on it (each with its own watch sync); this test's app gets a fresh one
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Clearing the private static field makes the next getInstance call build a new manager.
        instance.set(null, null);
        playback = Robolectric.buildService(PlaybackService.class).create();
        Library.podcast("pod-1", "Bench Talk");
        soldering = Library.episode("ep-1", "pod-1", "Soldering", 2, PlayStatus.NOT_PLAYED, DownloadStatus.NOT_DOWNLOADED);
        flux = Library.episode("ep-2", "pod-1", "Flux", 1, PlayStatus.NOT_PLAYED, DownloadStatus.NOT_DOWNLOADED);
    }

    @After
    public void stop() {
        playback.destroy();
    }

    /** The watch asks for an episode, and the playback service gets what the listener starts. */
    private void watchPlays(String uuid) throws Exception {
        ServiceController<WearListener> listener = Robolectric.buildService(WearListener.class).create();
        // The uuid travels as its UTF-8 bytes in the message payload.
        byte[] payload = uuid.getBytes("UTF-8");
        // The message built here answers a() with the play path and b() with the uuid bytes.
        listener.get().a(new l() {
            public String a() {
                return "/pocketcasts-play";
            }

            public byte[] b() {
                return payload;
            }
        });
        Intent started;
        // Started services without an action are skipped until the first one that has one, which
        // must be for PlaybackService.
        do {
            started = shadowOf(app()).getNextStartedService();
        } while (started.getAction() == null);
        assertEquals(PlaybackService.class.getName(), started.getComponent().getClassName());
        // Robolectric records the start without running it, so the intent is replayed into the
        // service created in library().
        playback.withIntent(started).startCommand(0, 1);
        idle();
        listener.destroy();
    }

    @Test
    public void theWatchPlaysAnEpisodeAndPausesThePlayingOne() throws Exception {
        PlaybackController player = get(PlaybackController.class);
        watchPlays("ep-2");
        assertTrue(player.isPlaying());
        assertEquals("ep-2", player.getCurrentEpisode().getUuid());
        // A second request for the episode already playing is expected to pause it.
        watchPlays("ep-2");
        assertFalse(player.isPlaying());
    }

    @Test
    public void upNextIsPushedToTheWatch() {
        PlaybackController player = get(PlaybackController.class);
        // The watch's pushed data is read back from q.a, cast to LocalDataApi.
        LocalDataApi watch = (LocalDataApi) q.a;
        player.playEpisode(soldering);
        // The list is pushed asynchronously, so each step polls until the titles equal the
        // expected order exactly.
        idleUntil(() -> titles(watch).equals(Arrays.asList("Soldering")));
        player.queueEpisodesNext(Arrays.asList(flux), null, get(DownloadServiceManager.class));
        idleUntil(() -> titles(watch).equals(Arrays.asList("Soldering", "Flux")));
        // an episode whose podcast is no longer stored still reaches the watch, under its own title
        Episode orphan = Library.episode("ep-3", "pod-gone", "Orphan", 3, PlayStatus.NOT_PLAYED, DownloadStatus.NOT_DOWNLOADED);
        // queueEpisodesLast puts the orphan after Flux, while queueEpisodesNext had put Flux right
        // after the playing episode.
        player.queueEpisodesLast(Arrays.asList(orphan), null, get(DownloadServiceManager.class));
        idleUntil(() -> titles(watch).equals(Arrays.asList("Soldering", "Flux", "Orphan")));
        // The first entry is expected to be the playing episode, ep-1.
        j first = ((List<j>) watch.item("/upnext").get("upnextlist")).get(0);
        assertEquals("ep-1", first.get("uuid"));
    }

    /**
     * Returns the titles in list order, or an empty list when the item or its list is missing, so
     * polling can start before the first push.
     */
    private static List<String> titles(LocalDataApi watch) {
        List<String> titles = new ArrayList<>();
        j upNext = watch.item("/upnext");
        if (upNext != null && upNext.get("upnextlist") != null) {
            for (j entry : (List<j>) upNext.get("upnextlist")) {
                titles.add((String) entry.get("title"));
            }
        }
        return titles;
    }
}
