/*
 * Removes a podcast by uuid as an IntentService. unsubscribe packs the uuid into an intent on the
 * application context, and onCreate injects the store and playback controller. onHandleIntent then
 * looks up the podcast and removes it together with the playback controller.
 */
package com.obrorix.player.radio.fm.ui.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.PlaybackController;

import au.com.cytera.logging.AppLog;

public class UnsubscribeFromPodcastTask extends IntentService {
    PlaylistStore podcastManager;
    PlaybackController playbackManager;

    /**
     * There is no duplicate check here, so each call queues its own intent.
     */
    public static void unsubscribe(String uuid, Context context) {
        AppLog.logInfo("UnsubscribeFromPodcastTask: create " + uuid);
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, UnsubscribeFromPodcastTask.class);
        intent.putExtra("uuid", uuid);
        appContext.startService(intent);
    }

    public UnsubscribeFromPodcastTask() {
        super("UnsubscribeFromPodcastTask");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ((PocketcastsApplication)getApplication()).getAppComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String uuid = intent.getStringExtra("uuid");

        AppLog.logInfo("UnsubscribeFromPodcastTask: starting " + uuid);

        Podcast2 podcast = podcastManager.findPodcastByUuid(uuid);
        // An unknown uuid, or a podcast already removed, leaves the store untouched.
        if (podcast != null) {
            podcastManager.removePodcast(podcast, playbackManager);
        }
    }
}
