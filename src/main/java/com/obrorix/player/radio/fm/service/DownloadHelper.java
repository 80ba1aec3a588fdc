/*
 * Static entry points that the UI uses for download work, each forwarding to a
 * DownloadServiceManager, EpisodeStore, FileStorage or HtmlExporter passed in by the caller, so
 * the class holds no state of its own. The download variants first record an auto-download status
 * on the episode and then ask the manager to queue it, so the status is already stored when the
 * service picks it up. The path helpers turn storage files into absolute paths.
 * confirmWifiDownload decides, before any of these run, whether the user must confirm a download
 * over a metered network.
 */
package com.obrorix.player.radio.fm.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import au.com.cytera.logging.AppLog;
import au.com.cytera.util2.NetworkUtils;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.data.StorageException;
import com.obrorix.player.radio.fm.data.HtmlExporter;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.ui.PlaylistFragment;

import java.io.File;
import java.util.List;

public class DownloadHelper {

    /**
     * Same as the four-argument form with onWifi set to true.
     */
    public static void downloadEpisode(Episode episode, DownloadServiceManager downloadServiceManager, EpisodeStore episodeManager) {
        downloadEpisode(episode, true, downloadServiceManager, episodeManager);
    }

    /**
     * Marks the episode AUTO_DOWNLOAD_CUSTOM before handing it to the manager, unlike
     * enqueueEpisode (AUTO_DOWNLOAD_ALL) and downloadEpisodeLater (AUTO_DOWNLOAD_OFF), which both
     * use the manager's two-argument overload.
     */
    public static void downloadEpisode(Episode episode, boolean onWifi, DownloadServiceManager downloadServiceManager, EpisodeStore episodeManager) {
        episodeManager.setAutoDownloadStatus(episode, Episode.AUTO_DOWNLOAD_CUSTOM);
        downloadServiceManager.downloadEpisode(episode, episodeManager, onWifi);
    }

    public static void enqueueEpisode(Episode episode, DownloadServiceManager downloadServiceManager, EpisodeStore episodeManager) {
        episodeManager.setAutoDownloadStatus(episode, Episode.AUTO_DOWNLOAD_ALL);
        downloadServiceManager.downloadEpisode(episode, episodeManager);
    }

    public static void downloadEpisodeLater(Episode episode, DownloadServiceManager downloadServiceManager, EpisodeStore episodeManager) {
        episodeManager.setAutoDownloadStatus(episode, Episode.AUTO_DOWNLOAD_OFF);
        downloadServiceManager.downloadEpisode(episode, episodeManager);
    }

    public static void deleteEpisodeDownload(Episode episode, DownloadServiceManager downloadServiceManager, EpisodeStore episodeManagerStore) {
        downloadServiceManager.deleteEpisode(episode, episodeManagerStore);
    }

    /**
     * Null or empty lists, or an unbound service, make this a no-op inside the manager.
     */
    public static void queueDownloads(List<String> episodeUUIDs, DownloadServiceManager downloadServiceManager) {
        downloadServiceManager.downloadEpisodes(episodeUUIDs);
    }

    public static void processDownloadQueue(DownloadServiceManager downloadServiceManager) {
        downloadServiceManager.processDownloadQueue();
    }

    /**
     * Returns null when storage has no file for the episode; StorageException from storage reaches
     * the caller unchanged.
     */
    public static String getEpisodeFilePath(Episode episode, FileStorage fileStorage) throws StorageException {
        File file = fileStorage.getEpisodeFile(episode);
        return (file == null) ? null : file.getAbsolutePath();
    }

    /** The partial file a download writes before it is moved into place (see DownloadTask). */
    public static String getTempFilePath(Episode episode, FileStorage fileStorage) throws StorageException {
        // Appends the suffix to the final path, for example "/podcasts/ep1.mp3" becomes
        // "/podcasts/ep1.mp3.part", and stays null when there is no episode path.
        String path = getEpisodeFilePath(episode, fileStorage);
        return (path == null) ? null : path + ".part";
    }

    /** Stops the given downloads, episodes or their uuids; each goes back to not downloaded. */
    public static void pauseDownloads(List<?> episodes, DownloadServiceManager downloadServiceManager) {
        for (Object episode : episodes) {
            // Elements that are not an Episode are cast to String, so a list holding any other
            // type throws ClassCastException partway through, after earlier elements were already
            // cancelled.
            downloadServiceManager.cancelDownload(episode instanceof Episode ? ((Episode) episode).getUuid() : (String) episode);
        }
    }

    public static String getEpisodeImagePath(Episode episode, FileStorage fileStorage) throws StorageException {
        File file = fileStorage.getEpisodeImageFile(episode);
        return (file == null) ? null : file.getAbsolutePath();
    }

    /**
     * Writes the episode with its own current download status; any failure is logged and
     * swallowed, so callers never see an exception.
     */
    public static void saveEpisode(Episode episode, boolean sync, EpisodeStore episodeManagerStore, Context context) {
        try {
            episodeManagerStore.updateEpisodeInfo(episode, episode.getDownloadStatus(), sync);
        }
        catch (Exception e) {
            AppLog.logErrorWithCause("Unable to save episode", e);
        }
    }

    public static void writeIndexFile(FileStorage fileStorage, PlaylistStore dataStore, EpisodeStore episodeManager, Context context) {
        try {
            // Elapsed time is logged in seconds as milliseconds divided by 1000d, for example 2500
            // ms logs 2.5.
            long start = System.currentTimeMillis();
            new HtmlExporter(fileStorage, dataStore, episodeManager, context).exportHtml();
            long end = System.currentTimeMillis();

            AppLog.logInfo("HTML index file took in seconds: " + ((end - start)/1000d));
        }
        catch (Exception e) {
            AppLog.logErrorWithCause("Failed to update index file.", e);
        }
    }

    public static void confirmWifiDownload(int countToDownload, final Settings2 settings, Context context, final PlaylistFragment.RetryChoiceListener callback) {
        // Skips the dialog and answers true at once when the network is not metered or the confirm
        // setting is off, so the callback runs synchronously in those cases.
        if (!NetworkUtils.isMeteredNetwork(context) || !settings.isWifiDownloadConfirmEnabled()) {
            callback.onChoice(true);
            return;
        }

        // One listener serves all three buttons and tells them apart by the button index.
        DialogInterface.OnClickListener listener = WifiDialogClickListener.create(callback);

        // The plural wording is used only when the count is above 1; a count of 0 or 1 shows the
        // singular text.
        new AlertDialog.Builder(context).setMessage("You're not connected to WiFi, are you sure you want to download " + (countToDownload > 1 ? "these episodes" : "this episode") + "?")
                .setPositiveButton("Download", listener).setNeutralButton("Later", listener)
                .setNegativeButton("Cancel", listener).show();
    }
}
