/*
 * Android bound service that owns a DownloadQueue thread and forwards requests to it. onCreate
 * starts the queue and blocks until its handler exists, because every queue method posts a
 * Runnable to that handler. Posted work runs on the downloader's thread in post order. The two
 * status getters read from the queue directly on the caller's thread.
 */
package com.obrorix.player.radio.fm.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import au.com.cytera.logging.AppLog;

import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.ui.component.DownloadInfo;

import java.util.List;
import java.util.Map;

/**
 * Wrap the DownloadQueue class to activate it as an Android service.
 */
public class DownloadService extends Service {

    /**
     * Binder returned to every client; DownloadServiceManager unwraps it to reach this instance.
     */
    private DownloadBinder binder = new DownloadBinder();
    private DownloadQueue downloader;

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // Passes this service twice, in two constructor roles that DownloadQueue defines.
        this.downloader = new DownloadQueue(this, this);
        downloader.start();
        // Polls in 50 ms steps until the started queue has created its handler, so later
        // getHandler().post calls cannot hit null. This blocks onCreate meanwhile, and an
        // interrupt is only logged, so the wait continues.
        while (downloader.getHandler() == null) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                AppLog.logException(e);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (downloader != null) {
            downloader.quit();
        }
    }

    /**
     * Posts a DownloadRunnable rather than calling enqueueEpisodeById here, moving the work onto
     * the downloader thread.
     */
    public void queueDownload(final String uuid) {
        downloader.getHandler().post(DownloadRunnable.create(this, uuid));
    }

    void startDownload(String uuid) {
        downloader.enqueueEpisodeById(uuid);
    }

    public void queueDownloads(final List<String> episodeUUIDs) {
        // Runs enqueueEpisodes on the downloader thread; exceptions there are logged so they don't
        // escape into the handler's thread.
        downloader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    downloader.enqueueEpisodes(episodeUUIDs);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        });
    }

    public void cancelDownload(final String uuid) {
        downloader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    downloader.cancelEpisode(uuid);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        });
    }

    public void processDownloadQueue() {
        downloader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    downloader.processQueue();
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        });
    }

    /**
     * Not posted: reads the queue's active-download map directly on the calling thread.
     */
    public Map<String, DownloadInfo> getDownloadStatuses() {
        return downloader.getActiveDownloads();
    }

    public String getStatusMessage() {
        return downloader.getDebugInfo();
    }

    /**
     * Called right after a client binds, to repost each episode the store still lists as queued or
     * downloading. A null or empty list does nothing, and an exception from the store or a uuid
     * lookup is logged and stops the loop.
     */
    public void queueEpisodes(EpisodeStore episodeStore) {
        List<Episode> episodes; 
        try {
            episodes = episodeStore.getQueuedOrDownloadingEpisodes();
            if ((episodes == null) || (episodes.size() == 0)) {
                return;
            }

            for (Episode episode : episodes)
                queueDownload(episode.getUuid());
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
}
