/*
 * Launches MainActivity under Robolectric and checks which page it opens first, how the drawer
 * counts podcasts and switches pages, where launch intents, links, shortcuts and notification
 * extras lead, and how the back and menu keys behave. It also checks a few side effects of a
 * launch: scheduling playback sync, skipping the refresh on open, and offering a new location when
 * storage is missing. launch builds and idles a screen, settle steps the drawer's slide forward,
 * and subscribe stores a podcast through PlaylistStore. Several tests launch more than once; each
 * launch is a new activity that reads the same stores and the Settings2 values the test changed
 * before it.
 */
package com.obrorix.player.radio.fm.ui;

import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.PlaybackSyncReceiver;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.server.RefreshPodcastsTask;
import com.obrorix.player.radio.fm.ui.discover.DiscoverFragment;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.storage.StorageVolumes;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The main screen as launched: the first page, the drawer, launch intents and links, keys. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The stub server the app's lookups reach during each test.
     */
    @Rule
    public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    /**
     * This is fetched once per test instance; startup page and storage location set through it are
     * read by the activities launched afterwards.
     */
    private final Settings2 settings = get(Settings2.class);

    /**
     * A null intent launches the screen as the launcher would; setup reaches resume and idle runs
     * the posted work, so getCurrentFragment is settled when the test reads it.
     */
    static MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the drawer's slide to its end (Robolectric draws no frames, which would step it). */
    static void settle(MainActivity activity) {
        // Ten steps of 100 ms move the clock one second; computeScroll on the DrawerLayout after
        // each step advances its slide to match.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            activity.findViewById(R.id.drawer_layout).computeScroll();
        }
        idle();
    }

    /** Subscribes as the app does; the first episode stays unplayed. */
    public static Podcast2 subscribe(String uuid, String title, String... episodeUuids) throws Exception {
        Podcast2 podcast = new Podcast2();
        podcast.setUuid(uuid);
        podcast.setTitle(title);
        Episode[] episodes = new Episode[episodeUuids.length];
        for (int i = 0; i < episodes.length; i++) {
            episodes[i] = new Episode();
            episodes[i].setUuid(episodeUuids[i]);
            episodes[i].setPodcastId(uuid);
            // Dates fall as the index rises, so the first uuid is the newest: with three episodes
            // they are 3000, 2000 and 1000 ms after the epoch.
            episodes[i].setPublishedDate(new Date(1000L * (episodes.length - i)));
            // Every episode starts not played and not downloaded.
            episodes[i].setPlayingStatus(PlayStatus.NOT_PLAYED);
            episodes[i].setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
        }
        podcast.setEpisodes(Arrays.asList(episodes));
        get(PlaylistStore.class).setPlaylistFlag(podcast, true);
        // The tests read the podcast back through the stores; the returned object is only a
        // convenience.
        return podcast;
    }

    @Test
    public void firstScreenIsDiscoverThenPodcastsThenTheSavedPage() throws Exception {
        // With nothing subscribed, the first page is Discover.
        assertTrue(launch(null).getCurrentFragment() instanceof DiscoverFragment);

        subscribe("p1", "Show");
        // A single subscribed podcast makes Podcasts the first page.
        assertTrue(launch(null).getCurrentFragment() instanceof PodcastsFragment);

        Playlist filter = get(PodcastStore.class).findOrCreateFolder("Filter 1", false);
        // A saved filter uuid takes priority over both defaults.
        settings.setStartupPage(filter.getUuid());
        assertEquals(filter.getUuid(), ((PlaylistFragment) launch(null).getCurrentFragment()).getPlaylist().getUuid());

        // "1" is the value the drawer's Discover option saves, as checked below, so it brings
        // Discover back.
        settings.setStartupPage("1");
        assertTrue(launch(null).getCurrentFragment() instanceof DiscoverFragment);
    }

    @Test
    public void drawerCountsPodcastsAndOpensPages() throws Exception {
        subscribe("p1", "Show");
        subscribe("p2", "Other");
        get(PodcastStore.class).findOrCreateFolder("Filter 1", false);
        MainActivity activity = launch(null);
        activity.openDrawer();
        settle(activity);
        assertTrue(activity.isDrawerOpen());
        // Two subscriptions give a count of "2"; the filter created above does not add to it.
        assertEquals("2", ((TextView) activity.findViewById(R.id.podcasts_option).findViewById(R.id.count)).getText().toString());

        activity.findViewById(R.id.discover_option).performClick();
        idle();
        assertTrue(activity.getCurrentFragment() instanceof DiscoverFragment);
        // Choosing a page from the drawer also saves it as the startup page.
        assertEquals("1", settings.getStartupPage());

        ListView list = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.left_drawer)).getListView();
        // Row 1 of the drawer's list is the only filter here; a null view is enough for the click.
        list.performItemClick(null, 1, 0);
        idle();
        assertEquals("Filter 1", ((PlaylistFragment) activity.getCurrentFragment()).getPlaylist().getTitle());
    }

    @Test
    public void launchIntentsLinksAndShortcutsOpenTheirPages() throws Exception {
        // Episode e1 is needed later, when the notification intent names it.
        subscribe("p1", "Show", "e1");
        Playlist filter = get(PodcastStore.class).findOrCreateFolder("Filter 1", false);
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("obrorixfm://open/search"));
        assertTrue(launch(open).getCurrentFragment() instanceof DiscoverFragment);

        Intent shortcut = null;
        // Each filter has a dynamic shortcut whose id is "playlist-" plus its uuid; the loop keeps
        // the matching intent, or null if none matches.
        for (ShortcutInfo info : AppTestSupport.app().getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            shortcut = info.getId().equals("playlist-" + filter.getUuid()) ? info.getIntent() : shortcut;
        }
        assertEquals("Filter 1", ((PlaylistFragment) launch(shortcut).getCurrentFragment()).getPlaylist().getTitle());

        Intent notification = new Intent(Intent.ACTION_MAIN).putExtra("INTENT_EXTRA_ACTION", "com.obrorix.player.radio.fm.ui.MainActivity.OpenEpisode").putExtra("uuid", "e1");
        // For the OpenEpisode action the screen looks up e1's podcast and starts another activity
        // carrying that podcast's uuid.
        assertEquals("p1", shadowOf(launch(notification)).getNextStartedActivity().getStringExtra("EXTRA_PODCAST_UUID"));

        Intent downloads = new Intent("com.obrorix.player.radio.fm.DOWNLOADING_EPISODE");
        // The downloading action opens the downloads list rather than the saved startup page.
        assertEquals(Playlist.DOWNLOADS_UUID, ((PlaylistFragment) launch(downloads).getCurrentFragment()).getPlaylist().getUuid());
    }

    @Test
    public void backClosesTheDrawerThenThePageThenLeavesAndMenuOpensOptions() throws Exception {
        subscribe("p1", "Show");
        MainActivity activity = launch(null);
        activity.openDrawer();
        settle(activity);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back is consumed by closing the drawer, so the activity keeps running.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        settle(activity);
        assertFalse(activity.isDrawerOpen());
        assertFalse(activity.isFinishing());

        // An added page sits on top of Podcasts, so the next back only pops it.
        activity.addFragment(new DiscoverFragment());
        idle();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        idle();
        assertTrue(activity.getCurrentFragment() instanceof PodcastsFragment);

        // onKeyUp returns true for the menu key, which shows it is handled; the back after it,
        // with no drawer and no added page, finishes the activity.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatedScreenKeepsItsFilterOverTheStartupPage() throws Exception {
        subscribe("p1", "Show");
        Playlist filter = get(PodcastStore.class).findOrCreateFolder("Filter 1", false);
        // This screen is built without an intent and is kept as a controller so it can be
        // recreated.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().openPlaylist(filter, false);
        idle();
        // The startup page is changed after the filter is shown; recreate must restore the shown
        // filter from the saved state instead of going to the startup page.
        settings.setStartupPage("0");
        screen.recreate();
        idle();
        assertEquals("Filter 1", ((PlaylistFragment) screen.get().getCurrentFragment()).getPlaylist().getTitle());
    }

    @Test
    public void playbackStopSchedulesASyncAgainOnceTheScreenReopens() {
        // A first screen is created and destroyed before the real launch, so the receiver has to
        // react again after a screen reopens.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        launch(null);
        get(EventBus.class).sendEvent(EventType.PLAYBACK_PAUSED);
        idle();
        // The pause must leave a timer in PlaybackSyncReceiver, read by reflection from its field.
        assertNotNull(ReflectionHelpers.getField(get(PlaybackSyncReceiver.class), "timer"));
        get(EventBus.class).sendEvent(EventType.PLAYBACK_PLAYING);
        idle();
    }

    @Test
    public void resumeWithRefreshOnOpenOffStartsNoRefresh() throws Exception {
        // commit writes at once, so the setting is already in place when the launch reads it.
        PreferenceManager.getDefaultSharedPreferences(AppTestSupport.app()).edit().putBoolean("refreshOnAppOpen", false).commit();
        launch(null);
        // This waits 3.5 s of real time, so a refresh started from another thread after the launch
        // would already be recorded.
        Thread.sleep(3500);
        // getAllStartedServices lists every service intent started so far, and none of them may be
        // the refresh task.
        for (Intent started : shadowOf(AppTestSupport.app()).getAllStartedServices()) {
            assertNotEquals(RefreshPodcastsTask.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void missingStorageOffersTheDefaultLocation() {
        // The saved location does not exist, so the launch shows a dialog about it.
        settings.setStorageLocation("/gone/podcasts", "Card");
        launch(null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Storage not found", dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Pressing the positive button replaces the location with the primary storage path.
        assertEquals(StorageVolumes.getPrimaryPath(AppTestSupport.app()), settings.getStorageLocation());
    }
}
