/*
 * Opens filters, manual playlists and the downloads list from the main screen's drawer. It checks
 * what their lists show, and how menu actions, swipes, row buttons and download controls change
 * the stored episodes. Podcasts come from the stub server through EpisodeScreens.subscribe, which
 * leaves Tiny Robots unplayed and Fixing a Radio played. main holds the activity each test
 * launches, and shown flattens the current page's visible texts, each followed by "|". The tall
 * screen qualifier gives room for more rows to be laid out as children of the RecyclerView, which
 * is the only place row looks.
 */
package com.obrorix.player.radio.fm.ui;

import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.FIXING_A_RADIO;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.TINKERING;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.TINY_ROBOTS;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.episode;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.press;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.subscribe;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.service.DownloadService;
import com.obrorix.player.radio.fm.ui.adapter.EpisodeViewHolder;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Filters, playlists and the downloads list, opened from the drawer of the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PlaylistScreenTest {
    /**
     * The stub server that subscriptions and downloads in these tests reach.
     */
    @Rule public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    /**
     * This is set by launchAndOpen or by the downloads test, and read by every helper below.
     */
    private MainActivity main;

    /**
     * drawerRow is a position in the drawer's list; with one filter, row 1 is that filter.
     */
    private PlaylistFragment launchAndOpen(int drawerRow) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No page is open yet, so the list with this id is the drawer's.
        ListView drawer = main.findViewById(android.R.id.list);
        drawer.performItemClick(null, drawerRow, 0);
        return shownList();
    }

    private PlaylistFragment shownList() {
        // idle runs the page change the click posted; the cast throws ClassCastException if the
        // new page is not a list.
        idle();
        return (PlaylistFragment) main.getCurrentFragment();
    }

    private String shown() {
        // Only the current page's view is read, so drawer texts are left out.
        return texts(main.getCurrentFragment().getView());
    }

    private void menu(int id) {
        // clickMenuItem returns false when no item with this id is handled, which fails the test
        // here.
        assertTrue(shadowOf(main).clickMenuItem(id));
        idle();
    }

    @Test
    public void aFilterFromTheDrawerListsItsEpisodes() {
        subscribe(TINKERING);
        get(PodcastStore.class).findOrCreateFolder("Unplayed", false);
        // Row 1 is the only filter, Unplayed.
        launchAndOpen(1);
        assertEquals("Unplayed", main.getTitle().toString());
        idleUntil(() -> shown().contains("Tiny Robots"));
        assertFalse(shown().contains("Fixing a Radio")); // played
    }

    @Test
    public void aRowShowsThePictureSavedFromItsFileWhenTheSettingsUseIt() throws Exception {
        subscribe(TINKERING);
        get(PodcastStore.class).findOrCreateFolder("Unplayed", false);
        PreferenceManager.getDefaultSharedPreferences(AppTestSupport.app()).edit().putBoolean("useEmbeddedArtwork", true).commit();
        File picture = get(FileStorage.class).getEpisodeImageFile(episode(TINY_ROBOTS)); // where the download saves it
        // The file only has to exist; its single byte is never decoded, since the test compares
        // only the path the request names.
        Files.write(picture.toPath(), new byte[] {1});
        launchAndOpen(1);
        idleUntil(() -> shown().contains("Tiny Robots"));
        // Glide keeps the image's request as the view's tag (it cannot open local files under this JVM, so what it loads is read there)
        Object request = row(TINY_ROBOTS).artwork.getTag();
        // Glide's request keeps what it loads in a private field named "model", read here by
        // reflection.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(picture.getAbsolutePath(), model.get(request));
    }

    @Test
    public void itsMenuMarksAllPlayedAndRemovesIt() {
        subscribe(TINKERING);
        Playlist filter = get(PodcastStore.class).findOrCreateFolder("Unplayed", false);
        launchAndOpen(1);
        idleUntil(() -> shown().contains("Tiny Robots"));
        menu(R.id.mark_as_played);
        // The menu action asks first, and the positive button confirms it.
        press(DialogAction.POSITIVE);
        idleUntil(() -> episode(TINY_ROBOTS).isCompleted());
        // Once the episode is played, the unplayed filter is empty and shows its empty view.
        idleUntil(() -> main.findViewById(android.R.id.empty).isShown());
        // Removing the filter deletes it and goes back to the Podcasts page.
        menu(R.id.remove_playlist);
        press(DialogAction.POSITIVE);
        idle();
        assertNull(get(PodcastStore.class).getFolderById(filter.getId()));
        assertTrue(main.getCurrentFragment() instanceof PodcastsFragment);
    }

    @Test
    public void anEmptyFilterOrPlaylistSaysSo() {
        get(PodcastStore.class).findOrCreateFolder("Unplayed", false);
        get(PodcastStore.class).findOrCreateFolder("Workshop", true);
        launchAndOpen(1);
        idleUntil(() -> main.findViewById(android.R.id.empty).isShown());
        // Equality, not contains, so the empty page must show that one text and nothing else.
        assertEquals("No episodes match this filter|", shown());
        ((ListView) main.findViewById(android.R.id.list)).performItemClick(null, 4, 0);
        // The drawer row clicked just before is 4: the filter is at 1, the add row at 2 and the
        // playlists' header at 3, so the playlist comes next.
        shownList();
        idleUntil(() -> main.findViewById(android.R.id.empty).isShown());
        assertEquals("No episodes in this playlist|", shown());
    }

    private EpisodeViewHolder row(String uuid) {
        // Only rows attached as children are searched, so a row scrolled out of view ends in the
        // AssertionError.
        RecyclerView list = main.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(i));
            if (row instanceof EpisodeViewHolder && ((EpisodeViewHolder) row).episode.getUuid().equals(uuid)) {
                return (EpisodeViewHolder) row;
            }
        }
        throw new AssertionError("no row for " + uuid);
    }

    private void swipe(String uuid) {
        EpisodeViewHolder row = row(uuid);
        // The row's pager jumps to its second page without animation; calling the scroll state
        // listener by hand with IDLE is what makes the row act on the swipe.
        row.pager.setCurrentItem(1, false);
        row.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        idle();
    }

    @Test
    public void aSwipedEpisodeLeavesAFilterOfUnplayedWithItsDay() {
        subscribe(TINKERING);
        subscribe("d23f0824-128b-4f33-8c5c-7fd0a6a3a450"); // Night Sky Notes: Meteor Showers unplayed
        get(PodcastStore.class).findOrCreateFolder("Unplayed", false);
        launchAndOpen(1);
        // The list starts with the newest day, Meteor Showers on 1 April, and each day header
        // comes before its episodes.
        idleUntil(() -> shown().startsWith("1 April 2017|Night Sky Notes|Meteor Showers|") && shown().contains("|27 March 2017|The Tinkering Hour|Tiny Robots|"));
        swipe(TINY_ROBOTS);
        idleUntil(() -> !shown().contains("Tiny Robots"));
        // The day header goes away together with the only episode under it.
        assertFalse(shown().contains("27 March 2017"));
        // Swiping in a filter marks the episode played.
        assertTrue(episode(TINY_ROBOTS).isCompleted());
    }

    @Test
    public void aManualPlaylistIsSortedAndLosesRemovedAndSwipedEpisodes() {
        subscribe(TINKERING);
        PodcastStore playlists = get(PodcastStore.class);
        Playlist workshop = playlists.findOrCreateFolder("Workshop", true);
        playlists.addEpisodeToFolder(workshop, episode(TINY_ROBOTS));
        playlists.addEpisodeToFolder(workshop, episode(FIXING_A_RADIO));
        launchAndOpen(3); // below the add row and the playlists' header
        // Checking indexOf >= 0 first makes sure Tiny Robots is listed, since a missing title
        // gives -1, which would also pass the order check.
        idleUntil(() -> shown().indexOf("Tiny Robots") >= 0 && shown().indexOf("Tiny Robots") < shown().indexOf("Fixing a Radio"));
        menu(R.id.playlist_sort_oldest_to_newest);
        // Once sorted oldest to newest, Fixing a Radio comes before Tiny Robots.
        idleUntil(() -> shown().indexOf("Fixing a Radio") < shown().indexOf("Tiny Robots"));

        // A long click on the row's button opens a menu in the window's decor view that holds the
        // remove item.
        row(FIXING_A_RADIO).rowButton.performLongClick();
        main.getWindow().getDecorView().findViewById(R.id.playlist_remove).performClick();
        idleUntil(() -> !shown().contains("Fixing a Radio"));
        swipe(TINY_ROBOTS);
        // A second of the main looper's clock passes, so work the swipe posted with a delay comes
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> playlists.countEpisodesFor(workshop.getId(), get(EpisodeStore.class), null) == 0);
        // In a manual playlist the swipe only removes the episode, so Tiny Robots is still not
        // played.
        assertTrue(episode(TINY_ROBOTS).isNotPlayed());
        assertTrue(episode(FIXING_A_RADIO).isCompleted()); // as it was
    }

    @Test
    public void downloadsAreRetriedCancelledAndPaused() throws Exception {
        subscribe(TINKERING);
        EpisodeStore episodes = get(EpisodeStore.class);
        for (String uuid : new String[] {TINY_ROBOTS, FIXING_A_RADIO}) {
            Episode failed = episode(uuid);
            // Both episodes start as failed downloads with an attempt stamped, so the downloads
            // list shows them as failed.
            episodes.updateEpisodeInfo(failed, DownloadStatus.DOWNLOAD_FAILED, false);
            episodes.stampDownloadAttempt(failed); // stamps the download attempt
        }
        // The download service is bound before the screen opens, so retried downloads have a
        // service to queue on.
        DownloadService downloads = EpisodeScreens.bindDownloads();
        // The silent server keeps both downloads running; closing the socket at the end of the try
        // ends its accept thread.
        try (ServerSocket silent = EpisodeScreens.silentServer()) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The drawer's downloads option opens the downloads list.
            main.findViewById(R.id.downloads_option).performClick();
            shownList();
            idleUntil(() -> shown().contains("Download failed: Tiny Robots"));
            menu(R.id.retry_downloads);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Download, though not on WiFi
            idleUntil(() -> episode(TINY_ROBOTS).isDownloading() && episode(FIXING_A_RADIO).isDownloading());
            idleUntil(() -> shown().contains("Downloading: Tiny Robots"));
            row(TINY_ROBOTS).controlButtonWrapper.performClick(); // cancel
            // Cancelling returns only Tiny Robots to not downloaded; the other download keeps
            // running.
            idleUntil(() -> episode(TINY_ROBOTS).getDownloadStatus() == DownloadStatus.NOT_DOWNLOADED);
            assertTrue(episode(FIXING_A_RADIO).isDownloading());
            // Pausing stops the remaining download and sets it back to not downloaded.
            menu(R.id.pause_downloads);
            idleUntil(() -> episode(FIXING_A_RADIO).getDownloadStatus() == DownloadStatus.NOT_DOWNLOADED);
        } finally {
            // This runs in finally, so download threads are stopped and awaited even when the test
            // fails.
            EpisodeScreens.stopDownloads(downloads);
        }
    }
}
