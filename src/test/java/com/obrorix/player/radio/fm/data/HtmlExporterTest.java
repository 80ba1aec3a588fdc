/*
 * Checks the HTML index DownloadHelper writes into the storage directory. Only downloaded episodes
 * are listed, grouped under a heading for each podcast, with titles HTML-escaped and links that
 * take the file type's extension.
 */
package com.obrorix.player.radio.fm.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.Rows;
import com.obrorix.player.radio.fm.service.DownloadHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtmlExporterTest {
    @Test
    public void indexListsDownloadedEpisodesUnderTheirPodcasts() throws Exception {
        PlaylistStore podcasts = AppTestSupport.get(PlaylistStore.class);
        EpisodeStore episodes = AppTestSupport.get(EpisodeStore.class);
        FileStorage storage = AppTestSupport.get(FileStorage.class);
        // The podcasts are added as "b" then "a", yet the check below expects Alpha's section
        // first, so the index does not follow insertion order.
        podcasts.addPlaylist(Rows.podcast("b", "Beta & Co"));
        podcasts.addPlaylist(Rows.podcast("a", "Alpha"));
        // b1 has a video type, so its link should end in .mp4. b2 is never marked downloaded, so
        // it should not appear anywhere.
        Episode video = Rows.episode("b1", "b", 1000);
        video.setFileType("video/mp4");
        Rows.store(video, Rows.episode("b2", "b", 2000), Rows.episode("a1", "a", 1000), Rows.episode("a2", "a", 2000));
        for (String uuid : new String[] {"b1", "a1", "a2"}) {
            episodes.updateEpisodeInfo(episodes.getEpisode(uuid), DownloadStatus.DOWNLOADED, false);
        }

        DownloadHelper.writeIndexFile(storage, podcasts, episodes, AppTestSupport.app());

        String html = new String(Files.readAllBytes(new File(storage.getDirectory(), "podcasts.html").toPath()), StandardCharsets.UTF_8);
        assertTrue(html.startsWith("<!DOCTYPE html>"));
        assertTrue(html.trim().endsWith("</html>"));
        int alpha = html.indexOf("<h2>Alpha</h2>");
        // The "&" in "Beta & Co" must come out as "&amp;" in the heading.
        int beta = html.indexOf("<h2>Beta &amp; Co</h2>");
        assertTrue(alpha > 0 && beta > alpha);
        // Both Alpha links must fall between the Alpha and Beta headings, and b1's link must
        // follow the Beta heading.
        assertTrue(html.indexOf("./podcasts/a1.mp3") > alpha && html.indexOf("./podcasts/a2.mp3") < beta);
        assertTrue(html.indexOf("./podcasts/b1.mp4") > beta);
        assertFalse(html.contains("b2"));
        // Splitting on the section tag gives one more piece than there are sections, so 3 pieces
        // means exactly two podcast sections.
        assertEquals(2, html.split("<div class=\"podcast\">").length - 1);
    }
}
