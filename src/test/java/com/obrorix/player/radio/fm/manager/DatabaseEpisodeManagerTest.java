/*
 * Checks the episode store's bulk and single changes to playing status. Marking a podcast played
 * completes its episodes and deletes their downloads, except starred ones. Marking it unplayed
 * resets status and position. A mark-played action also clears Up Next, and reverting it brings
 * back the status and the download. Episodes are stored through Rows, downloads are faked by
 * download(), and the store and the player come from the app's component.
 */
package com.obrorix.player.radio.fm.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.player.UpNextQueue;
import com.obrorix.player.radio.fm.undo.MarkPlayedAction;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseEpisodeManagerTest {
    private final EpisodeStore episodes = AppTestSupport.get(EpisodeStore.class);
    private final PlaybackController player = AppTestSupport.get(PlaybackController.class);

    @Test
    public void markAllPlayedThenUnplayed() throws Exception {
        Episode starred = Rows.episode("e2", "p1", 2000);
        starred.setStarred(true);
        Episode other = Rows.episode("x1", "p2", 2000);
        // e1 and e2 belong to p1 and x1 to p2, so x1 must stay untouched by the podcast-wide
        // changes.
        Rows.store(Rows.episode("e1", "p1", 1000), starred, other);
        Podcast2 podcast = Rows.podcast("p1", "One");
        AppTestSupport.get(PlaylistStore.class).addPlaylist(podcast);
        File file1 = download("e1");
        File file2 = download("e2");
        // Setting e1 to 30.0 s lets the later unplayed check show that the position returns to 0.
        episodes.updatePlayedUpTo(episodes.getEpisode("e1"), 30.0, true);

        // Marking played removes e1's file and sets it to NOT_DOWNLOADED. The starred e2 is
        // completed too, but its file stays.
        episodes.markPodcastPlayed(podcast, player);

        Episode e1 = episodes.getEpisode("e1");
        assertEquals(PlayStatus.COMPLETED, e1.getPlayingStatus());
        assertNotNull(e1.getPlayingStatusModified());
        assertEquals(DownloadStatus.NOT_DOWNLOADED, e1.getDownloadStatus());
        assertFalse("delete after playing", file1.exists());
        assertEquals(PlayStatus.COMPLETED, episodes.getEpisode("e2").getPlayingStatus());
        assertTrue("starred downloads are kept", file2.exists());
        assertEquals(PlayStatus.NOT_PLAYED, episodes.getEpisode("x1").getPlayingStatus());

        // Unplaying resets both episodes, which is why e1's 30.0 s must read 0.0 afterwards.
        episodes.markPodcastUnplayed(podcast);

        for (String uuid : new String[] {"e1", "e2"}) {
            assertEquals(PlayStatus.NOT_PLAYED, episodes.getEpisode(uuid).getPlayingStatus());
            assertEquals(0.0, episodes.getEpisode(uuid).getPlayedUpTo(), 0);
        }
    }

    @Test
    public void starAndMarkPlayed() {
        Rows.store(Rows.episode("e1", "p1", 1000));
        Episode episode = episodes.getEpisode("e1");
        UpNextQueue upNext = AppTestSupport.get(UpNextQueue.class);
        // The episode is queued first so that the check below shows marking it played takes it out
        // of Up Next.
        upNext.enqueue(episode, null);

        MarkPlayedAction action = new MarkPlayedAction(episode, episodes, player, AppTestSupport.get(Settings2.class), false, true, AppTestSupport.app());
        action.perform();
        action.remove();
        episodes.setStarred(episode, true);
        // Running the main looper lets any work the action or setStarred posted finish before the
        // stored row is read.
        AppTestSupport.idle();

        Episode stored = episodes.getEpisode("e1");
        assertTrue(stored.isStarred());
        assertNotNull(stored.getStarredModified());
        assertEquals(PlayStatus.COMPLETED, stored.getPlayingStatus());
        assertNotNull(stored.getPlayingStatusModified());
        assertFalse("played episodes leave Up Next", upNext.isQueued(episode));
    }

    @Test
    public void undoMarkPlayedRestoresStatusAndDownload() throws Exception {
        Rows.store(Rows.episode("e1", "p1", 1000));
        File file = download("e1");
        Episode episode = episodes.getEpisode("e1");
        MarkPlayedAction action = new MarkPlayedAction(episode, episodes, player, AppTestSupport.get(Settings2.class), false, true, AppTestSupport.app());

        action.perform();
        assertEquals(PlayStatus.COMPLETED, episodes.getEpisode("e1").getPlayingStatus());
        // Reverting right after perform sets the status back to NOT_PLAYED and keeps the download,
        // so the file must still exist.
        action.revert();

        Episode stored = episodes.getEpisode("e1");
        assertEquals(PlayStatus.NOT_PLAYED, stored.getPlayingStatus());
        assertEquals(DownloadStatus.DOWNLOADED, stored.getDownloadStatus());
        assertTrue(file.exists());
    }

    /**
     * Makes an empty file in the app's files directory and stores its path on the episode.
     * Deletion is then checked through file.exists().
     */
    private File download(String uuid) throws Exception {
        File file = new File(AppTestSupport.app().getFilesDir(), uuid + ".mp3");
        file.createNewFile();
        episodes.setDownloadedFilePath(episodes.getEpisode(uuid), file.getAbsolutePath(), true);
        return file;
    }
}
