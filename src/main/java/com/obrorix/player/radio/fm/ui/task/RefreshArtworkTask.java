/*
 * Re-caches artwork as a background IntentService. Its four fields are filled by the app
 * component's inject call in onCreate, before any intent is handled. Each intent clears Glide's
 * disk cache and then loads every sorted podcast's artwork synchronously, keyed with a signature
 * taken from the settings. After that it posts an image-downloaded event and refreshes colours.
 */
package com.obrorix.player.radio.fm.ui.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.bumptech.glide.Glide;
import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.logging.AppLog;

import java.util.List;

public class RefreshArtworkTask extends IntentService {
    PlaylistStore podcastManager;
    EventBus eventBus;
    ColorManager widgetRefresher;
    Settings2 appSettings;

    /**
     * The application context is used, so the service start does not hold on to the caller.
     */
    public static void start(Context context) {
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, RefreshArtworkTask.class);
        appContext.startService(intent);
    }

    public RefreshArtworkTask() {
        super("RefreshArtworkTask");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ((PocketcastsApplication)getApplication()).getAppComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This runs on the service's worker thread, which Glide requires for clearing the disk
        // cache.
        Glide.get(this).clearDiskCache();

        // The signature becomes part of Glide's cache key, so images loaded with a different
        // signature are cached separately.
        String size = appSettings.generateImageSignature();

        List<Podcast2> podcasts = podcastManager.getPlaylistsSorted();
        for (Podcast2 playlist : podcasts) {
            try {
                // load each artwork synchronously at its original size so it is cached again
                ((com.bumptech.glide.DrawableRequestBuilder) Glide.with(this).load(playlist.getArtworkUrl()).signature(new com.bumptech.glide.signature.StringSignature(size)))
                        .into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            }
            catch (Exception e) {
                // A failed artwork is logged and the loop moves on, so one bad URL does not stop
                // the rest.
                AppLog.logError(e);
            }
        }

        // Listeners and colours are refreshed once the artwork is cached again.
        eventBus.post(EventType.PODCAST_IMAGE_DOWNLOADED);
        widgetRefresher.refreshColors();
    }
}
