/*
 * Stores and queries podcast rows, including folder rows flagged is_folder, through the shared
 * DataAccess, and coordinates subscribe, remove, sort and auto-download work with the episode
 * store, the download service manager and the event bus. Most reads pass a where clause or SQL
 * suffix to dataStore, and most per-podcast setters write one column with updateField. Subscribing
 * through setPlaylistFlag inserts the row while holding a lock on dataStore, adds its episodes,
 * recomputes the latest-episode columns from the episode table, drops the uuid from the pending
 * subscription set and then posts PODCAST_CHANGED. Non-folder removal and subscription both clear
 * the navigation artwork cache while fewer than five rows remain.
 */
package com.obrorix.player.radio.fm.manager;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.logging.AppLog;
import au.com.cytera.sqlite.DataAccess;
import au.com.cytera.util.StringUtils;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.EpisodeFilter;
import com.obrorix.player.radio.fm.data.DatabaseHelper;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.data.StorageException;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.server.RefreshPodcastsTask;
import com.obrorix.player.radio.fm.service.DownloadHelper;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;
import com.obrorix.player.radio.fm.ui.RefreshScheduler;
import com.obrorix.player.radio.fm.ui.task.NavigationArtworkTask;
import com.obrorix.player.radio.fm.ui.task.SubscribeToPodcastTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PodcastManager implements PlaylistStore {
    private DataAccess dataStore;
    private PodcastServer refresher;
    private FileStorage storage;
    /**
     * Used only to drop the tag kept for a podcast uuid when that podcast is removed.
     */
    private PodcastStore podcastCleaner;
    private EpisodeStore episodeManager;
    private Settings2 settings;
    /**
     * Used to start the refresh service and to clear the navigation artwork cache.
     */
    private PocketcastsApplication context;
    private EventBus eventBus;
    /**
     * Receives the episodes queued by the auto-download pass and then processes its queue.
     */
    private DownloadServiceManager playbackService;

    public PodcastManager(EpisodeStore episodeManager, PodcastStore podcastCleaner, PodcastServer refresher, Settings2 settings, DataAccess dataStore, EventBus eventBus, FileStorage storage, DownloadServiceManager playbackService, PocketcastsApplication context) {
        this.episodeManager = episodeManager;
        this.podcastCleaner = podcastCleaner;
        this.refresher = refresher;
        this.settings = settings;
        this.dataStore = dataStore;
        this.eventBus = eventBus;
        this.storage = storage;
        this.playbackService = playbackService;
        this.context = context;
    }

    @Override
    public List<Podcast2> getPodcastsToSync() {
        // Unsynced rows with a uuid, leaving out the row whose uuid equals the custom folder name;
        // deleted rows are not filtered, so soft-deleted podcasts are also returned.
        return getPlaylistsNamed("sync_status = " + Podcast2.SYNC_STATUS_NOT_SYNCED + " AND uuid IS NOT NULL AND uuid != '" + CustomFileManager.CUSTOM_FOLDER_NAME + "'");
    }

    @Override
    public boolean hasPlaylist(String uuid) {
        // A row with is_deleted = 1 makes this false, so soft-deleted podcasts count as absent.
        return this.dataStore.exists(Podcast2.class, "is_deleted = 0 AND uuid = ?", new String[]{uuid});
    }

    @Override
    public void open() {
        long lastRefresh = this.settings.getLastRefreshTime();
        long timeDiff = System.currentTimeMillis() - lastRefresh;
        // refresh when the last refresh is older than five minutes
        if (timeDiff > 300000L && this.settings.isAutoRefreshEnabled()) { close(); }

        // Runs whether or not a refresh was started, so the periodic schedule is set up on every
        // call.
        RefreshScheduler.scheduleIfEnabled(this.settings, this.context);
    }

    @Override
    public void close() {
        // Starts RefreshPodcastsTask as a service; open() calls this when it decides a refresh is
        // due.
        Intent refreshIntent = new Intent(context, RefreshPodcastsTask.class);
        context.startService(refreshIntent);
    }

    @Override
    public Podcast2 findPodcastByUuid(String uuid) {
        // A blank value returns null without a query.
        if (StringUtils.isBlank(uuid)) return null;
        return (Podcast2) this.dataStore.findFirstWhere(Podcast2.class, "uuid = ?", new String[]{uuid});
    }

    @Override
    public String getPlaylistTitle(String uuid) {
        // Same blank guard as findPodcastByUuid; only the title column is read.
        if (StringUtils.isBlank(uuid)) return null;
        return (String) this.dataStore.findColumnValue(Podcast2.class, "title", "uuid = ?", new String[]{uuid});
    }

    @Override
    public Podcast2 getCurrentPlaylist() {
        // Returns the first row flagged as a folder; the deleted flag is not checked.
        return (Podcast2) this.dataStore.findFirst(Podcast2.class, "is_folder=1");
    }

    @Override
    public Map<String, Podcast2> getPlaylistMap() {
        // Keyed by uuid; if two rows share a uuid the later one in list order replaces the
        // earlier.
        List<Podcast2> list = getAllPlaylists();
        Map<String, Podcast2> map = new HashMap<>();
        for (Podcast2 folder : list) {
            map.put(folder.getUuid(), folder);
        }
        return map;
    }


    @Override
    public Map<String, Podcast2> getPlaylistsByNames(String[] uuids) {
        // Uuids with no matching row are simply absent from the returned map.
        List<Podcast2> list = getPlaylistsNamed("uuid IN " + DatabaseHelper.toInClause(uuids));
        Map<String, Podcast2> map = new HashMap<>();
        for (Podcast2 folder : list) {
            map.put(folder.getUuid(), folder);
        }
        return map;
    }

    @Override
    public List<Podcast2> getAllPlaylists() {
        return (List<Podcast2>) this.dataStore.findAll(Podcast2.class);
    }

    @Override
    public List<Podcast2> getPlaylistsNamed(String whereClause) {
        return (List<Podcast2>)dataStore.findWhereList(Podcast2.class, whereClause);
    }

    @Override
    public void forEachPlaylist(EpisodeFilter<Podcast2> matcher) {
        // Every row is visited, deleted and folder rows included; the wrapper casts each record to
        // Podcast2 before the matcher sees it.
        dataStore.forEachAll(Podcast2.class, PredicateWrapper.of(matcher));
    }

    @Override
    public void filterPlaylists(String whereClause, EpisodeFilter<Podcast2> matcher) {
        dataStore.forEachWhere(Podcast2.class, whereClause, PredicateWrapper.of(matcher));
    }

    @Override
    public List<Podcast2> getPlaylistsSorted() {
        // Live non-folder rows only; this where clause adds no ORDER BY.
        return (List<Podcast2>) dataStore.findWhereList(Podcast2.class, "is_deleted = 0 AND is_folder = 0");
    }

    @Override
    public void forEachPodcast(EpisodeFilter<Podcast2> matcher) {
        // Same filter as getPlaylistsSorted, but rows are handed one at a time to the matcher.
        dataStore.forEachWhere(Podcast2.class, "is_deleted = 0 AND is_folder = 0", RecordFilterPredicate.of(matcher));
    }

    @Override
    public void forEachSortedPlaylist(EpisodeFilter<Podcast2> matcher) {
        // The suffix starts with WHERE or LEFT JOIN and is appended by forEachSuffix; settings are
        // checked in order date added, latest episode, custom, and title is the fallback. No
        // branch filters is_folder, so folder rows appear among the results.
        StringBuilder whereSql = new StringBuilder();

        if (this.settings.isSortByDateAdded()) {
            whereSql.append("WHERE is_deleted = 0 ORDER BY added_date ").append(this.settings.isSortAscending() ? "ASC" : "DESC");
        } else if (this.settings.isSortByLatestEpisode()) {
            // Each podcast is joined to its single newest episode whose playing_status is not 2.
            // The CASE term sorts podcasts with no such episode last in both directions, and
            // podcast.latest_episode_date breaks ties.
            whereSql.append("LEFT JOIN episode ON podcast.uuid = episode.podcast_id AND episode.uuid = (SELECT episode.uuid FROM episode WHERE episode.podcast_id = podcast.uuid AND episode.playing_status != 2 ORDER BY episode.published_date DESC LIMIT 1) WHERE podcast.is_deleted = 0 ORDER BY CASE WHEN episode.published_date IS NULL THEN 1 ELSE 0 END, episode.published_date ").append(this.settings.isSortAscending() ? "ASC" : "DESC").append(", podcast.latest_episode_date ").append(this.settings.isSortAscending() ? "ASC" : "DESC");
        } else if (this.settings.isSortCustom()) {
            // Custom order ignores the ascending setting and always follows sort_order, which
            // replaceAllPlaylists numbers from 0.
            whereSql.append("WHERE is_deleted = 0 ORDER BY sort_order ASC");
        } else {
            // UPPER makes the title order ignore case.
            whereSql.append("WHERE is_deleted = 0 ORDER BY UPPER(title) ").append(this.settings.isSortAscending() ? "ASC" : "DESC");
        }

        this.dataStore.forEachSuffix(Podcast2.class, whereSql.toString(), EpisodeFilterPredicate.of(matcher));
    }

    @Override
    public Podcast2 getPlaylistByName(String name) {
        if (name == null) return null;
        // Case-insensitive substring match returning the first hit, deleted rows included; a
        // percent sign or underscore in name acts as a LIKE wildcard.
        return (Podcast2) this.dataStore.findFirstWhere(Podcast2.class, "UPPER(title) LIKE ?", new String[]{"%" + name.toUpperCase() + "%"});
    }

    @Override
    public void markSynced(Podcast2 podcast) {
        setSyncStatus(podcast, Podcast2.SYNC_STATUS_SYNCED);
    }

    @Override
    public void markForSync(Podcast2 podcast) {
        setSyncStatus(podcast, Podcast2.SYNC_STATUS_NOT_SYNCED);
    }

    /**
     * Writes only the column; the sync status on the passed object is left as it was.
     */
    private void setSyncStatus(Podcast2 podcast, int status) {
        this.dataStore.updateField(podcast, "sync_status", Integer.valueOf(status));
    }

    @Override
    public void clearPlaylists() {
        // Every row, deleted and folder rows included, becomes unsynced, so getPodcastsToSync then
        // returns each one that has a uuid other than the custom folder name.
        this.dataStore.updateAllField(Podcast2.class, "sync_status", Integer.valueOf(Podcast2.SYNC_STATUS_NOT_SYNCED));
    }

    @Override
    public void setSubscribed(Podcast2 podcast, boolean subscribed) {
        // A blank uuid leaves both the object and the database unchanged.
        if (StringUtils.isBlank(podcast.getUuid())) return;
        podcast.setSubscribed(subscribed);
        saveSubscribed(podcast, subscribed);
        setSyncStatus(podcast, Podcast2.SYNC_STATUS_NOT_SYNCED);
    }

    @Override
    public void refreshPlaylists() {
        // Resets every episode whose download failed back to NOT_DOWNLOADED and clears its stored
        // error details.
        Map<String, Object> updateMap = new HashMap<>();
        updateMap.put("downloaded_error_details", (Object) null);
        updateMap.put("episode_status", DownloadStatus.NOT_DOWNLOADED);
        dataStore.updateAll(Episode.class, updateMap, "episode_status == " + DownloadStatus.DOWNLOAD_FAILED.ordinal(), null);
    }

    @Override
    public void setActivePlayer(PlaybackController player) {
        // Purges each soft-deleted row: its episodes go through removePodcast, and then
        // setPlaylistPlayerState deletes the row itself.
        List<Podcast2> folders = (List<Podcast2>)dataStore.findWhereList(Podcast2.class, "is_deleted = 1");
        for (Podcast2 folder : folders) {
            setPlaylistPlayerState(folder, player);
        }
    }

    @Override
    public void setPlaylistPlayerState(Podcast2 podcast, PlaybackController player) {
        // Runs first so the episodes are deleted along with the player; the row delete that
        // follows happens even when removePodcast kept the row as soft-deleted.
        removePodcast(podcast, player);
        dataStore.deleteWhereArgs(Podcast2.class, "uuid=?", new String[]{podcast.getUuid()});
    }

    @Override
    public void removePodcast(Podcast2 podcast, PlaybackController player) {
        // Folder rows are removed with their episodes and the custom storage folder. Other
        // podcasts hand their episodes to episodeManager.deleteEpisodes with the player before the
        // row is touched.
        boolean isFolder = podcast.isFolder();
        if (isFolder) {
            deletePodcastData(podcast);
        } else {
            String uuid = podcast.getUuid();

            // Re-reading the row means a podcast missing from the table causes nothing: no
            // episodes are deleted, no tag is removed and no event is sent.
            Podcast2 podcastToRemove = findPodcastByUuid(uuid);
            if (podcastToRemove != null) {
                List<Episode> playlistEpisodes = episodeManager.getEpisodesByFolder(podcastToRemove);

                episodeManager.deleteEpisodes(playlistEpisodes, player);

                // With sync on, the row stays with is_deleted = 1 and is marked unsynced, which
                // puts it into getPodcastsToSync; with sync off, the row is deleted outright.
                boolean keepAsSubscribed = settings.isSyncEnabled();
                if (keepAsSubscribed) {
                    setDeletedFlag(podcastToRemove, true);
                    setSyncStatus(podcastToRemove, Podcast2.SYNC_STATUS_NOT_SYNCED);
                } else {
                    dataStore.deleteWhereArgs(Podcast2.class, "uuid = ?", new String[]{podcastToRemove.getUuid()});
                }

                podcastCleaner.removeTag(uuid);
                // countPlaylists counts every row, soft-deleted ones included; with 4 rows left,
                // for example, the artwork cache is cleared.
                if (countPlaylists() < 5) { NavigationArtworkTask.clearCache(this.context); }
                eventBus.sendEventWithString(EventType.PODCAST_CHANGED, uuid);
            }
        }
    }

    @Override
    public int countPlaylists() {
        return dataStore.count(Podcast2.class);
    }

    @Override
    public int countPlaylistItems(String whereClause) {
        return dataStore.countWhere(Podcast2.class, whereClause);
    }


    private void deletePodcastData(Podcast2 podcast) {
        // Episodes are deleted before the podcast row. The folder removed afterwards is the
        // storage's single custom folder, not one folder per podcast.
        dataStore.deleteWhere(Episode.class, "podcast_id ='" + podcast.getUuid() + "'");
        dataStore.deleteWhere(Podcast2.class, "uuid ='" + podcast.getUuid() + "'");
        try {
            File dir = storage.getCustomFolder();
            storage.deleteFolder(dir);
        } catch (StorageException e) {
            // A storage failure is only logged, so the rows stay deleted and the event below is
            // still sent.
            AppLog.logException(e);
        }
        eventBus.sendEventWithString(EventType.PODCAST_CHANGED, podcast.getUuid());
    }

    @Override
    public void setPlaylistFlag(Podcast2 podcast, boolean subscribed) throws StorageException {
        // Taken once, so the new row and all of its episodes share the same added date.
        Date addedDate = new Date();
        // Lookup, delete of a soft-deleted row and insert happen under one lock on dataStore, so
        // other code that locks the same object sees either no row or the finished insert.
        synchronized (dataStore) {
            Podcast2 folderPodcast = findPodcastByUuid(podcast.getUuid());
            if (folderPodcast != null) {
                // A live row already exists: only the subscribed flag is set to true, whatever the
                // argument is, and the method returns early, so no episodes are added, the pending
                // uuid stays and no event is sent.
                if (!folderPodcast.isDeleted()) {
                    podcast.setSubscribed(true);
                    saveSubscribed(podcast, true);
                    return;
                }
                // A soft-deleted row is removed so the fresh insert below does not duplicate the
                // uuid.
                dataStore.deleteWhereArgs(Podcast2.class, "uuid = ?", new String[]{folderPodcast.getUuid()});
            }

            podcast.setDescription(StringUtils.stripHtml(podcast.getDescription()));
            podcast.setSubscribed(subscribed);
            // New podcasts get auto-download on only when every live non-folder podcast already
            // has it on; notifications follow the same rule.
            podcast.setAutoDownloadStatus(isAutoDownloadForAll() ? Podcast2.AUTO_DOWNLOAD_ON : Podcast2.AUTO_DOWNLOAD_OFF);
            podcast.setShowNotifications(isNotificationsForAll());
            podcast.setEpisodesToKeep(Integer.valueOf(this.settings.getGlobalEpisodesToKeep()));
            // The position equals the current row count; with rows numbered 0 to 6 by
            // replaceAllPlaylists, the new podcast gets 7 and sorts last under custom order.
            podcast.setSortOrder(countPlaylists());
            // Value 3 maps to published_date DESC in getPlaylistKey.
            podcast.setEpisodesSortOrder(3);
            podcast.setAddedDate(addedDate);

            dataStore.insert2(podcast);
        }

        // A podcast with no episode list skips straight to the latest-episode update.
        List<Episode> episodes = podcast.getEpisodes();
        if (episodes != null) {
            boolean first = true;
            for (Episode episode : episodes) {
                episode.setAddedDate(addedDate);
                // Only the first episode is added with both flags true; every later one is first
                // marked COMPLETED and added with the first flag false.
                if (first) {
                    episodeManager.addEpisode(episode, true, true);
                    first = false;
                } else {
                    episode.setPlayingStatus(PlayStatus.COMPLETED);
                    episodeManager.addEpisode(episode, false, true);
                }
            }
        }

        // Must follow the episode inserts, because it reads the newest episode back from the
        // database.
        updateLatestEpisode(podcast.getUuid());

        HashSet<String> pendingUuids = SubscribeToPodcastTask.getPendingUuids();
        // The pending set comes from SubscribeToPodcastTask, and getPlaylistNames locks the same
        // set while reading it.
        synchronized (pendingUuids) {
            pendingUuids.remove(podcast.getUuid());
        }

        if (countPlaylists() < 5) {
            NavigationArtworkTask.clearCache(this.context);
        }

        eventBus.sendEventWithString(EventType.PODCAST_CHANGED, podcast.getUuid());
    }

    private void updateLatestEpisode(String podcastUuid) {
        SQLiteDatabase writeableDb = dataStore.getWritableDb();

        // Picks the newest episode by published_date, breaking ties by added_date; null comes back
        // when the podcast has no episodes.
        String[] infoFromLatestEpisode = DatabaseHelper.queryFirstRow("SELECT uuid, published_date FROM episode WHERE podcast_id = ? ORDER BY published_date DESC, added_date DESC LIMIT 1", new String[]{ podcastUuid }, writeableDb);
        if (infoFromLatestEpisode == null) { return; }

        String latestEpisodeUuid = infoFromLatestEpisode[0];
        // Long.valueOf throws NumberFormatException if the stored date is not numeric text.
        Long latestEpisodePublishedDate = (infoFromLatestEpisode[1] == null) ? null : Long.valueOf(infoFromLatestEpisode[1]);

        // A blank uuid or a missing date leaves the podcast's latest-episode columns unchanged.
        if (!StringUtils.isNotBlank(latestEpisodeUuid) || latestEpisodePublishedDate == null) {
            return;
        }

        DatabaseHelper.execute("UPDATE podcast SET latest_episode_uuid=?, latest_episode_date=? where uuid=?", new Object[]{latestEpisodeUuid, latestEpisodePublishedDate, podcastUuid}, writeableDb);
    }

    @Override
    public void addPlaylist(Podcast2 podcast) {
        dataStore.insert2(podcast);
    }

    private boolean isAutoDownloadForAll() {
        int totalPlaylists = countPlaylists();
        // An empty table gives false, so the first podcast ever added starts with auto-download
        // off.
        if (totalPlaylists == 0) { return false; }

        int autoDownloadPlaylists = countPlaylistItems("is_folder = 0 AND is_deleted = 0 AND auto_download_status = " + Podcast2.AUTO_DOWNLOAD_ON);
        int subscribedPlaylists = countPlaylistItems("is_folder = 0 AND is_deleted = 0");
        // Example: 3 of 3 live non-folder podcasts on gives true, 2 of 3 gives false; if only
        // folder or deleted rows exist, the subscribed count is 0 and the result is false.
        return subscribedPlaylists > 0 && autoDownloadPlaylists == subscribedPlaylists;
    }

    private boolean isNotificationsForAll() {
        int totalPlaylists = countPlaylists();
        if (totalPlaylists == 0) { return false; }

        int notificationsPlaylists = countPlaylistItems("is_folder = 0 AND is_deleted = 0 AND show_notifications = 1");
        int subscribedPlaylists = countPlaylistItems("is_folder = 0 AND is_deleted = 0");
        // Same rule as isAutoDownloadForAll, applied to show_notifications.
        return subscribedPlaylists > 0 && notificationsPlaylists == subscribedPlaylists;
    }

    @Override
    public String getPlaylistKey(Podcast2 podcast) {
        // Any value outside 0 to 3 leaves the empty string, so no order clause is produced.
        String order = "";
        int episodesSortOrder = podcast.getEpisodesSortOrder();
        if (episodesSortOrder == 0) {
            order = "UPPER(title) ASC";
        } else if (episodesSortOrder == 1) {
            order = "UPPER(title) DESC";
        } else if (episodesSortOrder == 2) {
            order = "published_date ASC";
        } else if (episodesSortOrder == 3) {
            order = "published_date DESC";
        }
        return order;
    }

    public List<String> getSubscribedUuids() {
        final List<String> uuids = new ArrayList<>();

        // Only is_deleted is filtered, so folder rows' uuids are included; test returns true for
        // every row.
        DatabaseHelper.queryEach("SELECT uuid FROM podcast WHERE is_deleted = 0", null, this.dataStore.getReadableDb(), new EpisodeFilter<Cursor>() {
            @Override
            public boolean test(Cursor cursor) {
                uuids.add(cursor.getString(0));
                return true;
            }
        });

        return uuids;
    }

    @Override
    public HashSet<String> getPlaylistNames() {
        List<String> subscribed = getSubscribedUuids(); // just get the uuids
        HashSet<String> pending = SubscribeToPodcastTask.getPendingUuids();

        // A new set built from both sources, so callers can change it without touching the shared
        // pending set.
        HashSet<String> names = new HashSet<>(subscribed);
        synchronized (pending) {
            names.addAll(pending);
        }

        return names;
    }

    @Override
    public void refreshPlayerPlaylists(PlaybackController player) {
        // Runs PlayerFilterPredicate over every live row, then posts EPISODE_CHANGED once after
        // the whole pass.
        EpisodeFilter<Podcast2> playlistFilter = PlayerFilterPredicate.of(this, player);
        filterPlaylists("is_deleted = 0", playlistFilter);
        eventBus.sendEvent(EventType.EPISODE_CHANGED);
    }

    boolean queuePodcastEpisodes(PlaybackController mediaPlayer, Podcast2 podcast) {
        // Returns true whatever removeOldEpisodes does.
        this.episodeManager.removeOldEpisodes(podcast, mediaPlayer, false);
        return true;
    }

    @Override
    public void updatePodcast(Podcast2 podcast) {
        dataStore.updateRecord(podcast);
    }

    @Override
    public void removePlaylistAt(int index) {
        // The index is written into auto_download_status on every row, not into a single row.
        dataStore.updateAllField(Podcast2.class, "auto_download_status", Integer.valueOf(index));
    }

    @Override
    public void setEpisodesToKeepAll(int episodesToKeep) {
        dataStore.updateAllField(Podcast2.class, "episodes_to_keep", Integer.valueOf(episodesToKeep));
    }

    @Override
    public void setSyncEnabled(boolean enableSync) {
        // The flag is written to show_notifications on every row.
        dataStore.updateAllField(Podcast2.class, "show_notifications", Boolean.valueOf(enableSync));
    }

    @Override
    public void setPlaylistPosition(Podcast2 podcast, int index) {
        // Updates both the object and the auto_download_status column of this podcast's row.
        podcast.setAutoDownloadStatus(index);
        this.dataStore.updateField(podcast, "auto_download_status", Integer.valueOf(index));
    }

    @Override
    public void setAutoAddToUpNext(Podcast2 podcast, int autoAddToUpNext) {
        podcast.setAutoAddToUpNext(autoAddToUpNext);
        this.dataStore.updateField(podcast, "auto_add_to_up_next", Integer.valueOf(autoAddToUpNext));
    }

    @Override
    public void setEpisodesSortOrder(Podcast2 podcast, int episodesSortOrder) {
        // Only the column is written; the passed object keeps its old episodes sort order, unlike
        // setAutoAddToUpNext above.
        this.dataStore.updateField(podcast, "episodes_sort_order", Integer.valueOf(episodesSortOrder));
    }

    @Override
    public void setShowNotifications(Podcast2 podcast, boolean showNotifications) {
        this.dataStore.updateField(podcast, "show_notifications", Boolean.valueOf(showNotifications));
    }

    @Override
    public void setDeletedFlag(Podcast2 podcast, boolean isDeleted) {
        this.dataStore.updateField(podcast, "is_deleted", Boolean.valueOf(isDeleted));
    }

    @Override
    public void saveSubscribed(Podcast2 podcast, boolean subscribed) {
        this.dataStore.updateField(podcast, "subscribed", Boolean.valueOf(subscribed));
    }

    @Override
    public void setStartFrom(Podcast2 podcast, int startFrom) {
        this.dataStore.updateField(podcast, "start_from", Integer.valueOf(startFrom));
    }

    @Override
    public void setPlaylistTime(Podcast2 podcast, long value) {
        // The value goes into the color_last_downloaded column.
        dataStore.updateField(podcast, "color_last_downloaded", Long.valueOf(value));
    }

    @Override
    public void setOverrideGlobalSettings(Podcast2 podcast, boolean overrideGlobalSettings) {
        this.dataStore.updateField(podcast, "override_global_settings", Boolean.valueOf(overrideGlobalSettings));
    }

    @Override
    public void setEpisodesToKeep(Podcast2 podcast, int episodesToKeep) {
        this.dataStore.updateField(podcast, "episodes_to_keep", Integer.valueOf(episodesToKeep));
    }

    @Override
    public void insertPlaylist(String uuid, int mostPopularColor, int primaryColor, int secondaryColor, int fabColor, int headerColor, int linkColorForLightBackground, int linkColorForDarkBackground, int colorVersion, long colorLastDownloaded) {
        // A blank uuid or an unknown podcast is logged and ignored; the color columns are written
        // only for an existing row.
        if(StringUtils.isBlank(uuid)) {
            AppLog.logInfo("Podcast UUID is null for update podcast color update.");
            return;
        }
        // fetch the podcast from database
        Podcast2 podcast = findPodcastByUuid(uuid);
        if(podcast == null) {
            AppLog.logInfo("Podcast not found for update podcast color update.");
            return;
        }
        try {
            // update podcast colors here
            HashMap<String, Object> argMap = new HashMap<String, Object>();
            argMap.put("most_popular_color", mostPopularColor);
            argMap.put("primary_color", primaryColor);
            argMap.put("secondary_color", secondaryColor);
            // fabColor is stored in fab_for_light_bg and headerColor in light_overlay_color.
            argMap.put("fab_for_light_bg", fabColor);
            argMap.put("light_overlay_color", headerColor);
            argMap.put("link_for_light_bg", linkColorForLightBackground);
            argMap.put("link_for_dark_bg", linkColorForDarkBackground);
            argMap.put("color_version", colorVersion);
            argMap.put("color_last_downloaded", colorLastDownloaded);
            dataStore.update(podcast, argMap);
        } catch (Exception e) {
            // Update failures are logged and not rethrown, so callers never see them.
            AppLog.logErrorWithCause("Podcast colors update failed.", e);
        }
    }

    @Override
    public void addEpisodeToPlaylist(Podcast2 podcast, Episode episode) {
        // Overwrites the latest-episode columns with this episode without comparing it to the
        // current latest; the episode needs both a uuid and a published date.
        if (podcast == null || episode == null || StringUtils.isBlank(episode.getUuid()) || episode.getPublishedDate() == null) {
            return;
        }
        HashMap<String, Object> updateAttributes = new HashMap<>();
        updateAttributes.put("latest_episode_uuid", episode.getUuid());
        updateAttributes.put("latest_episode_date", episode.getPublishedDate());
        dataStore.update(podcast, updateAttributes);
    }

    @Override
    public void replaceAllPlaylists(List<Podcast2> folders) {
        // Rows are renumbered 0, 1, 2 and so on in list order; rows missing from the list keep
        // their old sort_order.
        int index = 0;
        for (Podcast2 podcast : folders) {
            podcast.setSortOrder(index);
            dataStore.updateField(podcast, "sort_order", Integer.valueOf(index));
            index++;
        }
    }

    @Override
    public void checkEpisodesToDownload(final List<String> episodeUuids) {
        AppLog.logInfo("Auto download podcasts checkForEpisodesToDownload. Episodes " + (episodeUuids == null ? 0 : episodeUuids.size()));

        final Map<String, Boolean> latestMap = new HashMap<>();
        // Maps each podcast uuid to its auto-download flag, deleted rows included.
        for (Podcast2 latestPodcast : getAllPlaylists()) {
            latestMap.put(latestPodcast.getUuid(), latestPodcast.isAutoDownloadEnabled());
        }

        final Map<String, Boolean> enqueuedMap = new HashMap<>();
        // A null list is treated as empty, so only the second pass below runs.
        for (String enqueuedUuid : (episodeUuids == null ? new ArrayList<String>() : episodeUuids)) {
            Episode enqueuedEpisode = this.episodeManager.getEpisode(enqueuedUuid);
            if (enqueuedEpisode == null) {
                continue;
            }

            Boolean autoDownload = latestMap.get(enqueuedEpisode.getPodcastId());
            if (AppLog.enabled) {
                AppLog.logInfo("Auto download " + (enqueuedEpisode.getTitle() == null ? "" : enqueuedEpisode.getTitle()) + " autoDownload: " + (autoDownload == null ? "null" : String.valueOf(autoDownload)) + " isQueued: " + (enqueuedEpisode.isQueued()) + " isDownloaded: " + (enqueuedEpisode.isDownloaded()) + " isDownloading: " + (enqueuedEpisode.isDownloading()) + " isFinished: " + (enqueuedEpisode.isCompleted()));
            }
            // Episodes of unknown podcasts get null here and are skipped like those with
            // auto-download off.
            if (autoDownload == null || !autoDownload) {
                continue;
            }
            // Only episodes not queued, downloaded, downloading or completed are enqueued; each
            // one is recorded so the next pass can tell it was already handled.
            if (!enqueuedEpisode.isQueued() && !enqueuedEpisode.isDownloaded() && !enqueuedEpisode.isDownloading() && !enqueuedEpisode.isCompleted()) {
                DownloadHelper.enqueueEpisode(enqueuedEpisode, playbackService, episodeManager);
                enqueuedMap.put(enqueuedUuid, true);
            }
        }

        EpisodeFilter<Episode> cancelTask = EpisodeStatsFilter.create(this, enqueuedMap);
        // A second pass over the newest episode of each auto-download podcast; isDownloadable
        // below skips uuids already in enqueuedMap.
        episodeManager.loadEpisodesWithSuffix("JOIN podcast ON podcast.uuid = episode.podcast_id WHERE podcast.latest_episode_uuid = episode.uuid AND podcast.auto_download_status = " + Podcast2.AUTO_DOWNLOAD_ON, cancelTask);

        // Runs once after both passes so every enqueued episode is processed together.
        DownloadHelper.processDownloadQueue(playbackService);
    }

    boolean isDownloadable(Map<String, Boolean> enqueuedMap, Episode episode) {
        // Always returns true; this only decides whether to enqueue.
        if (episode.isQueued() || episode.isDownloaded() || episode.isDownloading() || episode.isCompleted()) { return true; }

        // Only true is ever stored in enqueuedMap, so a null entry means the episode was not
        // enqueued by the first pass.
        if (enqueuedMap.get(episode.getUuid()) == null) {
            DownloadHelper.enqueueEpisode(episode, this.playbackService, this.episodeManager);
        }
        return true;
    }
}
