/*
 * Checks that scanning the custom folder keeps a podcast in step with the folder. Each media file
 * becomes a downloaded episode whose uuid is the MD5 of its file name. Deleting files removes
 * their episodes, and once no media file is left the podcast itself is gone. Each scan runs the
 * CustomFileManager intent service once, and the test checks the stores after each scan.
 */
package com.obrorix.player.radio.fm.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import au.com.cytera.util.StringUtils;

import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.data.Podcast2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomFileManagerTest {
    private final PlaylistStore podcasts = AppTestSupport.get(PlaylistStore.class);
    private final EpisodeStore episodes = AppTestSupport.get(EpisodeStore.class);

    @Test
    public void scanKeepsTheCustomPodcastInStepWithTheFolder() throws Exception {
        File folder = AppTestSupport.get(FileStorage.class).getCustomFolder();
        // Each file holds 3 bytes, which the episode's size must show. "clip.MP4" tests an
        // uppercase extension.
        File talk = write(folder, "talk.mp3");
        File clip = write(folder, "clip.MP4");
        // The text file and the "._" file are also in the folder, yet only two episodes are
        // expected, so the scan skips both.
        write(folder, "notes.txt");
        write(folder, "._hidden.mp3");

        scan();
        Podcast2 podcast = podcasts.getCurrentPlaylist();
        assertEquals(CustomFileManager.CUSTOM_FOLDER_NAME, podcast.getUuid());
        List<Episode> found = episodes.getEpisodesByFolder(podcast);
        assertEquals(2, found.size());
        // The episode is looked up by the MD5 of "talk.mp3", so renaming a file would give it a
        // new uuid.
        Episode episode = episodes.getEpisode(StringUtils.md5Hash("talk.mp3"));
        assertEquals("talk.mp3", episode.getTitle());
        assertEquals(talk.getAbsolutePath(), episode.getDownloadedFilePath());
        assertEquals(DownloadStatus.DOWNLOADED, episode.getDownloadStatus());
        assertEquals(Long.valueOf(3), episode.getSizeInBytes());
        assertEquals("video/mp4", episodes.getEpisode(StringUtils.md5Hash("clip.MP4")).getFileType());

        assertTrue(clip.delete());
        scan();
        assertEquals(1, episodes.getEpisodesByFolder(podcast).size());

        assertTrue(talk.delete());
        scan();
        // After the last media file goes, the scan removes both the custom podcast and its
        // episode.
        assertNull(podcasts.getCurrentPlaylist());
        assertNull(episodes.getEpisode(StringUtils.md5Hash("talk.mp3")));
    }

    private static void scan() {
        // handleIntent runs the service's work synchronously, and the idle after it runs anything
        // that work posted to the main looper before the assertions read the stores.
        Robolectric.buildIntentService(CustomFileManager.class, new Intent()).create().handleIntent().destroy();
        AppTestSupport.idle();
    }

    private static File write(File folder, String name) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        return file;
    }
}
