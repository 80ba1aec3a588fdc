/*
 * Runs one-time data migrations when the stored app version is older than the current one.
 * startMigrationIfNeeded compares the two and starts this IntentService only when an upgrade
 * happened. onCreate injects settings and storage before onHandleIntent runs on the worker thread.
 * onHandleIntent records the new version first, then runs each migration whose threshold the old
 * version is below, in ascending order.
 */
package com.obrorix.player.radio.fm.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import au.com.cytera.logging.AppLog;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Runs the data migrations needed when the stored version number is older than the current one.
 */
public class VersionMigrationsTask extends IntentService {
    @Inject Settings2 settings;
    @Inject PlaylistStore dataStore;
    @Inject FileStorage fileStorage;

    public VersionMigrationsTask() {
        super("VersionMigrationsTask");
    }

    /**
     * Example: stored 200 and current 377 starts the task; stored 377 and current 377 logs and
     * returns without starting it.
     */
    public static void startMigrationIfNeeded(Settings2 settings, Context context) {
        int previousVersion = settings.getStoredVersion();
        int currentVersion = settings.getAppVersion();

        if (previousVersion >= currentVersion) {
            AppLog.logInfo("No version migration needed.");
            return;
        }

        AppLog.logInfo("Migrating from version " + previousVersion + " to " + currentVersion);
        context.startService(new Intent(context, VersionMigrationsTask.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ((PocketcastsApplication)getApplication()).getComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int previousVersion = settings.getStoredVersion();
        int currentVersion = settings.getAppVersion();

        // we're now running this code, so make sure we don't run it again
        settings.setStoredVersion(currentVersion);

        // write migrations below
        if (previousVersion < 208) {
            migratePodcastKeepSettings();
        }
        if (previousVersion < 218) {
            migrateEpisodeData();
        }

        if (previousVersion < 377) {
            clearCachedImages();
        }

    }

    /**
     * Deletes the two legacy folders when present. An exception is logged and skips whatever comes
     * after it, so a failure on the first folder leaves the second untouched.
     */
    private void clearCachedImages() {
        // remove the old thumbnail and image cache folders
        try {
            File podcastThumbnails = fileStorage.getFile("podcast_thumbnails");
            if (podcastThumbnails.exists())
                fileStorage.deleteFolder(podcastThumbnails);

            File images = fileStorage.getFile("images");
            if (images.exists())
                fileStorage.deleteFolder(images);
        }
        catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void migrateEpisodeData() {
        List<Podcast2> podcasts = new ArrayList<Podcast2>();
        // Collects every playlist in sorted order; the lambda returns true for each one.
        dataStore.forEachSortedPlaylist(podcast -> {
            podcasts.add(podcast);
            return true;
        });
        // Writes the same playlists back, rewriting all stored playlist data in that order.
        dataStore.replaceAllPlaylists(podcasts);

        if (settings.isPodcastSortMigrationNeeded()) {
            settings.setPodcastSortOrder(6);
        }
    }

    private void migratePodcastKeepSettings() {
        AppLog.logInfo("Changing podcast keep settings...");
        // The keep version is read once and applied to every podcast.
        int version = settings.getKeepSettingVersion();
        try {
            // An exception from any podcast is logged and ends the pass, leaving the remaining
            // podcasts unchanged.
            dataStore.forEachPodcast(podcast -> applyKeepSetting(version, podcast));
        }
        catch (Exception e) {
            AppLog.logException(e);
        }

        AppLog.logInfo("Finished changing podcast keep settings.");
    }

    /**
     * Collects each podcast visited into the list. Always returns true.
     */
    static boolean matchesList(List list, Podcast2 podcast) {
        list.add(podcast);
        return true;
    }

    /**
     * Podcasts still on the default keep setting are left alone; both branches return true as the
     * result passed back to forEachPodcast.
     */
    boolean applyKeepSetting(int keepVersion, Podcast2 podcast) {
        if (podcast.isKeepSettingDefault())
            return true;

        dataStore.setEpisodesToKeep(podcast, keepVersion);
        return true;
    }
}
