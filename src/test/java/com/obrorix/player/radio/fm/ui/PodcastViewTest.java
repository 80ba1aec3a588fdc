/*
 * Tests the directory card on the main screen. A search against the stub server yields a listing,
 * and MainActivity.showPodcast shows it in the PodcastView. The card's button first subscribes and
 * then, once the podcast is stored, opens its episode page. SubscribeToPodcastTask carries out the
 * subscription, and the test starts that service by hand.
 */
package com.obrorix.player.radio.fm.ui;

import static com.obrorix.player.radio.fm.AppTestSupport.app;
import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.TINKERING;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.later;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.server.Episode;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.server.ResultCallback;
import com.obrorix.player.radio.fm.ui.task.SubscribeToPodcastTask;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** The podcast card the main screen shows for a podcast found in the directory. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PodcastViewTest {
    @Rule public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    @Test
    public void showsAFoundPodcastAndSubscribesToIt() throws Exception {
        // A one-slot array lets the callback hand its result out of the lambda.
        Episode[] found = new Episode[1];
        Thread search = new Thread(() -> get(PodcastServer.class).searchPodcasts("Tinkering", new ResultCallback<List<Episode>>() {
            @Override
            public void onSuccess(List<Episode> listings) {
                found[0] = listings.get(0);
            }
        }));
        search.start();
        // found[0] is read right after join(), so the test depends on the callback having run
        // before the search thread ends.
        search.join();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the listing is supplied, and the other arguments are null or false.
        main.showPodcast(null, found[0], null, false, null);
        PodcastView card = main.findViewById(R.id.podcast_view);
        idleUntil(() -> later(texts(card).contains("Tiny Robots")));
        // The card's texts are joined with '|' in screen order: the title, the author, then the
        // latest episode.
        assertTrue(texts(card), texts(card).startsWith("The Tinkering Hour|Workbench Media|Latest episode|Tiny Robots|Released "));
        assertTrue(texts(card).contains("Weekly builds, repairs and small electronics projects."));

        View button = card.findViewById(R.id.button_subscribe);
        assertEquals("Subscribe to podcast", button.getContentDescription());
        button.performClick();
        // The click only starts the service, which Robolectric does not run, so the test builds it
        // from the started intent and gives it one start command.
        ServiceController<SubscribeToPodcastTask> task = Robolectric.buildService(SubscribeToPodcastTask.class,
                EpisodeScreens.started(SubscribeToPodcastTask.class)).create().startCommand(0, 1);
        idleUntil(() -> get(PlaylistStore.class).findPodcastByUuid(TINKERING) != null);
        task.destroy();
        // The button's description changes once the podcast is stored, and the same button then
        // opens the page.
        idleUntil(() -> later("Open podcast".equals(button.getContentDescription())));
        button.performClick();
        // The second click starts PodcastEpisodesActivity instead of subscribing again.
        assertEquals(PodcastEpisodesActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
