/*
 * Runs on the IntentService worker thread, one intent at a time. onHandleIntent reads the episode
 * list, skips episodes with a blank download URL and hands each of the rest to updateFileDetails.
 * updateFileDetails sends a HEAD request and writes the final URL, the media type and the size
 * into both the Episode object and the EpisodeStore. A single EPISODE_CHANGED event goes out only
 * if at least one request succeeded, so listeners refresh once per batch. The injected fields are
 * set in onCreate, before any intent is handled.
 */
package com.obrorix.player.radio.fm.server.download;

import android.app.IntentService;
import android.content.Intent;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.manager.EpisodeStore;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.logging.AppLog;
import au.com.cytera.util.StringUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Fills in what new episodes' media files are: asks each file's server for it (HEAD, following
 * redirects) and stores the file type, the size and the address it ended at. The episodes come
 * as the list extra "EXTRA_EPISODES".
 */
public class UpdateEpisodesFileDetails extends IntentService {
    /**
     * Both fields are set by the application component's inject call in onCreate.
     */
    EpisodeStore episodeStore;
    EventBus eventBus;

    public UpdateEpisodesFileDetails() {
        super("UpdateEpisodesFileDetails");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((PocketcastsApplication) getApplication()).getAppComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The extra is cast unchecked. A null intent or a missing extra leaves nothing to do, so
        // the method returns without an event.
        List<Episode> episodes = (intent == null) ? null : (List<Episode>) intent.getSerializableExtra("EXTRA_EPISODES");
        if (episodes == null) {
            return;
        }
        boolean changed = false;
        for (Episode episode : episodes) {
            if (StringUtils.isNotBlank(episode.getDownloadUrl())) {
                // The |= keeps the flag true once any episode succeeded, and it still updates
                // every episode. For example, results false, true, false end with changed set to
                // true.
                changed |= updateFileDetails(episode);
            }
        }
        if (changed) {
            eventBus.sendEvent(EventType.EPISODE_CHANGED);
        }
    }

    private boolean updateFileDetails(Episode episode) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(episode.getDownloadUrl()).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // getResponseCode sends the request, and integer division gives the status class. 200
            // and 206 give 2 and go on, while 302 gives 3 and 404 gives 4, and both of those
            // return false without touching the episode.
            if (connection.getResponseCode() / 100 != 2) {
                return false;
            }
            // getURL gives the address the connection ended at, so it differs from the stored URL
            // only when the request was redirected.
            String url = connection.getURL().toString();
            String type = connection.getContentType();
            // A missing length comes back as -1, and the size > 0 check below skips it.
            long size = connection.getContentLengthLong();
            if (!url.equals(episode.getDownloadUrl())) {
                episode.setDownloadUrl(url);
                episodeStore.setDownloadUrl(episode, url); // writes download_url
            }
            if (StringUtils.isNotBlank(type)) {
                // Only the media type before any parameters is kept, so "audio/mpeg;
                // charset=binary" becomes "audio/mpeg".
                episode.setFileType(type.split(";")[0].trim());
                episodeStore.setFileType(episode, episode.getFileType()); // writes file_type
            }
            if (size > 0) {
                episode.setSizeInBytes(size);
                episodeStore.setSizeInBytes(episode, size); // writes size_in_bytes
            }
            // True means the request succeeded, even if none of the three values changed.
            return true;
        } catch (Exception e) {
            // Any failure, such as a malformed URL, a timeout or an I/O error, is logged at info
            // level and counts as no change.
            AppLog.logInfo("Unable to read the file details of " + episode.getDownloadUrl() + ": " + e.getMessage());
            return false;
        } finally {
            // This runs on every path, including the early return for a non-2xx status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
