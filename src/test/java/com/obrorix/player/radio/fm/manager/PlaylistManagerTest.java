/*
 * Checks the playlist store's rule-based filters and manual lists. Each test stores episode rows
 * through Rows, builds or edits a Playlist from findOrCreateFolder, and compares the uuid order
 * that getEpisodesOrdered returns, rendered by uuids() as one bracketed string. The ordering and
 * counting calls also take the episode store and the playback controller, so what is queued in the
 * player can change a filter's result, as the last test shows. Filters edited in memory without
 * saving are passed straight in, and their changed rules take effect.
 */
package com.obrorix.player.radio.fm.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.player.UpNextQueue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    private final PodcastStore playlists = AppTestSupport.get(PodcastStore.class);
    private final EpisodeStore episodes = AppTestSupport.get(EpisodeStore.class);
    private final PlaybackController player = AppTestSupport.get(PlaybackController.class);

    @Test
    public void filterReturnsItsEpisodesInItsOrder() {
        // Only "old" and "new" are downloaded audio that is not completed; "video" fails the media
        // type, "streamed" the download state, and "played" is completed, which the filter is also
        // expected to drop.
        Rows.store(episode("old", "audio/mp3", DownloadStatus.DOWNLOADED, PlayStatus.NOT_PLAYED, 1000),
                episode("new", "audio/mp3", DownloadStatus.DOWNLOADED, PlayStatus.IN_PROGRESS, 2000),
                episode("video", "video/mp4", DownloadStatus.DOWNLOADED, PlayStatus.NOT_PLAYED, 3000),
                episode("streamed", "audio/mp3", DownloadStatus.NOT_DOWNLOADED, PlayStatus.NOT_PLAYED, 3000),
                episode("played", "audio/mp3", DownloadStatus.DOWNLOADED, PlayStatus.COMPLETED, 3000));
        Episode custom = episode("custom", "audio/mp3", DownloadStatus.DOWNLOADED, PlayStatus.NOT_PLAYED, 3000);
        // This episode matches every rule but sits in the custom folder, and the expected result
        // leaves it out.
        custom.setPodcastId(CustomFileManager.CUSTOM_FOLDER_NAME);
        Rows.store(custom);
        Playlist filter = playlists.findOrCreateFolder("Downloaded audio", false);
        filter.setNotDownloaded(false);
        filter.setDownloading(false);
        filter.setDownloadFailed(false);
        filter.setMediaType(Playlist.AUDIO_ONLY);
        // The rules are saved with markFolderRead and the folder is read back by id, so the first
        // assertions test the stored rules rather than the edited object.
        playlists.markFolderRead(filter);
        filter = playlists.getFolderById(filter.getId());

        // The default order is newest published first: "new" at 2000 ms ahead of "old" at 1000 ms.
        assertEquals("[new, old]", uuids(playlists.getEpisodesOrdered(filter, episodes, player)));
        // The sort change is made only on the reloaded object and is not saved, yet
        // getEpisodesOrdered follows it; countEpisodesFor, given just the id, still counts the
        // same two.
        filter.setSortType(Playlist.SORT_OLDEST_FIRST);
        assertEquals("[old, new]", uuids(playlists.getEpisodesOrdered(filter, episodes, player)));
        assertEquals(2, playlists.countEpisodesFor(filter.getId(), episodes, player));
    }

    @Test
    public void createFilterAddsItLastAndUnsynced() {
        Playlist first = playlists.findOrCreateFolder(playlists.getSortOrderName(false), false);
        Playlist second = playlists.findOrCreateFolder(playlists.getSortOrderName(false), false);

        // Both titles come from getSortOrderName, and the second is expected to be "Filter 2", so
        // the generated name depends on how many lists already exist.
        assertEquals("Filter 2", second.getTitle());
        List<Playlist> all = playlists.getAllFolders();
        assertEquals(2, all.size());
        assertEquals(first.getUuid(), all.get(0).getUuid());
        assertEquals(second.getUuid(), all.get(1).getUuid());
        assertEquals(Playlist.SYNC_STATUS_NOT_SYNCED, all.get(1).getSyncStatus());
        // With false as the second argument, the new list is expected to be a rule list that
        // includes unplayed episodes, not a manual one.
        assertTrue(all.get(1).isUnplayed() && !all.get(1).isManual());
    }

    @Test
    public void addToPlaylistLinksEachEpisodeOnceAtTheEnd() {
        // Publish dates run 1000, 2000, 500, so the expected [a1, a2, a3] follows the order of
        // adding, not of publishing.
        Rows.store(Rows.episode("a1", "p1", 1000), Rows.episode("a2", "p1", 2000), Rows.episode("a3", "p1", 500));
        Playlist mine = playlists.findOrCreateFolder("Mine", true);
        Playlist other = playlists.findOrCreateFolder("Other", true);

        playlists.addEpisodeToFolder(mine, episodes.getEpisode("a1"));
        for (String uuid : new String[] {"a1", "a2", "a3"}) {
            playlists.addEpisodeToFolder(other, episodes.getEpisode(uuid));
        }
        playlists.addEpisodeToFolder(mine, episodes.getEpisode("a2"));
        // The repeated add must leave a2 in the list once, and filling "Other" in between must not
        // disturb the positions in "Mine".
        playlists.addEpisodeToFolder(mine, episodes.getEpisode("a2"));
        playlists.refreshFolder(other);
        playlists.addEpisodeToFolder(mine, episodes.getEpisode("a3"));

        assertEquals("[a1, a2, a3]", uuids(playlists.getEpisodesOrdered(mine, episodes, player)));
        // For a manual list, getPodcastTitle is expected to join the episode uuids with commas, in
        // list order.
        assertEquals("a1,a2,a3", playlists.getPodcastTitle(mine.getId()));
    }

    @Test
    public void filterRulesPickByPlayStateFailureAgeHoursStarAndPodcast() {
        // Publish times step back one millisecond per episode from two days ago, so newest first
        // is fresh, begun, half, done, failed, stale, other; only fresh falls inside the last 24
        // hours.
        long now = System.currentTimeMillis();
        long day = 86400000L;
        Episode fresh = episode("fresh", "audio/mp3", DownloadStatus.NOT_DOWNLOADED, PlayStatus.NOT_PLAYED, now - day / 24);
        fresh.setStarred(true);
        Episode half = episode("half", "audio/mp3", DownloadStatus.NOT_DOWNLOADED, PlayStatus.IN_PROGRESS, now - 2 * day - 2);
        half.setPlayedUpTo(50.0);
        Episode failed = episode("failed", "audio/mp3", DownloadStatus.DOWNLOAD_FAILED, PlayStatus.NOT_PLAYED, now - 2 * day - 4);
        failed.setLastDownloadAttemptDate(new Date(now - day));
        Episode stale = episode("stale", "audio/mp3", DownloadStatus.DOWNLOAD_FAILED, PlayStatus.NOT_PLAYED, now - 2 * day - 5);
        stale.setLastDownloadAttemptDate(new Date(now - 20 * day));
        Episode other = episode("other", "audio/mp3", DownloadStatus.NOT_DOWNLOADED, PlayStatus.NOT_PLAYED, now - 2 * day - 6);
        other.setPodcastId("p2");
        Rows.store(fresh, episode("begun", "audio/mp3", DownloadStatus.NOT_DOWNLOADED, PlayStatus.IN_PROGRESS, now - 2 * day - 1), half,
                episode("done", "audio/mp3", DownloadStatus.NOT_DOWNLOADED, PlayStatus.COMPLETED, now - 2 * day - 3), failed, stale, other);

        Playlist unplayed = playlists.findOrCreateFolder("Unplayed", false);
        unplayed.setPartiallyPlayed(false);
        // "begun" is in progress like "half" but still counts as unplayed; the only difference is
        // its played-up-to of 0 against 50.
        assertEquals("[fresh, begun, failed, stale, other]", uuids(playlists.getEpisodesOrdered(unplayed, episodes, player)));
        Playlist started = playlists.findOrCreateFolder("Started", false);
        started.setUnplayed(false);
        assertEquals("[half]", uuids(playlists.getEpisodesOrdered(started, episodes, player)));
        // The home folder is expected to hold only "failed", last tried a day ago, and not
        // "stale", last tried twenty days ago.
        assertEquals("[failed]", uuids(playlists.getEpisodesOrdered(playlists.getHomeFolder(), episodes, player)));
        Playlist recentStarred = playlists.findOrCreateFolder("Recent", false);
        recentStarred.setFilterHours(24);
        recentStarred.setStarred(true);
        assertEquals("[fresh]", uuids(playlists.getEpisodesOrdered(recentStarred, episodes, player)));
        Playlist onePodcast = playlists.findOrCreateFolder("Two", false);
        onePodcast.setAllPodcasts(false);
        onePodcast.setPodcastUuids("p2");
        assertEquals("[other]", uuids(playlists.getEpisodesOrdered(onePodcast, episodes, player)));

        // the episode playing from a filter stays in it, but is not counted
        AppTestSupport.get(UpNextQueue.class).enqueue(episodes.getEpisode("done"), unplayed);
        // "done" is completed, yet once it is queued with this filter as its context it reappears
        // at its publish-time place, while countUnplayed still reports only the other five.
        assertEquals("[fresh, begun, done, failed, stale, other]", uuids(playlists.getEpisodesOrdered(unplayed, episodes, player)));
        assertEquals(5, playlists.countUnplayed(unplayed, episodes, player));
    }

    /**
     * Builds an unsaved row for podcast "p1"; it reaches the database only when it is passed to
     * Rows.store.
     */
    private static Episode episode(String uuid, String type, DownloadStatus download, PlayStatus play, long published) {
        Episode episode = Rows.episode(uuid, "p1", published);
        episode.setFileType(type);
        episode.setDownloadStatus(download);
        episode.setPlayingStatus(play);
        return episode;
    }

    /**
     * Renders uuids in list order, as in "[new, old]", so one string comparison checks both
     * membership and order.
     */
    private static String uuids(List<Episode> list) {
        List<String> uuids = new ArrayList<>();
        for (Episode episode : list) {
            uuids.add(episode.getUuid());
        }
        return uuids.toString();
    }
}
