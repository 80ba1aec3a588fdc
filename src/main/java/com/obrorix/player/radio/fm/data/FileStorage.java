package com.obrorix.player.radio.fm.data;

import android.content.Context;
import android.content.Intent;

import au.com.cytera.events.EventBus;
import au.com.cytera.logging.AppLog;
import au.com.cytera.storage.FileUtils;
import au.com.cytera.storage.StorageVolume;
import au.com.cytera.storage.StorageVolumes;
import au.com.cytera.util.StringUtils;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.ui.task.StorageLocationMigraterTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The folders the app keeps its files in. On a storage volume (the storageChoice setting, else
 * the first volume, which is then stored as the choice) episodes go in its "podcasts" folder,
 * beside "temp", "custom_episodes" and the podcasts.html index; a custom folder
 * (storageCustomFolder) is itself the podcasts folder.
 */
public class FileStorage {
    private static final String PODCASTS_FOLDER = "podcasts";
    private static final String TEMP_FOLDER = "temp";
    private static final String CUSTOM_EPISODES_FOLDER = "custom_episodes";
    private static final String EPISODE_ARTWORK_FOLDER = "episode_artwork";
    private static final String NO_MEDIA_FILE = ".nomedia";

    private final Settings2 settings;
    private final EventBus eventBus;
    private final PocketcastsApplication context;

    public FileStorage(Settings2 settings, EventBus eventBus, PocketcastsApplication context) {
        this.settings = settings;
        this.eventBus = eventBus;
        this.context = context;
    }

    /** Where downloaded episodes are kept. */
    public File getPodcastDirectory() throws StorageException {
        File folder;
        if (settings.isCustomStorage() && StringUtils.isNotBlank(settings.getStorageCustomFolder())) {
            folder = new File(settings.getStorageCustomFolder());
        } else {
            folder = new File(getVolumePath(), PODCASTS_FOLDER);
        }
        return createFolder(folder);
    }

    /** The folder above the podcasts folder, holding the podcasts.html index. */
    public File getDirectory() throws StorageException {
        return getPodcastDirectory().getParentFile();
    }

    public File getTempDirectory() throws StorageException {
        return createFolder(new File(getDirectory(), TEMP_FOLDER));
    }

    /** Audio and video files put here show up as the custom folder podcast. */
    public File getCustomFolder() throws StorageException {
        return createFolder(new File(getDirectory(), CUSTOM_EPISODES_FOLDER));
    }

    public File getFile(String name) throws StorageException {
        return new File(getDirectory(), name);
    }

    public File getEpisodeFile(Episode episode) throws StorageException {
        return new File(getPodcastDirectory(), episode.getUuid() + episode.getFileExtension());
    }

    /** The artwork taken from an episode's file. */
    public File getEpisodeImageFile(Episode episode) throws StorageException {
        File folder = createFolder(new File(getDirectory(), EPISODE_ARTWORK_FOLDER));
        return new File(folder, episode.getUuid() + ".jpg");
    }

    /** Deletes the folder with all it holds. */
    public void deleteFolder(File folder) throws StorageException {
        clearDirectory(folder);
        if (folder.exists() && !folder.delete()) {
            throw new StorageException("Unable to delete " + folder.getAbsolutePath());
        }
    }

    /** Deletes what the folder holds and keeps the folder. */
    public void clearDirectory(File folder) throws StorageException {
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFolder(file);
            } else if (!file.delete()) {
                throw new StorageException("Unable to delete " + file.getAbsolutePath());
            }
        }
    }

    /** Lets other apps (media players, the gallery) see the downloaded files. */
    public void forceUpdateConfiguration() {
        setMediaVisible(true);
    }

    /**
     * Hides the downloaded files from other apps again. Its one caller runs when allowOtherAppsAccess
     * is turned off, before the switch stores it, so the setting is not read here.
     */
    public void updateConfiguration() {
        setMediaVisible(false);
    }

    private void setMediaVisible(boolean visible) {
        try {
            File noMedia = new File(getPodcastDirectory(), NO_MEDIA_FILE);
            if (visible) {
                noMedia.delete();
            } else if (!noMedia.exists()) {
                noMedia.createNewFile();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Moves the episode files from one storage location to another, points the downloaded
     * episodes at their new paths and rewrites the index there. A location is a volume, whose
     * files are in its podcasts folder, or a custom folder.
     */
    public void migrateStorage(File oldFolder, File newFolder, PlaylistStore podcastStore, EpisodeStore episodeStore) {
        File from = podcastFolderOf(oldFolder);
        File to = podcastFolderOf(newFolder);
        if (!from.getAbsolutePath().equals(to.getAbsolutePath())) {
            try {
                moveFiles(from, createFolder(to));
            } catch (Exception e) {
                AppLog.logErrorWithCause("Unable to move the podcast files.", e);
            }
        }
        relinkEpisodes(episodeStore);
        if (podcastStore != null) {
            new HtmlExporter(this, podcastStore, episodeStore, context).exportHtml();
        }
    }

    /** The move runs in StorageLocationMigraterTask, which tells the episode lists while it works. */
    public void moveStorage(File oldFolder, File newFolder, PlaylistStore podcastStore, EpisodeStore episodeStore) {
        context.startService(new Intent(context, StorageLocationMigraterTask.class)
                .putExtra("oldFolder", oldFolder.getAbsolutePath()).putExtra("newFolder", newFolder.getAbsolutePath()));
    }

    /**
     * After the storage location changed to one without the old files: the downloaded episodes
     * whose file is in the new podcasts folder point at it, the others are no longer downloaded.
     */
    public void moveStorage(EpisodeStore episodeStore) {
        relinkEpisodes(episodeStore);
    }

    private void relinkEpisodes(EpisodeStore episodeStore) {
        List<Episode> episodes = new ArrayList<>();
        episodeStore.loadAllEpisodes(episode -> {
            if (DownloadStatus.DOWNLOADED.equals(episode.getDownloadStatus()) && !episode.isCustomFile()) {
                episodes.add(episode);
            }
            return true;
        });
        for (Episode episode : episodes) {
            File file;
            try {
                file = getEpisodeFile(episode);
            } catch (StorageException e) {
                AppLog.logException(e);
                return;
            }
            if (file.exists()) {
                episodeStore.setDownloadedFilePath(episode, file.getAbsolutePath(), false);
            } else {
                episodeStore.updateEpisodeInfo(episode, DownloadStatus.NOT_DOWNLOADED, false);
            }
        }
    }

    private File podcastFolderOf(File location) {
        List<StorageVolume> volumes = new StorageVolumes().getVolumes(context);
        for (StorageVolume volume : volumes) {
            if (new File(volume.getPath()).getAbsolutePath().equals(location.getAbsolutePath())) {
                return new File(location, PODCASTS_FOLDER);
            }
        }
        return location;
    }

    private static void moveFiles(File from, File to) throws IOException {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                continue;
            }
            if (!file.renameTo(target)) {
                FileUtils.copyFile(file, target);
                file.delete();
            }
        }
    }

    private String getVolumePath() {
        String choice = settings.getStorageChoice();
        if (StringUtils.isNotBlank(choice) && !settings.isCustomStorage()) {
            return choice;
        }
        String primary = StorageVolumes.getPrimaryPath(context);
        if (StringUtils.isBlank(choice)) {
            settings.setStorageChoice(primary, StorageVolumes.getLabelForPath(primary, context));
        }
        return primary;
    }

    private static File createFolder(File folder) throws StorageException {
        if (!folder.exists() && !folder.mkdirs() && !folder.exists()) {
            throw new StorageException("Unable to create the folder " + folder.getAbsolutePath());
        }
        return folder;
    }
}
