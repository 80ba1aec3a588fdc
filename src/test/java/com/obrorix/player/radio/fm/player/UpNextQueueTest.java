/*
 * Exercises the up-next queue through singletons from AppTestSupport. Episodes are stored through
 * Rows as downloaded, then queued with the add, play-next, move, remove, list-enqueue and clear
 * operations. The first test checks the result on a newly constructed queue, so it sees only what
 * the earlier calls persisted. The second test checks the shared queue directly. Two helpers make
 * downloaded episodes and turn entries into a bracketed uuid string, so each order check fits one
 * assertion.
 */
package com.obrorix.player.radio.fm.player;

import static org.junit.Assert.assertEquals;

import au.com.cytera.events.EventBus;
import au.com.cytera.sqlite.DataAccess;

import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.chromecast.CastController;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.UpNextEntry;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.Rows;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpNextQueueTest {
    private final EpisodeStore episodes = AppTestSupport.get(EpisodeStore.class);
    private final UpNextQueue queue = AppTestSupport.get(UpNextQueue.class);
    private final DownloadServiceManager downloads = AppTestSupport.get(DownloadServiceManager.class);

    @Test
    public void upNextKeepsItsOrderAcrossAReload() {
        // d is stored as completed so that the last assertion can show that adding it to the queue
        // set it back to not played.
        Episode played = downloaded("d");
        played.setPlayingStatus(PlayStatus.COMPLETED);
        Rows.store(downloaded("a"), downloaded("b"), downloaded("c"), played);

        queue.addToBottom(episodes.getEpisode("a"), null, downloads);
        queue.addToBottom(episodes.getEpisode("d"), null, downloads);
        queue.playNext(episodes.getEpisode("c"), null, downloads);
        queue.addToTop(episodes.getEpisode("b"), null);
        // The expected result [b, d, c] requires this move, from index 3 to index 1, to place d
        // ahead of c; a is removed by the next call.
        queue.moveItem(3, 1);
        queue.removeEpisode(episodes.getEpisode("a"), true);

        // A separate instance is built from the same settings, database, event bus, store, cast
        // controller and app, so it holds only what the queue wrote to storage.
        UpNextQueue reloaded = new UpNextQueue(AppTestSupport.get(Settings2.class), AppTestSupport.get(DataAccess.class),
                AppTestSupport.get(EventBus.class), episodes, AppTestSupport.get(CastController.class), AppTestSupport.app());
        // The second test shows that true includes the head entry and false leaves it out, so this
        // list starts with the playing episode.
        assertEquals("[b, d, c]", uuids(reloaded.getQueue(true, -1)));
        assertEquals("b", reloaded.getCurrentEpisode().getUuid());
        // getEpisodes returns Episode objects in queue order, and they are compared by equals
        // against fresh lookups from the store.
        assertEquals(Arrays.asList(episodes.getEpisode("b"), episodes.getEpisode("d"), episodes.getEpisode("c")), reloaded.getEpisodes());
        assertEquals("added episodes are unplayed", PlayStatus.NOT_PLAYED, episodes.getEpisode("d").getPlayingStatus());
    }

    @Test
    public void playListDropsRepeatsAndClearingKeepsThePlayingHead() {
        Rows.store(downloaded("a"), downloaded("b"), downloaded("c"));
        // c is queued first so the next call can be seen to replace it, since c is absent
        // afterwards.
        queue.enqueue(episodes.getEpisode("c"), null);

        // The list repeats a and ends with null, and the expected [a, b] shows that the repeat and
        // the null are both dropped.
        queue.enqueueAll(Arrays.asList(episodes.getEpisode("a"), episodes.getEpisode("b"), episodes.getEpisode("a"), null), null);
        assertEquals("[a, b]", uuids(queue.getQueue(true, -1)));
        assertEquals("[b]", uuids(queue.getQueue(false, -1)));

        // With these flags only the head a survives, and it remains the current episode.
        queue.clearQueue(false, true, false);
        assertEquals("[a]", uuids(queue.getQueue(true, -1)));
        assertEquals("a", queue.getCurrentEpisode().getUuid());
    }

    /**
     * Builds the episode with Rows.episode under podcast "p1" and marks it downloaded before it is
     * stored.
     */
    private static Episode downloaded(String uuid) {
        Episode episode = Rows.episode(uuid, "p1", 1000);
        episode.setDownloadStatus(DownloadStatus.DOWNLOADED);
        return episode;
    }

    /**
     * Relies on List.toString, so three entries print as "[b, d, c]" and an empty queue prints as
     * "[]".
     */
    private static String uuids(List<UpNextEntry> entries) {
        List<String> uuids = new ArrayList<>();
        for (UpNextEntry entry : entries) {
            uuids.add(entry.getEpisodeUuid());
        }
        return uuids.toString();
    }
}
