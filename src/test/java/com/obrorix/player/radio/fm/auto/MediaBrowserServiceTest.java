/*
 * Checks what a car sees through the app's media browser service: the root it gives to callers,
 * the lists under the root, a podcast, a filter and downloads, and a play-from-media-id command.
 * Rows and filters are stored first and the browser service is created after them. titles() asks
 * for a list and runs the main looper until it arrives. The command is sent through the media
 * session's binder, and the test then waits for the shared PlaybackController to report playing.
 */
package com.obrorix.player.radio.fm.auto;

import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.media.BrowseResult;
import android.support.v4.media.MediaBrowserCompat;

import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.service.PlaybackService;

import au.com.cytera.sqlite.DataAccess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MediaBrowserServiceTest {
    /**
     * A new playback service is created for each test, because JUnit makes a new instance of the
     * class per test. The browser is built inside the test, after the library exists.
     */
    private final ServiceController<PlaybackService> playback = Robolectric.buildService(PlaybackService.class).create();
    private ServiceController<PocketCastsMediaBrowserService> browser;

    @After
    public void stop() {
        browser.destroy();
        playback.destroy();
    }

    /**
     * Saves a filter over all podcasts that always takes unplayed episodes. Partly played and
     * finished episodes are added only when unplayedOnly is false. The filter's uuid is returned
     * because the browser uses it as the media id of its list.
     */
    private static String filter(String title, boolean unplayedOnly) {
        Playlist filter = new Playlist();
        filter.setUuid("filter-" + title);
        filter.setTitle(title);
        filter.setSortPosition(1);
        filter.setUnplayed(true);
        filter.setPartiallyPlayed(!unplayedOnly);
        filter.setFinished(!unplayedOnly);
        filter.setAllPodcasts(true);
        get(DataAccess.class).insert2(filter);
        return filter.getUuid();
    }

    /**
     * onLoadChildren can send its result later from other work, so the main looper runs until
     * items are set. The titles keep the browser's order.
     */
    private List<String> titles(String parentId) {
        BrowseResult result = new BrowseResult();
        browser.get().onLoadChildren(parentId, result);
        idleUntil(() -> result.items() != null);
        List<String> titles = new ArrayList<>();
        for (MediaBrowserCompat.MediaItem item : result.items()) {
            titles.add(item.getDescription().getTitle().toString());
        }
        return titles;
    }

    @Test
    public void theCarBrowsesTheLibraryFiltersAndDownloadsAndPlaysAnItem() throws Exception {
        Library.podcast("pod-1", "Bench Talk");
        Library.episode("ep-1", "pod-1", "Soldering", 2, PlayStatus.NOT_PLAYED, DownloadStatus.NOT_DOWNLOADED);
        Library.episode("ep-2", "pod-1", "Flux", 1, PlayStatus.COMPLETED, DownloadStatus.DOWNLOADED);
        Library.episode("ep-3", "pod-gone", "Orphan", 3, PlayStatus.COMPLETED, DownloadStatus.DOWNLOADED); // its podcast is no longer stored
        String unplayed = filter("Unplayed", true);
        // The second filter is stored too, but the root list below expects only the first one,
        // "Unplayed".
        filter("Video", false);
        browser = Robolectric.buildService(PocketCastsMediaBrowserService.class).create();

        // The app's own package and uid get the "__ROOT__" root. An outside package with an
        // unknown uid gets null, so it cannot browse.
        assertEquals("__ROOT__", browser.get().onGetRoot(AppTestSupport.app().getPackageName(), Process.myUid(), null).getRootId());
        assertNull(browser.get().onGetRoot("com.google.android.projection.gearhead", 12345, null));
        assertEquals(Arrays.asList("Podcasts", "Unplayed", "Downloads"), titles("__ROOT__"));
        assertEquals(Arrays.asList("Bench Talk"), titles("__PODCASTS__"));
        // The podcast's list holds only the unplayed "Soldering". The completed "Flux" is left out
        // of it, yet it appears under downloads.
        assertEquals(Arrays.asList("Soldering"), titles("pod-1"));
        assertEquals(Arrays.asList("Soldering"), titles(unplayed));
        // "Orphan" is downloaded too, but its podcast is not stored, so the downloads list holds
        // only "Flux".
        assertEquals(Arrays.asList("Flux"), titles("__DOWNLOADS__"));

        // the car's command reaches the session's binder (Robolectric's controllers do not pass it on)
        MediaSession session = (MediaSession) browser.get().mediaServiceHolder.getMediaSession().getMediaSession();
        Field stub = MediaSession.class.getDeclaredField("mCbStub");
        stub.setAccessible(true);
        Object binder = stub.get(session);
        // The call carries the caller's package, pid 0, uid 12345 and the media id "ep-1". The
        // playback then starts on other work, so the test waits for isPlaying rather than checking
        // at once.
        binder.getClass().getMethod("onPlayFromMediaId", String.class, int.class, int.class, String.class, Bundle.class)
                .invoke(binder, "com.google.android.projection.gearhead", 0, 12345, "ep-1", null);
        PlaybackController player = get(PlaybackController.class);
        idleUntil(player::isPlaying);
        assertEquals("ep-1", player.getCurrentEpisode().getUuid());
    }
}
