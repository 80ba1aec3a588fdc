/*
 * Robolectric tests that open the episode page of the TINKERING podcast and check its list,
 * toolbar menu and dialogs against what the episode and podcast stores hold afterwards. Each test
 * subscribes first and then calls open(), which sets the page field that shown(), visible() and
 * menu() all read, so those helpers only work after open(). shown() flattens the recycler view's
 * text, and the regexes below expect each entry to be followed by a '|'. Store updates and list
 * reloads land on the main looper, so checks wait with idle() or idleUntil() before they read.
 */
package com.obrorix.player.radio.fm.ui;

import static com.obrorix.player.radio.fm.AppTestSupport.app;
import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.FIXING_A_RADIO;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.TINKERING;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.TINY_ROBOTS;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.episode;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.materialDialog;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.press;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.subscribe;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.later;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.service.DownloadService;
import com.obrorix.player.radio.fm.ui.task.UnsubscribeFromPodcastTask;

import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The podcast page: its episodes and its menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PodcastEpisodesScreenTest {
    /**
     * The rule's stub server answers the app's requests, and the share test checks that links
     * start with its url().
     */
    @Rule public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    /**
     * Null until open() runs, and reassigned by each call to it.
     */
    private ActivityController<PodcastEpisodesActivity> page;

    private PodcastEpisodesActivity open() {
        // setup() takes the activity through create, start and resume, and the extra selects which
        // podcast the page shows.
        page = Robolectric.buildActivity(PodcastEpisodesActivity.class, new Intent().putExtra("EXTRA_PODCAST_UUID", TINKERING)).setup();
        // Episodes load asynchronously, so the page is only returned once the first unplayed title
        // is on screen.
        idleUntil(() -> shown().contains("Tiny Robots"));
        return page.get();
    }

    private String shown() {
        return texts(page.get().findViewById(R.id.recycler_view));
    }

    private boolean visible(int id) {
        // Menu visibility is recomputed in work posted to the main looper, so the looper is
        // drained before the item is read.
        idle();
        return page.get().getToolbar().getMenu().findItem(id).isVisible();
    }

    private void menu(int id) {
        // clickMenuItem reports whether the activity handled the item, so an item the activity
        // ignores fails the test here rather than later.
        assertTrue(shadowOf(page.get()).clickMenuItem(id));
        idle();
    }

    @Test
    public void listsItsEpisodesUnplayedFirst() {
        subscribe(TINKERING);
        open();
        // Tiny Robots sits above a Played Episodes header, and Fixing a Radio, which the
        // subscribed data has as played, sits below it; the message shows the actual text on
        // failure.
        assertTrue(shown(), shown().matches(".*Tiny Robots\\|.*Played Episodes\\|.*Fixing a Radio\\|.*"));
    }

    @Test
    public void sortsByTheChosenOrder() {
        subscribe(TINKERING);
        get(EpisodeStore.class).markUnplayed(episode(FIXING_A_RADIO), false); // back to unplayed
        open();
        // With no order chosen, the newer episode comes first.
        assertTrue(shown().indexOf("Tiny Robots") < shown().indexOf("Fixing a Radio"));
        menu(R.id.sort);
        materialDialog().getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick(); // Oldest to newest
        idleUntil(() -> shown().indexOf("Fixing a Radio") < shown().indexOf("Tiny Robots"));
        // The choice is saved on the podcast record, not only applied to the list.
        assertEquals(2, get(PlaylistStore.class).findPodcastByUuid(TINKERING).getEpisodesSortOrder());
    }

    @Test
    public void downloadsAllThenPauses() throws Exception {
        subscribe(TINKERING);
        // Downloads need a bound service, and the finally block stops it even when an assertion
        // fails.
        DownloadService downloads = EpisodeScreens.bindDownloads();
        // Try-with-resources closes the server socket when the block exits.
        try (ServerSocket slow = EpisodeScreens.slowServer(true)) {
            open();
            menu(R.id.download_all);
            // Only Tiny Robots is offered because Fixing a Radio is played, so the count is 1, and
            // the warning shows because the test device is not on WiFi.
            assertTrue(materialDialog().getContentView().getText().toString().matches("Download all 1 episodes \\(.*\\)\\? You're not currently on WiFi\\."));
            press(DialogAction.POSITIVE);
            idleUntil(() -> episode(TINY_ROBOTS).getDownloadStatus() == DownloadStatus.DOWNLOADING);
            // The played episode is left out of the batch.
            assertEquals(DownloadStatus.NOT_DOWNLOADED, episode(FIXING_A_RADIO).getDownloadStatus());
            // The pattern requires a progress of at least 1%, so bytes must have arrived before
            // the menu is checked.
            idleUntil(() -> later(shown().matches("(?s).*\\|Downloading\\.\\.\\.\nTiny Robots\\|[1-9]\\d*%\\|.*")));
            // While a download runs, the menu offers pause instead of download all.
            assertTrue(visible(R.id.pause_downloads) && !visible(R.id.download_all));
            menu(R.id.pause_downloads);
            // Pausing drops the episode back to not downloaded rather than to a paused state.
            idleUntil(() -> episode(TINY_ROBOTS).getDownloadStatus() == DownloadStatus.NOT_DOWNLOADED);
        } finally {
            EpisodeScreens.stopDownloads(downloads);
        }
    }

    @Test
    public void marksAllPlayedThenAllUnplayed() {
        subscribe(TINKERING);
        open();
        // Both items show because the list holds one unplayed and one played episode.
        assertTrue(visible(R.id.mark_all_played) && visible(R.id.mark_all_unplayed));
        menu(R.id.mark_all_played);
        press(DialogAction.POSITIVE);
        idleUntil(() -> episode(TINY_ROBOTS).isCompleted());
        // With every episode played, the list opens with the header.
        idleUntil(() -> shown().startsWith("Played Episodes|"));
        // Mark all played hides once nothing is left unplayed.
        assertTrue(!visible(R.id.mark_all_played) && visible(R.id.mark_all_unplayed));
        menu(R.id.mark_all_unplayed);
        press(DialogAction.POSITIVE);
        idleUntil(() -> episode(TINY_ROBOTS).isNotPlayed() && episode(FIXING_A_RADIO).isNotPlayed());
        idleUntil(() -> !shown().contains("Played Episodes"));
    }

    @Test
    public void subscribesAndUnsubscribesFromThePage() {
        subscribe(TINKERING);
        PlaylistStore podcasts = get(PlaylistStore.class);
        // Turning the subscription off gives the page an unsubscribed podcast, whose menu offers
        // subscribe and delete.
        podcasts.setSubscribed(podcasts.findPodcastByUuid(TINKERING), false);
        open();
        assertTrue(visible(R.id.subscribe) && visible(R.id.delete) && !visible(R.id.unsubscribe));
        menu(R.id.subscribe);
        // Subscribing takes effect at once, with no confirmation dialog.
        assertTrue(podcasts.findPodcastByUuid(TINKERING).isSubscribed());
        assertTrue(!visible(R.id.subscribe) && !visible(R.id.delete) && visible(R.id.unsubscribe));
        menu(R.id.unsubscribe);
        press(DialogAction.POSITIVE);
        // Confirming unsubscribe closes the page, while UnsubscribeFromPodcastTask does the
        // removal itself.
        assertTrue(page.get().isFinishing());
        // Robolectric only records a started service, so the test builds the service from the
        // intent the page started and delivers one start command.
        ServiceController<UnsubscribeFromPodcastTask> task = Robolectric.buildService(UnsubscribeFromPodcastTask.class,
                EpisodeScreens.started(UnsubscribeFromPodcastTask.class)).create().startCommand(0, 1);
        // The task may remove the podcast or only flag it as deleted, and the test accepts either.
        idleUntil(() -> podcasts.findPodcastByUuid(TINKERING) == null || podcasts.findPodcastByUuid(TINKERING).isDeleted());
        task.destroy();
    }

    @Test
    public void deletesAnUnsubscribedPodcast() {
        subscribe(TINKERING);
        PlaylistStore podcasts = get(PlaylistStore.class);
        podcasts.setSubscribed(podcasts.findPodcastByUuid(TINKERING), false);
        open();
        menu(R.id.delete);
        // Delete asks through a platform AlertDialog rather than a MaterialDialog, so the test
        // uses the shadow's latest alert.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After one idle pass, both the podcast and its episodes are gone from the stores.
        assertNull(podcasts.findPodcastByUuid(TINKERING));
        assertNull(episode(TINY_ROBOTS));
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void sharesALinkToThePodcast() {
        subscribe(TINKERING);
        open();
        menu(R.id.share);
        // The share link is built asynchronously, so the test waits for a started activity.
        idleUntil(() -> shadowOf(page.get()).peekNextStartedActivity() != null);
        // The started intent is a chooser, and the share intent sits inside it under EXTRA_INTENT.
        Intent share = shadowOf(page.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The link is built on the stub server's address with a /s/ path.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(server.url() + "/s/"));
    }

    @Test
    public void loadsOlderEpisodesAsPlayedOnceKeepingAll() {
        subscribe(TINKERING);
        PlaylistStore podcasts = get(PlaylistStore.class);
        // A keep limit is set so that asking for more episodes first brings up the auto cleanup
        // dialog used below.
        podcasts.setEpisodesToKeep(podcasts.findPodcastByUuid(TINKERING), 2);
        open();
        page.get().findViewById(R.id.more_episodes_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // turn off auto cleanup
        idle();
        // Turning cleanup off leaves the keep setting at 0, which the test name reads as keeping
        // all.
        assertEquals(0, podcasts.findPodcastByUuid(TINKERING).getEpisodesToKeep(app()));
        idleUntil(() -> shown().contains("Soldering Without Tears"));
        // Older episodes arrive already marked completed.
        assertEquals(PlayStatus.COMPLETED, episode("90c192cf-d3ac-44af-8f21-ddb66cad4a26").getPlayingStatus());
        // The load-more button hides once the older episodes are in.
        assertFalse(page.get().findViewById(R.id.more_episodes_btn).isShown());
        // Counting rows in the store shows that the loaded episodes were saved, not only shown.
        assertEquals(4, get(EpisodeStore.class).countWhere("podcast_id = '" + TINKERING + "'"));
    }
}
