/*
 * Robolectric tests of the settings screens for auto download, notifications, a single podcast and
 * a filter. Each test changes preferences through shared helpers and then checks both the stored
 * values and the preference summaries. podcast() reads a podcast from PlaylistStore again at each
 * assertion. fragment() idles before looking up the PreferenceFragment, and openList() clicks a
 * preference, builds the activity it launched and waits for its grid to fill. addEpisode() inserts
 * episode rows straight into the database, optionally with a small downloaded file. Summaries are
 * read after screen.pause().resume(), once a list screen has changed the selection.
 */
package com.obrorix.player.radio.fm.ui.settings;

import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static com.obrorix.player.radio.fm.ui.settings.SettingsScreensTest.addPodcast;
import static com.obrorix.player.radio.fm.ui.settings.SettingsScreensTest.choose;
import static com.obrorix.player.radio.fm.ui.settings.SettingsScreensTest.click;
import static com.obrorix.player.radio.fm.ui.settings.SettingsScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceFragment;
import android.widget.GridView;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import au.com.cytera.sqlite.DataAccess;

/** Auto download, notifications, one podcast's settings and a filter's settings. */
@RunWith(RobolectricTestRunner.class)
public class PodcastSettingsScreensTest {

    /**
     * Looked up again on every call, so each assertion reads the podcast from the store.
     */
    private static Podcast2 podcast(String uuid) {
        return get(PlaylistStore.class).findPodcastByUuid(uuid);
    }

    private static PreferenceFragment fragment(ActivityController<? extends Activity> controller) {
        // Fragment transactions run on the main looper, so the looper is idled before the fragment
        // is looked up by its container.
        idle();
        return (PreferenceFragment) controller.get().getFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens the per-podcast list the fragment's preference starts, once its podcasts show. */
    private static <T extends BasePodcastListActivity> T openList(PreferenceFragment from, String key, Class<T> type) {
        click(from, key);
        Intent intent = shadowOf(from.getActivity()).getNextStartedActivity();
        T list = Robolectric.buildActivity(type, intent).setup().get();
        GridView grid = (GridView) list.findViewById(R.id.list);
        // Waits until every adapter item has a laid-out child and at least one exists, so the
        // tests' getChildAt calls reach bound rows.
        idleUntil(() -> grid.getChildCount() == grid.getAdapter().getCount() && grid.getChildCount() > 0);
        return list;
    }

    /**
     * The title is set to the uuid. played gives COMPLETED and downloaded gives DOWNLOADED. A
     * downloaded episode gets a three-byte file at the FileStorage path, and its absolute path is
     * recorded so tests can check later whether the file was deleted.
     */
    public static Episode addEpisode(String podcastUuid, String uuid, long published, boolean downloaded, boolean played) throws Exception {
        Episode episode = new Episode();
        episode.setUuid(uuid);
        episode.setPodcastId(podcastUuid);
        episode.setTitle(uuid);
        episode.setPublishedDate(new Date(published));
        episode.setPlayingStatus(played ? PlayStatus.COMPLETED : PlayStatus.NOT_PLAYED);
        episode.setDownloadStatus(downloaded ? DownloadStatus.DOWNLOADED : DownloadStatus.NOT_DOWNLOADED);
        if (downloaded) {
            File file = get(FileStorage.class).getEpisodeFile(episode);
            // The stream is closed by try-with-resources before the path is stored or the row is
            // inserted.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[] {1, 2, 3});
            }
            episode.setDownloadedFilePath(file.getAbsolutePath());
        }
        get(DataAccess.class).insert2(episode);
        return episode;
    }

    @Test
    public void autoDownloadIsChosenPerPodcastOrForAll() {
        addPodcast("a", "Alpha");
        addPodcast("b", "Beta");
        ActivityController<AutoDownloadSettingsActivity> screen = Robolectric.buildActivity(AutoDownloadSettingsActivity.class).setup();
        PreferenceFragment settings = fragment(screen);
        assertEquals("None selected", settings.findPreference("autoDownloadPodcastsPreference").getSummary());

        AutoDownloadPodcastsActivity list = openList(settings, "autoDownloadPodcastsPreference", AutoDownloadPodcastsActivity.class);
        ((GridView) list.findViewById(R.id.list)).getChildAt(1).performClick();
        assertTrue(podcast("b").isAutoDownload());
        assertFalse(podcast("a").isAutoDownload());
        screen.pause().resume();
        assertEquals("1 podcast", settings.findPreference("autoDownloadPodcastsPreference").getSummary());

        // The tick item selects every podcast, which changes the summary from "1 podcast" to "All
        // podcasts". The cancel item then clears them all.
        shadowOf(list).clickMenuItem(R.id.action_tick);
        assertTrue(podcast("a").isAutoDownload());
        screen.pause().resume();
        assertEquals("All podcasts", settings.findPreference("autoDownloadPodcastsPreference").getSummary());
        shadowOf(list).clickMenuItem(R.id.action_cancel);
        assertFalse(podcast("a").isAutoDownload() || podcast("b").isAutoDownload());

        // Wi-Fi only off also turns off and locks the hotspot option
        click(settings, "autoDownloadOnlyDownloadOnWifi");
        assertFalse(settings.findPreference("autoDownloadIncludeMobileHotspots").isEnabled());
        assertFalse(get(Settings2.class).isAutoDownloadIncludeHotspots());
    }

    @Test
    public void notificationsAreChosenPerPodcastWithSoundAndVibration() {
        addPodcast("a", "Alpha");
        addPodcast("b", "Beta");
        ActivityController<NotificationsSettingsActivity> screen = Robolectric.buildActivity(NotificationsSettingsActivity.class).setup();
        PreferenceFragment settings = fragment(screen);

        NotificationsPodcastsActivity list = openList(settings, "notificationPodcasts", NotificationsPodcastsActivity.class);
        ((GridView) list.findViewById(R.id.list)).getChildAt(0).performClick();
        assertTrue(podcast("a").isShowNotifications());
        assertFalse(podcast("b").isShowNotifications());
        shadowOf(list).clickMenuItem(R.id.action_tick);
        assertTrue(podcast("b").isShowNotifications());
        screen.pause().resume();
        assertEquals("All podcasts", settings.findPreference("notificationPodcasts").getSummary());

        // the sound picker answers "Silent"
        click(settings, "notificationRingtone");
        Intent picker = shadowOf(settings.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // A null picked URI means silence, which is stored as an empty ringtone string and shown
        // as "Silent".
        shadowOf(settings.getActivity()).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, (Uri) null));
        assertEquals("", get(Settings2.class).getNotificationRingtone());
        assertEquals("Silent", settings.findPreference("notificationRingtone").getSummary());

        // The value "0" is stored as vibrate 0 and summarised as "Never".
        choose(settings, "notificationVibrate", "0");
        assertEquals(0, get(Settings2.class).getNotificationVibrate());
        assertEquals("Never", settings.findPreference("notificationVibrate").getSummary());
    }

    @Test
    public void podcastSettingsKeepEpisodesStartFromAndUpNext() throws Exception {
        addPodcast("a", "Alpha");
        // Three downloaded episodes are published one, two and three days after the epoch, since
        // 86400000 ms is one day.
        File oldest = new File(addEpisode("a", "e1", 86400000L, true, false).getDownloadedFilePath());
        addEpisode("a", "e2", 2 * 86400000L, true, false);
        File newest = new File(addEpisode("a", "e3", 3 * 86400000L, true, false).getDownloadedFilePath());
        // An unknown podcast uuid makes the settings activity finish at once.
        assertTrue(SettingsScreensTest.open(PodcastSettingsActivity.class,
                new Intent().putExtra("SETTINGS_PODCAST_UUID", "gone")).getActivity().isFinishing());
        PreferenceFragment settings = SettingsScreensTest.open(PodcastSettingsActivity.class,
                new Intent().putExtra("SETTINGS_PODCAST_UUID", "a"));
        assertEquals("Alpha", SettingsScreensTest.shownTitle(settings.getActivity()));

        // Keeping one episode leaves only the newest row, e3, and deletes e1's file. The deletion
        // runs asynchronously, hence the idleUntil.
        choose(settings, "episodesToKeep", "1");
        idleUntil(() -> get(DataAccess.class).countWhere(Episode.class, "podcast_id = 'a'") == 1);
        assertEquals(Integer.valueOf(1), podcast("a").getEpisodesToKeep());
        assertEquals("e3", get(DataAccess.class).findFirst(Episode.class, "podcast_id = 'a'").getUuid());
        assertTrue(newest.exists() && !oldest.exists());

        // Typing "30" stores 30 seconds and shows it in the summary.
        type(settings, "startFrom", "30");
        assertEquals(30, podcast("a").getStartFrom());
        assertEquals("30 seconds", settings.findPreference("startFrom").getSummary());

        // Turning Up Next on first sets it to add at the bottom, and the order choice "2" then
        // switches it to the top.
        click(settings, "addToUpNext");
        assertEquals(Podcast2.AUTO_ADD_TO_UP_NEXT_BOTTOM, podcast("a").getAutoAddToUpNext());
        choose(settings, "addToUpNextOrder", "2");
        assertEquals(Podcast2.AUTO_ADD_TO_UP_NEXT_TOP, podcast("a").getAutoAddToUpNext());
        click(settings, "autoDownloadAction");
        assertTrue(podcast("a").isAutoDownload());
    }

    @Test
    public void filterSettingsSaveEachChangeUnsynced() {
        addPodcast("a", "Alpha");
        addPodcast("b", "Beta");
        PodcastStore playlists = get(PodcastStore.class);
        Playlist filter = playlists.findOrCreateFolder("New filter", false);
        filter.setAllPodcasts(true);
        // The filter is marked synced before the screen opens, so the test can see an edit reset
        // it to not synced.
        filter.setSyncStatus(Playlist.SYNC_STATUS_SYNCED);
        playlists.markFolderRead(filter);
        PreferenceFragment settings = SettingsScreensTest.open(PlaylistEditActivity.class,
                new Intent().putExtra("EXTRA_PLAYLIST_ID", filter.getId()));

        type(settings, "playlistName", "Morning");
        assertEquals("Morning", SettingsScreensTest.shownTitle(settings.getActivity()));
        // This choice is stored as 168 filter hours.
        choose(settings, "episodeReleaseDatePreference", "2");
        click(settings, "starred");
        Playlist saved = playlists.getFolderById(filter.getId());
        assertEquals("Morning", saved.getTitle());
        assertEquals(168, saved.getFilterHours());
        assertTrue(saved.isStarred());
        assertEquals(Playlist.SYNC_STATUS_NOT_SYNCED, saved.getSyncStatus());

        PlaylistEditPodcastsActivity podcasts = Robolectric.buildActivity(PlaylistEditPodcastsActivity.class,
                new Intent().putExtra("EXTRA_PLAYLIST_ID", filter.getId())).setup().get();
        // Switching off "all podcasts" makes the grid show both podcasts. The test waits for those
        // two rows, and clicking the second one stores only "b".
        podcasts.findViewById(R.id.all_switch).performClick();
        idle();
        GridView grid = (GridView) podcasts.findViewById(R.id.list);
        idleUntil(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).performClick();
        saved = playlists.getFolderById(filter.getId());
        assertFalse(saved.isAllPodcasts());
        assertEquals("b", saved.getPodcastUuids());
    }
}
