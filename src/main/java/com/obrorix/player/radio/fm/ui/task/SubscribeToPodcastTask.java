/*
 * Subscribes to podcasts by uuid as an IntentService. subscribe records the uuid in a static
 * pending set and starts the service, and it ignores a uuid that is already pending.
 * onHandleIntent posts a change event and asks the server for the podcast. It adds the podcast on
 * success or posts failure events on error, then clears the uuid from the pending set. The set is
 * shared between caller threads and the worker thread, and both sides lock on it.
 */
package com.obrorix.player.radio.fm.ui.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.server.ResultCallback;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.license.UiUtils;
import au.com.cytera.logging.AppLog;

import java.util.HashSet;

public class SubscribeToPodcastTask extends IntentService {
    PlaylistStore podcastManager;
    PodcastServer podcastServer;
    EventBus eventBus;
    ColorManager widgetRefresher;

    // uuids of the podcasts whose subscription is still in progress
    private static final HashSet<String> pendingUuids = new HashSet<>();

    public static void subscribe(final String uuid, Context context) {
        AppLog.logInfo("SubscribeToPodcastTask: creating " + uuid);

        synchronized (pendingUuids) {
            // The check and the add share one lock, so two callers with the same uuid start only
            // one intent.
            if (pendingUuids.contains(uuid)) {
                return;
            }
            pendingUuids.add(uuid);
        }

        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, SubscribeToPodcastTask.class);
        intent.putExtra("uuid", uuid);
        appContext.startService(intent);
    }

    /**
     * The live set is returned rather than a copy, so later additions and removals are visible
     * through it.
     */
    public static HashSet<String> getPendingUuids() {
        return pendingUuids;
    }

    public SubscribeToPodcastTask() {
        super("SubscribeToPodcastTask");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ((PocketcastsApplication)getApplication()).getAppComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        final String uuid = intent.getStringExtra("uuid");
        // The change event goes out before the fetch, so listeners can react to the uuid while it
        // is still in the pending set.
        eventBus.post(EventType.PODCAST_CHANGED, uuid);
        AppLog.logInfo("SubscribeToPodcastTask: starting " + uuid);

        // The service itself is passed as the context for the fetch.
        podcastServer.fetchPodcast(uuid, false, false, this, new ResultCallback<Podcast2>() {
            @Override
            public void onSuccess(Podcast2 podcast) {
                UiUtils.addPodcast(SubscribeToPodcastTask.this, podcast, podcastManager, widgetRefresher, false, null);
            }

            @Override
            public void onError(int podcastRetrieveResult, String errorMessage) {
                AppLog.logInfo("SubscribeToPodcastTask: error " + podcastRetrieveResult + " " + (errorMessage == null ? "" : errorMessage));
                // The error path posts a change event followed by an add-failed event for the same
                // uuid.
                eventBus.post(EventType.PODCAST_CHANGED, uuid);
                eventBus.post(EventType.PODCAST_ADD_FAILED, uuid);
            }
        });

        synchronized (pendingUuids) {
            // The uuid is removed after fetchPodcast returns, whatever its outcome, so the same
            // podcast can be requested again.
            pendingUuids.remove(uuid);
        }
        AppLog.logInfo("SubscribeToPodcastTask: finished " + uuid);
    }
}
