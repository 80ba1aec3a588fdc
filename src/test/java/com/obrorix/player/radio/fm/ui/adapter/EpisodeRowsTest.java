/*
 * Tests the rows of the TINKERING podcast page: the control button, its popup menu, a swipe and
 * multi-select. Every test starts from a page that openThePage() opens with the download service
 * bound. stop() unbinds the service and closes the silent server when a test opened one. row()
 * finds the on-screen holder for an episode, and chooseFromMenu() long-clicks the row's control
 * button and fires a popup item. swipe() turns the row's pager, and undo() finds the snackbar
 * action; all four read the page field that openThePage() sets.
 */
package com.obrorix.player.radio.fm.ui.adapter;

import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.FIXING_A_RADIO;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.TINKERING;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.TINY_ROBOTS;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.episode;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.subscribe;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;

import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.UpNextEntry;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.service.DownloadService;
import com.obrorix.player.radio.fm.service.PlaybackService;
import com.obrorix.player.radio.fm.ui.EpisodeScreens;
import com.obrorix.player.radio.fm.ui.PodcastEpisodesActivity;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** An episode list's rows: their button, menu, swipe and multi-select, on the podcast page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class EpisodeRowsTest {
    @Rule public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    private PodcastEpisodesActivity page;
    private DownloadService downloads;
    /**
     * This stays null unless a test opens it, and stop() closes it only then.
     */
    private ServerSocket silent;

    @Before
    public void openThePage() throws Exception {
        subscribe(TINKERING);
        downloads = EpisodeScreens.bindDownloads();
        page = Robolectric.buildActivity(PodcastEpisodesActivity.class, new Intent().putExtra("EXTRA_PODCAST_UUID", TINKERING)).setup().get();
        // Episodes load asynchronously, so tests start once the first title shows.
        idleUntil(() -> shown().contains("Tiny Robots"));
    }

    @After
    public void stop() throws Exception {
        EpisodeScreens.stopDownloads(downloads);
        if (silent != null) {
            silent.close();
        }
    }

    private String shown() {
        return texts(page.findViewById(R.id.recycler_view));
    }

    private EpisodeViewHolder row(String uuid) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            // Header rows use other holder types and are passed over.
            if (holder instanceof EpisodeViewHolder && uuid.equals(((EpisodeViewHolder) holder).episode.getUuid())) {
                return (EpisodeViewHolder) holder;
            }
        }
        // Only rows currently laid out are searched, so an episode that is off screen also ends up
        // here.
        throw new AssertionError("no row for " + uuid);
    }

    private void swipe(String uuid) {
        EpisodeViewHolder row = row(uuid);
        // The jump to the second page is not animated, and the row acts when the pager settles, so
        // the idle state is delivered by hand; idle() then runs the store update.
        row.pager.setCurrentItem(1, false);
        row.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        idle();
    }

    private View undo() {
        for (View view : page.getWindow().getDecorView().getTouchables()) {
            // The snackbar's action button is found by the design library's id.
            if (view.getId() == android.support.design.R.id.snackbar_action) {
                return view;
            }
        }
        throw new AssertionError("no Undo on screen");
    }

    @Test
    public void theButtonDownloadsAndTheMenuStopsIt() throws Exception {
        silent = EpisodeScreens.silentServer();
        // Being on WiFi skips the metered-network confirmation seen in the last test, so the click
        // starts the download directly.
        EpisodeScreens.onWifi();
        row(TINY_ROBOTS).controlButtonWrapper.performClick();
        idleUntil(() -> episode(TINY_ROBOTS).getDownloadStatus() == DownloadStatus.DOWNLOADING);
        idleUntil(() -> shown().contains("Downloading...\nTiny Robots"));
        // Choosing stop downloading from the row's menu returns the episode to not downloaded.
        chooseFromMenu(TINY_ROBOTS, R.id.stop_downloading);
        idleUntil(() -> episode(TINY_ROBOTS).getDownloadStatus() == DownloadStatus.NOT_DOWNLOADED);
    }

    private void chooseFromMenu(String uuid, int item) {
        row(uuid).controlButtonWrapper.performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The item must be visible in the menu as shown for this row, not merely present.
        assertTrue(menu.getMenu().findItem(item).isVisible());
        // The popup is not clicked through; instead its listener is called directly with the item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    @Test
    public void theMenuHandsEpisodesToOtherApps() {
        chooseFromMenu(FIXING_A_RADIO, R.id.stream_in_external);
        Intent stream = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, stream.getAction());
        // Streaming hands the remote download URL to another app.
        assertEquals(episode(FIXING_A_RADIO).getDownloadUrl(), stream.getDataString());

        EpisodeScreens.onWifi();
        row(TINY_ROBOTS).controlButtonWrapper.performClick();
        idleUntil(() -> episode(TINY_ROBOTS).isDownloaded());
        idleUntil(() -> shown().contains("Tiny Robots|"));
        chooseFromMenu(TINY_ROBOTS, R.id.play_in_external);
        Intent play = shadowOf(page).getNextStartedActivity();
        // A downloaded episode is passed on as a file provider content URI, and 51 is the length
        // of the expected prefix.
        assertEquals("content://com.obrorix.player.radio.fm.fileprovider/", play.getDataString().substring(0, 51));
        // The intent carries the audio type as well as the URI.
        assertEquals("audio/wav", play.getType());
    }

    @Test
    public void playAllFromHereQueuesTheUnplayedAfterItInThePagesOrder() {
        get(EpisodeStore.class).markUnplayed(episode(FIXING_A_RADIO), true); // unplayed
        idleUntil(() -> !shown().contains("Played Episodes"));
        // A playback service is started with Tiny Robots's URL before the menu is used, and the
        // finally block stops it.
        ServiceController<PlaybackService> playback = EpisodeScreens.startPlayback(episode(TINY_ROBOTS).getDownloadUrl());
        PlaybackController player = get(PlaybackController.class);
        try {
            chooseFromMenu(TINY_ROBOTS, R.id.play_all);
            List<String> queue = new ArrayList<>();
            // The queue is read back as episode UUIDs, in order.
            for (UpNextEntry entry : player.getPlayQueue().getQueue(true, 0)) {
                queue.add(entry.getEpisodeUuid());
            }
            // Fixing a Radio follows Tiny Robots because it is unplayed and comes after it in the
            // page's order.
            assertEquals(Arrays.asList(TINY_ROBOTS, FIXING_A_RADIO), queue);
        } finally {
            player.stopPlayback();
            playback.destroy();
        }
    }

    @Test
    public void aSwipeMarksPlayedUntilUndone() {
        swipe(TINY_ROBOTS);
        // The swipe marks the episode played at once, before any timeout.
        assertEquals(PlayStatus.COMPLETED, episode(TINY_ROBOTS).getPlayingStatus());
        // Undo on the snackbar puts the episode back to not played.
        undo().performClick();
        idle();
        assertEquals(PlayStatus.NOT_PLAYED, episode(TINY_ROBOTS).getPlayingStatus());
        swipe(TINY_ROBOTS);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the snackbar times out
        // Without undo, the played status stays after the snackbar has gone.
        assertEquals(PlayStatus.COMPLETED, episode(TINY_ROBOTS).getPlayingStatus());
        idleUntil(() -> shown().startsWith("Played Episodes|"));
        swipe(FIXING_A_RADIO); // a played one goes back to unplayed, with no undo
        assertEquals(PlayStatus.NOT_PLAYED, episode(FIXING_A_RADIO).getPlayingStatus());
    }

    @Test
    public void selectedEpisodesAreMarkedPlayedOrDeletedTogether() {
        get(EpisodeStore.class).markUnplayed(episode(FIXING_A_RADIO), true); // unplayed
        idleUntil(() -> !shown().contains("Played Episodes"));
        // A long click starts selection with Tiny Robots, and a plain click then adds Fixing a
        // Radio.
        row(TINY_ROBOTS).rowButton.performLongClick();
        row(FIXING_A_RADIO).rowButton.performClick();
        // The action mode's buttons live in the window's decor view, not in the page's content.
        page.getWindow().getDecorView().findViewById(R.id.mark_as_played).performClick();
        idleUntil(() -> episode(TINY_ROBOTS).isCompleted() && episode(FIXING_A_RADIO).isCompleted());
        idleUntil(() -> shown().startsWith("Played Episodes|"));
        row(TINY_ROBOTS).rowButton.performLongClick();
        // Only the one selected played episode is deleted, and the other stays in the list.
        page.getWindow().getDecorView().findViewById(R.id.delete).performClick();
        idleUntil(() -> !shown().contains("Tiny Robots"));
        // Deletion may remove the episode or only flag it as deleted.
        assertTrue(episode(TINY_ROBOTS) == null || episode(TINY_ROBOTS).isDeleted());
        assertTrue(shown().contains("Fixing a Radio"));
    }

    @Test
    public void onAMeteredNetworkTheDownloadIsConfirmed() throws Exception {
        silent = EpisodeScreens.silentServer();
        // Without the WiFi setting, the click asks before downloading.
        row(TINY_ROBOTS).controlButtonWrapper.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // Later
        idleUntil(() -> episode(TINY_ROBOTS).getDownloadStatus() == DownloadStatus.WAITING_FOR_WIFI);
        row(FIXING_A_RADIO).controlButtonWrapper.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Download
        idleUntil(() -> episode(FIXING_A_RADIO).getDownloadStatus() == DownloadStatus.DOWNLOADING);
        // Choosing Download for the second episode leaves the first still waiting for WiFi.
        assertEquals(DownloadStatus.WAITING_FOR_WIFI, episode(TINY_ROBOTS).getDownloadStatus());
    }
}
