/*
 * Moves stored files between two folders as an IntentService. Its fields are injected in onCreate.
 * Each intent posts a started event, migrates from the oldFolder extra to the newFolder extra,
 * refreshes the playlist store and then posts a completed event. Listeners therefore see completed
 * only after both the migration and the refresh have returned.
 */
package com.obrorix.player.radio.fm.ui.task;

import android.app.IntentService;
import android.content.Intent;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;

import java.io.File;

public class StorageLocationMigraterTask extends IntentService {
    FileStorage storageHelper;
    PlaylistStore podcastManager;
    EpisodeStore episodeManager;
    EventBus eventBus;

    public StorageLocationMigraterTask() {
        super("StorageLocationMigraterTask");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ((PocketcastsApplication)getApplication()).getAppComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        eventBus.post(EventType.STORAGE_LOCATION_MIGRATION_STARTED);

        // Both extras must be present, because new File with a null string throws.
        String oldFolder = intent.getStringExtra("oldFolder");
        String newFolder = intent.getStringExtra("newFolder");

        // The playlist and episode stores are handed to the migration along with the two folders.
        storageHelper.migrateStorage(new File(oldFolder), new File(newFolder), podcastManager, episodeManager);

        podcastManager.refreshPlaylists();

        eventBus.post(EventType.STORAGE_LOCATION_MIGRATION_COMPLETED);
    }
}
