/*
 * Exercises the podcast store's subscribe, unsubscribe, sync-delete, episode-keeping and
 * library-sort behaviour, with the stub server rule active for each test. Podcasts are built with
 * Rows and stored through addPlaylist or setPlaylistFlag. Settings are written as default shared
 * preferences through Rows.setting, and results are read back by uuid from the podcast and episode
 * stores. Two paths run through Android components, both driven synchronously by Robolectric: an
 * intent service for unsubscribing and the storage settings screen for the keep count.
 */
package com.obrorix.player.radio.fm.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import au.com.cytera.license.UiUtils;

import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;
import com.obrorix.player.radio.fm.ui.settings.StorageSettingsActivity;
import com.obrorix.player.radio.fm.ui.task.UnsubscribeFromPodcastTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PodcastManagerTest {
    @Rule
    public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    private final PlaylistStore podcasts = AppTestSupport.get(PlaylistStore.class);
    private final EpisodeStore episodes = AppTestSupport.get(EpisodeStore.class);

    @Test
    public void subscribeStoresPodcastAndItsEpisodes() {
        // Stored as the string "3"; the new podcast is expected to take it as its episodes-to-keep
        // count.
        Rows.setting("episodeKeepv4", 3);
        boolean[] done = {false};
        UiUtils.addPodcast(AppTestSupport.app(), Rows.podcast("p1", "Show", Rows.episode("new", "p1", 3000), Rows.episode("old", "p1", 1000)),
                podcasts, AppTestSupport.get(ColorManager.class), false, () -> done[0] = true);

        // The flag is checked straight after the call, so the follow-up is expected to run before
        // addPodcast returns.
        assertTrue("the caller's follow-up ran", done[0]);
        Podcast2 stored = podcasts.findPodcastByUuid("p1");
        assertEquals("Show", stored.getTitle());
        assertTrue(stored.isSubscribed());
        assertEquals(Integer.valueOf(3), stored.getEpisodesToKeep());
        // Of the two episodes, only the newest (published at 3000 ms) stays unplayed; the older
        // one is stored as completed.
        assertEquals("new", stored.getLatestEpisodeUuid());
        assertEquals(PlayStatus.NOT_PLAYED, episodes.getEpisode("new").getPlayingStatus());
        assertEquals(PlayStatus.COMPLETED, episodes.getEpisode("old").getPlayingStatus());
        assertTrue(podcasts.getPlaylistNames().contains("p1"));
    }

    @Test
    public void newPodcastGetsAutoDownloadAndNotificationsOnlyWhenEveryPodcastHasThem() throws Exception {
        // The custom-folder row has neither option, yet the second podcast still gets both, so
        // that row is expected to be left out of the every-podcast check.
        Podcast2 folder = Rows.podcast(CustomFileManager.CUSTOM_FOLDER_NAME, "Files");
        folder.setCustomFolder(true);
        podcasts.addPlaylist(folder);
        podcasts.setPlaylistFlag(Rows.podcast("p1", "One"), true);
        Podcast2 first = podcasts.findPodcastByUuid("p1");
        assertFalse(first.isAutoDownloadEnabled() || first.isShowNotifications());

        podcasts.setPlaylistPosition(first, Podcast2.AUTO_DOWNLOAD_ON);
        podcasts.setShowNotifications(first, true);
        // Once the only subscribed podcast has auto download and notifications, the next
        // subscription is expected to inherit both.
        podcasts.setPlaylistFlag(Rows.podcast("p2", "Two"), true);
        Podcast2 second = podcasts.findPodcastByUuid("p2");
        assertTrue(second.isAutoDownloadEnabled() && second.isShowNotifications());
    }

    @Test
    public void unsubscribeRemovesPodcastItsEpisodesAndItsFilterEntry() throws Exception {
        podcasts.setPlaylistFlag(Rows.podcast("p1", "One", Rows.episode("e1", "p1", 1000)), true);
        podcasts.setPlaylistFlag(Rows.podcast("p2", "Two", Rows.episode("e2", "p2", 1000)), true);
        Playlist filter = AppTestSupport.get(PodcastStore.class).findOrCreateFolder("Some", false);
        filter.setAllPodcasts(false);
        filter.setPodcastUuids("p1,p2");
        AppTestSupport.get(PodcastStore.class).markFolderRead(filter);

        Intent intent = new Intent().putExtra("uuid", "p1");
        // handleIntent runs the service's work on the test thread, so its effects can be checked
        // at once.
        Robolectric.buildIntentService(UnsubscribeFromPodcastTask.class, intent).create().handleIntent();

        assertNull(podcasts.findPodcastByUuid("p1"));
        assertNull(episodes.getEpisode("e1"));
        // The filter that named both podcasts is expected to keep only "p2" once "p1" is gone.
        assertEquals("p2", AppTestSupport.get(PodcastStore.class).getFolderByName(filter.getUuid()).getPodcastUuids());
        assertTrue(podcasts.hasPlaylist("p2"));
    }

    @Test
    public void unsubscribeWithSyncKeepsADeletedRowUntilItIsPurged() throws Exception {
        // A stored sync email makes removal keep the podcast as a row marked deleted instead of
        // erasing it.
        AppTestSupport.app().getSharedPreferences("POCKETCASTS_SECURE", 0).edit().putString("syncEmail", "a@b.c").commit();
        podcasts.setPlaylistFlag(Rows.podcast("p1", "One"), true);
        podcasts.markSynced(podcasts.findPodcastByUuid("p1"));
        PlaybackController player = AppTestSupport.get(PlaybackController.class);

        podcasts.removePodcast(podcasts.findPodcastByUuid("p1"), player);
        Podcast2 kept = podcasts.findPodcastByUuid("p1");
        assertTrue(kept.isDeleted());
        assertFalse(podcasts.hasPlaylist("p1"));
        // The deleted row is still offered for syncing, and the later setActivePlayer call is
        // expected to purge it.
        assertEquals(1, podcasts.getPodcastsToSync().size());

        podcasts.setActivePlayer(player);
        assertNull(podcasts.findPodcastByUuid("p1"));
    }

    @Test
    public void episodesToKeepSettingReachesEveryPodcastAndItsCleanup() throws Exception {
        // This is the oldest of the four episodes but starred, so cleanup must keep it beyond the
        // keep count of 2.
        Episode starred = Rows.episode("e0", "p1", 500);
        starred.setStarred(true);
        podcasts.setPlaylistFlag(Rows.podcast("p1", "One", Rows.episode("e3", "p1", 3000), Rows.episode("e2", "p1", 2000), Rows.episode("e1", "p1", 1000), starred), true);
        podcasts.setPlaylistFlag(Rows.podcast("p2", "Two"), true);
        ActivityController<StorageSettingsActivity> screen = Robolectric.buildActivity(StorageSettingsActivity.class).setup();

        Rows.setting("episodeKeepv4", 2);
        // Closing the screen is expected to copy the new keep count onto every podcast, including
        // "p2", which has no episodes.
        screen.pause().stop().destroy();
        assertEquals(Integer.valueOf(2), podcasts.findPodcastByUuid("p2").getEpisodesToKeep());
        // Cleanup keeps the two newest unstarred episodes, e3 and e2, and removes e1.
        podcasts.refreshPlayerPlaylists(AppTestSupport.get(PlaybackController.class));

        assertNotNull(episodes.getEpisode("e3"));
        assertNotNull(episodes.getEpisode("e2"));
        assertNull(episodes.getEpisode("e1"));
        assertNotNull("starred episodes are kept", episodes.getEpisode("e0"));
    }

    @Test
    public void podcastsSortAsTheLibrarySettingSays() {
        // The arguments are uuid, title, added date in ms and sort order; "Beta" is capitalised so
        // the name sorts show whether case is ignored.
        add("a", "alpha", 3, 2);
        add("b", "Beta", 1, 0);
        add("c", "charlie", 2, 1);
        Episode played = Rows.episode("c1", "c", 900);
        played.setPlayingStatus(PlayStatus.COMPLETED);
        Rows.store(Rows.episode("a1", "a", 100), Rows.episode("b1", "b", 300), Rows.episode("b0", "b", 50), played);

        // Sort 0 orders names ignoring case, and sort 1 reverses it; sort 3 puts the newest added
        // first (dates 3, 2, 1), and sort 6 follows the stored sort orders 0, 1, 2.
        assertEquals("[alpha, Beta, charlie]", sorted(0));
        assertEquals("[charlie, Beta, alpha]", sorted(1));
        assertEquals("[alpha, charlie, Beta]", sorted(3));
        assertEquals("[alpha, Beta, charlie]", sorted(4));
        assertEquals("[Beta, alpha, charlie]", sorted(5));
        assertEquals("[Beta, charlie, alpha]", sorted(6));
    }

    private void add(String uuid, String title, long added, int sortOrder) {
        Podcast2 podcast = Rows.podcast(uuid, title);
        podcast.setAddedDate(new Date(added));
        podcast.setSortOrder(sortOrder);
        podcasts.addPlaylist(podcast);
    }

    private String sorted(int sort) {
        // The sort code is written as a string preference, and forEachSortedPlaylist is expected
        // to read it afresh on each call.
        Rows.setting("podcastLibrarySort", sort);
        List<String> titles = new ArrayList<>();
        podcasts.forEachSortedPlaylist(podcast -> titles.add(podcast.getTitle()));
        return titles.toString();
    }
}
