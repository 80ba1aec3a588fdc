/*
 * Tests a media play-from-search intent on MainActivity, with PlaybackService created and a
 * podcast whose playlist holds ep-1. A query that names the podcast starts ep-1, and a query that
 * matches nothing keeps the current episode and resumes it. The query is given in lower case, so
 * the match does not depend on case.
 */
package com.obrorix.player.radio.fm.ui;

import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.provider.MediaStore;

import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.service.PlaybackService;
import com.obrorix.player.radio.fm.ui.player.PlayerScreenTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** A voice search ("play Bench Talk") plays the podcast's latest episode, else Up Next. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {
    @Rule
    public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    @Test
    public void playsTheLatestEpisodeOfThePodcastAskedFor() {
        // The service is created before the searches and destroyed last, after the activity.
        ServiceController<PlaybackService> service = Robolectric.buildService(PlaybackService.class).create();
        PlaybackController player = get(PlaybackController.class);
        PlayerScreenTest.podcast();
        PlayerScreenTest.add("ep-0", "Soldering");
        PlaylistStore podcasts = get(PlaylistStore.class);
        // ep-1 goes onto pod-1's playlist while ep-0 is only added, and the search picks ep-1.
        podcasts.addEpisodeToPlaylist(podcasts.findPodcastByUuid("pod-1"), PlayerScreenTest.add("ep-1", "Clocks"));

        Intent search = new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH).putExtra(SearchManager.QUERY, "bench talk");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, search).setup();
        idle();
        assertEquals("ep-1", player.getCurrentEpisode().getUuid());
        assertTrue(player.isPlaying());

        // nothing by that name: Up Next plays on
        player.pause();
        // Pausing first means that isPlaying below shows the unmatched search started playback
        // again.
        screen.newIntent(new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH).putExtra(SearchManager.QUERY, "opera"));
        idle();
        assertEquals("ep-1", player.getCurrentEpisode().getUuid());
        assertTrue(player.isPlaying());
        player.pause();
        // The activity is torn down before the service it plays through.
        screen.pause().stop().destroy();
        service.destroy();
    }
}
