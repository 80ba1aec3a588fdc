/*
 * Client side of DownloadService: binds to it through the application and relays download requests
 * once the binder arrives. downloadService is null until onServiceConnected sets it and goes back
 * to null on unbind or disconnect. Most calls are dropped while it is null, but downloadEpisode
 * marks the episode QUEUED in the store and binds instead. On connection, queueEpisodes replays
 * the store's queued or downloading episodes, which is how those waiting episodes reach the
 * service.
 */
package com.obrorix.player.radio.fm.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.ui.component.DownloadInfo;

import java.util.List;
import java.util.Map;

public class DownloadServiceManager {
    private DownloadService downloadService  = null;
    private PocketcastsApplication application;
    private EpisodeStore episodeManager;

    public DownloadServiceManager(PocketcastsApplication application) {
        this.application = application;
    }

    /**
     * The store kept here is the one handed to queueEpisodes on connection, so it has to be set
     * before the first connection arrives; setting it also starts binding if no service is held.
     */
    public void setEpisodeManager(EpisodeStore episodeManager) {
        this.episodeManager = episodeManager;

        if (downloadService == null) {
            bindService();
        }
    }

    public void unbind(Context context) {
        if (connection != null) {
            context.unbindService(connection);
        }

        downloadService = null;
    }

    public void downloadEpisode(Episode episode, EpisodeStore episodeManagerStore) {
        downloadEpisode(episode, episodeManagerStore, true);
    }

    public void downloadEpisode(Episode episode, EpisodeStore episodeManagerStore, boolean onWifi) {
        // The attempt is stamped whether or not the service is bound yet.
        episodeManagerStore.stampDownloadAttempt(episode);

        if (downloadService == null) {
            // Saved as QUEUED with sync on, so that when the connection arrives, queueEpisodes can
            // find it in the store's queued or downloading list.
            episodeManagerStore.updateEpisodeInfo(episode, DownloadStatus.QUEUED, true);
            bindService();
        }
        else {
            downloadService.queueDownload(episode.getUuid());
        }
    }

    public void downloadEpisodes(List<String> episodeUUIDs) {
        if ((episodeUUIDs == null) || (episodeUUIDs.isEmpty()))
            return;
        // Without a bound service the uuids are dropped, and no bind is started.
        if (downloadService != null)
            downloadService.queueDownloads(episodeUUIDs);
    }

    public void deleteEpisode(Episode episode, EpisodeStore episodeManagerStore) {

        boolean syncChanges = false;
        // Only a downloading or queued episode is reset to NOT_DOWNLOADED and synced; any other
        // status is saved unchanged without sync.
        if (episode.isDownloading() || episode.isQueued()) {
            episode.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
            syncChanges = true;
        }

        // The cancel request goes out only when bound; the store update below runs either way.
        if (downloadService != null) {
            downloadService.cancelDownload(episode.getUuid());
        }

        episodeManagerStore.updateEpisodeInfo(episode, episode.getDownloadStatus(), syncChanges);
    }

    public void cancelDownload(String uuid) {
        if (downloadService != null)
            downloadService.cancelDownload(uuid);
    }

    public void processDownloadQueue() {
        if (downloadService != null)
            downloadService.processDownloadQueue();
    }

    private void bindService() {
        if (downloadService == null) {
            Intent downloadIntent = new Intent(application, DownloadService.class);
            // BIND_AUTO_CREATE creates the service if it is not running; the application context
            // is used so the binding is not tied to an activity.
            application.bindService(downloadIntent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public Map<String, DownloadInfo> getDownloadStatuses() {
        // Null means "not bound", not "no downloads".
        return downloadService == null ? null : downloadService.getDownloadStatuses();
    }

    public String getStatusMessage() {
        return downloadService == null ? "Service not started." : downloadService.getStatusMessage();
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Ignores binders of any other type, leaving downloadService null.
            if (service instanceof DownloadService.DownloadBinder) {
                downloadService = ((DownloadService.DownloadBinder)service).getService();
                downloadService.queueEpisodes(episodeManager);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the reference so later calls are dropped or, for downloadEpisode, trigger a
            // fresh bind.
            downloadService = null;
        }
    };
}
