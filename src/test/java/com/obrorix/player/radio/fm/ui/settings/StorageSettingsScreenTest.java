/*
 * Tests for the storage screen, using the shared helpers to pick a location, type a custom folder
 * and answer the dialogs. A move is confirmed with the positive button, and confirmMove() then
 * runs the StorageLocationMigraterTask the screen started. Results are checked on the real file
 * system, on the episode paths read back from EpisodeStore, and on the migration events sent
 * through the EventBus. Other tests cover the permission request for a custom folder, the two
 * delete actions, the .nomedia file and the episodes-to-keep choice.
 */
package com.obrorix.player.radio.fm.ui.settings;

import static com.obrorix.player.radio.fm.AppTestSupport.app;
import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static com.obrorix.player.radio.fm.ui.settings.PodcastSettingsScreensTest.addEpisode;
import static com.obrorix.player.radio.fm.ui.settings.SettingsScreensTest.addPodcast;
import static com.obrorix.player.radio.fm.ui.settings.SettingsScreensTest.choose;
import static com.obrorix.player.radio.fm.ui.settings.SettingsScreensTest.click;
import static com.obrorix.player.radio.fm.ui.settings.SettingsScreensTest.open;
import static com.obrorix.player.radio.fm.ui.settings.SettingsScreensTest.pressButton;
import static com.obrorix.player.radio.fm.ui.settings.SettingsScreensTest.runStartedService;
import static com.obrorix.player.radio.fm.ui.settings.SettingsScreensTest.texts;
import static com.obrorix.player.radio.fm.ui.settings.SettingsScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.ui.task.StorageLocationMigraterTask;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;

/** The storage screen: where episodes are kept, moving them, cleaning up, other apps' access. */
@RunWith(RobolectricTestRunner.class)
public class StorageSettingsScreenTest {

    /**
     * The episode is read fresh from the store so asserts see the path and status saved after a
     * move or delete.
     */
    private static Episode episode(String uuid) {
        return get(EpisodeStore.class).getEpisode(uuid);
    }

    /** Presses "Move" and runs the move the screen starts. */
    private static void confirmMove() {
        // Must follow a choice or typed folder that opened the move dialog, since the service only
        // starts after the positive button.
        pressButton(DialogInterface.BUTTON_POSITIVE);
        runStartedService(StorageLocationMigraterTask.class);
    }

    @Test
    public void episodesMoveToACustomFolderAndBack() throws Exception {
        // The receiver records the migration events in the order they arrive; the list is
        // copy-on-write because it may be written off the test thread.
        List<String> events = new CopyOnWriteArrayList<>();
        get(EventBus.class).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getAction());
            }
        }, EventType.STORAGE_LOCATION_MIGRATION_STARTED, EventType.STORAGE_LOCATION_MIGRATION_COMPLETED);
        addPodcast("a", "Alpha");
        // This file sits in the folder used before any move, and it is checked again when episodes
        // move away and back.
        File volumeFile = new File(addEpisode("a", "e1", 1000L, true, false).getDownloadedFilePath());
        // Granting write access up front lets the typed folder take effect at once; the permission
        // test below covers the other case.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreferenceFragment settings = open(StorageSettingsActivity.class, null);
        ListPreference location = (ListPreference) settings.findPreference("storageChoice");
        // The first entry value names the volume used to move the episodes back.
        String volume = location.getEntryValues()[0].toString();
        assertEquals("Custom Folder...", location.getEntries()[location.getEntries().length - 1]);

        // the custom folder starts as the current folder, so nothing moves yet
        choose(settings, "storageChoice", "custom_folder");
        assertEquals("Custom Folder", location.getSummary());
        assertTrue(settings.findPreference("storageCustomFolder").isEnabled());
        type(settings, "storageCustomFolder", " ");
        // A space-only folder counts as blank and is refused with a message in the dialog.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("The folder can not be blank."));

        File custom = new File(app().getFilesDir(), "my podcasts");
        type(settings, "storageCustomFolder", custom.getAbsolutePath());
        confirmMove();
        assertEquals(custom.getAbsolutePath(), get(FileStorage.class).getPodcastDirectory().getAbsolutePath());
        assertFalse(volumeFile.exists());
        // After the move the stored episode path points into the new folder under the same file
        // name.
        assertEquals(new File(custom, "e1.mp3").getAbsolutePath(), episode("e1").getDownloadedFilePath());
        assertEquals(custom.getAbsolutePath(), settings.findPreference("storageCustomFolder").getSummary());
        // The started event comes before the completed event, and each is sent once.
        assertEquals("[STORAGE_LOCATION_MIGRATION_STARTED, STORAGE_LOCATION_MIGRATION_COMPLETED]", events.toString());

        choose(settings, "storageChoice", volume);
        confirmMove();
        assertTrue(volumeFile.exists());
        assertEquals(volumeFile.getAbsolutePath(), episode("e1").getDownloadedFilePath());
        // Going back to the volume disables the custom-folder field again.
        assertFalse(settings.findPreference("storageCustomFolder").isEnabled());
    }

    @Test
    public void aFreshInstallShowsThePrimaryVolume() {
        PreferenceFragment settings = open(StorageSettingsActivity.class, null);
        assertEquals("Phone", settings.findPreference("storageChoice").getSummary());
        // The folder field's summary names the volume in use when no custom folder is set.
        assertEquals("Using Phone", settings.findPreference("storageCustomFolder").getSummary());
    }

    @Test
    public void aCustomFolderWaitsForTheStoragePermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        PreferenceFragment settings = open(StorageSettingsActivity.class, null);
        StorageSettingsActivity activity = (StorageSettingsActivity) settings.getActivity();
        choose(settings, "storageChoice", "custom_folder");

        File custom = new File(app().getFilesDir(), "later");
        type(settings, "storageCustomFolder", custom.getAbsolutePath());
        // Without the permission, typing a folder only requests it, and the folder is not created
        // yet.
        assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(custom.exists());

        shadowOf(app()).grantPermissions(permission);
        // The permission result is handed to the activity, which then creates the folder, saves it
        // and asks whether to move existing files.
        activity.onRequestPermissionsResult(241, new String[] {permission}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(custom.isDirectory());
        assertEquals(custom.getAbsolutePath(), get(Settings2.class).getStorageCustomFolder());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("This will move existing podcast files"));
    }

    @Test
    public void deletePlayedThenAllDownloads() throws Exception {
        addPodcast("a", "Alpha");
        File played = new File(addEpisode("a", "played", 1000L, true, true).getDownloadedFilePath());
        File unplayed = new File(addEpisode("a", "unplayed", 2000L, true, false).getDownloadedFilePath());
        PreferenceFragment settings = open(StorageSettingsActivity.class, null);

        click(settings, "removeFinishedEpisodes");
        pressButton(DialogInterface.BUTTON_POSITIVE);
        // Removing finished episodes deletes only the played file and marks that episode as not
        // downloaded.
        assertFalse(played.exists());
        assertEquals(DownloadStatus.NOT_DOWNLOADED, episode("played").getDownloadStatus());
        assertTrue(unplayed.exists());

        click(settings, "removeAllEpisodes");
        // Cancel on the remove-all dialog leaves the file in place.
        pressButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(unplayed.exists());
        click(settings, "removeAllEpisodes");
        pressButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(unplayed.exists());
        assertEquals(DownloadStatus.NOT_DOWNLOADED, episode("unplayed").getDownloadStatus());
    }

    @Test
    public void otherAppsAccessAndEpisodesToKeep() throws Exception {
        addPodcast("a", "Alpha");
        addPodcast("b", "Beta");
        File file = new File(addEpisode("a", "e1", 1000L, true, false).getDownloadedFilePath());
        // A .nomedia file in the episode folder is what hides the episodes from other apps.
        File noMedia = new File(file.getParentFile(), ".nomedia");
        noMedia.createNewFile();
        PreferenceFragment settings = open(StorageSettingsActivity.class, null);

        click(settings, "allowOtherAppsAccess");
        // Turning access on deletes .nomedia and has the media scanner index the episode file; the
        // wait lasts until that path is scanned.
        idleUntil(() -> ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
        assertFalse(noMedia.exists());
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService()); // runs before the switch stores off
        click(settings, "allowOtherAppsAccess");
        // Turning access off writes .nomedia back.
        assertTrue(noMedia.exists());

        choose(settings, "episodeKeepv4", "3");
        // The chosen count is written to every stored podcast, not only to the setting.
        for (Podcast2 podcast : get(PlaylistStore.class).getAllPlaylists()) {
            assertEquals(Integer.valueOf(3), podcast.getEpisodesToKeep());
        }
        assertEquals("Last 3 episodes", settings.findPreference("episodeKeepv4").getSummary());
    }
}
