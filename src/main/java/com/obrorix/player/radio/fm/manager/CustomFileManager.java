/*
 * Turns readable audio and video files in the custom folder into episodes of a single
 * custom-folder podcast. It runs as an IntentService, whose worker thread handles one scan per
 * start request. scanCustomFolder checks the folder and removes the podcast when there is nothing
 * playable. Otherwise it finds or creates the podcast, inserts an episode for each new file keyed
 * by a hash of the file name, hands the file list to the episode store and sends PODCAST_CHANGED.
 * The two extension maps decide both whether a file counts and which MIME type its episode gets.
 */
package com.obrorix.player.radio.fm.manager;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.player.PlaybackController;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.storage.FileUtils;
import au.com.cytera.logging.AppLog;
import au.com.cytera.util.StringUtils;

public class CustomFileManager extends IntentService {
    /**
     * Used as the custom podcast's uuid, and so as the podcast id of every episode indexed here.
     */
    public static String CUSTOM_FOLDER_NAME = "customFolderPodcast";

    /**
     * Keys are lowercase extensions with a leading dot, and getFileType lowercases before looking
     * them up, so upper-case extensions still match. Both maps are filled once in the static block
     * and only read afterwards.
     */
    private static Map<String, String> AUDIO_MIME_TYPES = new HashMap<>();
    private static Map<String, String> VIDEO_MIME_TYPES;

    @Inject PlaylistStore podcastManager;
    @Inject EpisodeStore episodeManager;

    @Inject com.obrorix.player.radio.fm.data.FileStorage fileStorage;
    @Inject PlaybackController playerState;
    @Inject EventBus eventBus;

    static {
        AUDIO_MIME_TYPES.put(".mp3", "audio/mp3");
        AUDIO_MIME_TYPES.put(".m4a", "audio/x-m4a");
        AUDIO_MIME_TYPES.put(".aac", "audio/x-m4a");

        VIDEO_MIME_TYPES = new HashMap<>();
        VIDEO_MIME_TYPES.put(".mov", "video/quicktime");
        VIDEO_MIME_TYPES.put(".m4v", "video/x-m4v");
        VIDEO_MIME_TYPES.put(".mp4", "video/mp4");
        VIDEO_MIME_TYPES.put(".3g2", "video/3gpp2");
        VIDEO_MIME_TYPES.put(".3gp", "video/3gpp");

    }

    /**
     * Starts the service with the application context, so the request does not hold a reference to
     * the caller, such as an activity.
     */
    public static void startScan(Context context) {
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, CustomFileManager.class);
        appContext.getApplicationContext().startService(intent);
    }

    public CustomFileManager() {
        super("CustomFileManager");
    }

    @Override
    public void onCreate() {
        // Fields are injected here, before any intent is handled, so onHandleIntent can rely on
        // them.
        super.onCreate();
        ((PocketcastsApplication)getApplication()).getComponent().inject(this);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        scanCustomFolder();
    }

    /**
     * A missing, unreadable or empty folder, or one with no recognised file, removes the custom
     * podcast. Any exception is logged and ends the scan, so a folder can be left partly indexed
     * and no event is sent.
     */
    private void scanCustomFolder() {
        try {
            File customFolder = fileStorage.getCustomFolder();
            if (customFolder == null || !customFolder.exists() || !customFolder.canRead()) {
                refreshCustomFolder();
                return;
            }

            File[] customFiles = customFolder.listFiles();
            if (customFiles == null || customFiles.length == 0) {
                refreshCustomFolder();
                return;
            }

            // check at least one of the files is valid
            boolean hasValidFiles = false;
            // Stops at the first file getFileType accepts; a folder holding only "._x.mp3" and
            // "notes.txt" counts as having none.
            for (int i = 0; i < customFiles.length; i++) {
                FileType fileType = getFileType(customFiles[i]);
                if (!FileType.INVALID_FILE.equals(fileType)) {
                    hasValidFiles = true;
                    break;
                }
            }
            if (!hasValidFiles) {
                refreshCustomFolder();
                return;
            }

            // A podcast is created only when the store has no current playlist. Its sort position
            // equals the current playlist count, so with four playlists it gets position 4, after
            // the last.
            Podcast2 customFolderPodcast = podcastManager.getCurrentPlaylist();
            if (customFolderPodcast == null) {
                customFolderPodcast = new Podcast2();
                customFolderPodcast.setAddedDate(new Date());
                customFolderPodcast.setTitle("Files you've added :)");
                customFolderPodcast.setCustomFolder(true);
                customFolderPodcast.setAuthor("Custom Folder");
                customFolderPodcast.setUuid(CUSTOM_FOLDER_NAME);
                customFolderPodcast.setDescription("Files you put in the custom_episodes folder appear here");
                customFolderPodcast.setSortOrder(Podcast2.DEFAULT_SORT_ORDER);
                customFolderPodcast.setHidden(false);
                customFolderPodcast.setSortPosition(podcastManager.countPlaylists());
                customFolderPodcast.setFolderType(3);

                podcastManager.addPlaylist(customFolderPodcast);
            }
            // The inserts run before loadEpisodesByFolder, so the store already has episodes for
            // this scan's new files.
            for (int i = 0; i < customFiles.length; i++) {
                indexFile(customFiles[i], customFolderPodcast);
            }

            episodeManager.loadEpisodesByFolder(customFolderPodcast, EpisodeFileMatcher.create(this, customFiles));

            eventBus.sendEvent(EventType.PODCAST_CHANGED);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Keeps the episode when its uuid equals, ignoring case, the name hash of any file in the
     * array; otherwise it deletes the record through the episode store, passing the player state.
     * It returns true either way, so the result does not tell the two cases apart.
     */
    boolean syncEpisodeFiles(File customFiles[], Episode episode) {
        for (int j = 0; j < customFiles.length; j++) {
            String customUUID = StringUtils.md5Hash(customFiles[j].getName());

            if (episode.getUuid().equalsIgnoreCase(customUUID)) {
                // File exists - found match
                return true;
            }
        }
        episodeManager.deleteEpisodeRecord(episode, playerState);
        return true;
    }

    private void indexFile(File file, Podcast2 podcast) {
        FileType fileType = getFileType(file);
        if (FileType.INVALID_FILE.equals(fileType)) {
            return;
        }

        if (FileType.AUDIO_FILE.equals(fileType)) {
            // A type other than INVALID_FILE means the extension was found in one of the maps, so
            // it is not null when lowercased here.
            addEpisodeForFile(file, AUDIO_MIME_TYPES.get(FileUtils.getExtension(file).toLowerCase()), podcast);
        } else if (FileType.VIDEO_FILE.equals(fileType)) {
            addEpisodeForFile(file, VIDEO_MIME_TYPES.get(FileUtils.getExtension(file).toLowerCase()), podcast);
        }
    }

    private FileType getFileType(File file) {
        if (file == null || !file.exists() || !file.canRead()) {
            return FileType.INVALID_FILE;
        }

        // skip files whose names start with "._"
        if (file.getName().startsWith("._")) {
            return FileType.INVALID_FILE;
        }

        // A null extension stays null and finds nothing in either map, giving INVALID_FILE.
        String extension = FileUtils.getExtension(file);
        if (extension != null) {
            extension = extension.toLowerCase();
        }

        if (AUDIO_MIME_TYPES.get(extension) != null) {
            return FileType.AUDIO_FILE;
        }
        if (VIDEO_MIME_TYPES.get(extension) != null) {
            return FileType.VIDEO_FILE;
        }

        return FileType.INVALID_FILE;
    }

    private void addEpisodeForFile(File file, String mimeType, Podcast2 customFolderPodcast) {
        // The uuid depends only on the file name, so a renamed file becomes a new episode, while
        // rescanning an unchanged file finds the existing one.
        String episodeUUID = StringUtils.md5Hash(file.getName());

        Episode existingEpisode = episodeManager.getEpisode(episodeUUID);
        // An existing episode is left as it is; its path, size and dates are not refreshed from
        // the file.
        if (existingEpisode == null) {
            Episode episode = new Episode();
            episode.setUuid(episodeUUID);
            episode.setTitle(file.getName());
            episode.setFileType(mimeType);
            episode.setAddedDate(new Date());
            // The published date comes from the file's last-modified time, while the added date is
            // the time of the scan.
            episode.setPublishedDate(new Date(file.lastModified()));
            episode.setPodcastId(customFolderPodcast.getUuid());
            episode.setDownloadStatus(DownloadStatus.DOWNLOADED);
            episode.setDownloadedFilePath(file.getAbsolutePath());
            episode.setPlayingStatus(PlayStatus.NOT_PLAYED);
            episode.setShowNotes("<html><head><style></style></head>\n" +
                "<body>This file was added to your custom folder as ("+ file.getName() + ").</body></html>");

            episode.setSizeInBytes(file.length());
            episode.setStarred(true);
            episodeManager .insertEpisode(episode);
        }
    }

    /**
     * Removes whatever getCurrentPlaylist returns, passing the player state to the removal;
     * nothing happens when there is none.
     */
    private void refreshCustomFolder() {
        Podcast2 podcast = podcastManager.getCurrentPlaylist();
        if (podcast != null) {
            podcastManager.removePodcast(podcast, this.playerState);
        }
    }
}
