/*
 * Stores podcast episodes in the database and keeps the in-memory Episode objects in step with
 * each column it writes. Queries build SQL where-clauses and hand each Episode row to a
 * caller-supplied filter, or collect the rows into lists. Changes that must reach the server also
 * write a matching "_modified" timestamp column, which loadEpisodesWithUnsyncedChanges later
 * selects. Deleting or marking played goes through the download service, the playback controller,
 * the files on disk and the download status, in that order. Batch operations raise EPISODE_CHANGED
 * and sometimes UP_NEXT_QUEUE_CHANGED once, after their loop or transaction.
 */
package com.obrorix.player.radio.fm.manager;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.logging.AppLog;
import au.com.cytera.util2.NetworkUtils;
import au.com.cytera.sqlite.DataAccess;
import au.com.cytera.sqlite.SqlDataAccess.Record;
import au.com.cytera.storage.FileUtils;
import au.com.cytera.util.StringUtils;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.DatabaseHelper;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.EpisodeFilter;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.data.StorageException;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.server.download.UpdateEpisodesFileDetails;
import com.obrorix.player.radio.fm.service.DownloadHelper;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;
import com.obrorix.player.radio.fm.util.logging.DebugLog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The class keeps no episode state of its own: every read goes to the database through dataAccess,
 * and the setters change both the Episode object and its column, so callers don't need to reload
 * it.
 */
public class DatabaseEpisodeManager implements EpisodeStore {
    private DataAccess dataAccess;
    private EventBus eventBus;
    private Settings2 settings;
    private PocketcastsApplication app;
    private DownloadServiceManager downloadService;
    /**
     * Only used for the temporary download path and for clearing the podcast and temp directories.
     */
    private FileStorage dbMaintenance;
    /**
     * Its only use here is clearing the episode count cache after a download is removed.
     */
    private PodcastStore fileStore;

    /**
     * app may be null; markPlayed and removeOldEpisodes then do nothing.
     */
    public DatabaseEpisodeManager(PodcastStore fileStore, EventBus eventBus, Settings2 settings, FileStorage dbMaintenance, DataAccess dataAccess, DownloadServiceManager downloadService,
                                  PocketcastsApplication app) {
        this.fileStore = fileStore;
        this.eventBus = eventBus;
        this.settings = settings;
        this.dbMaintenance = dbMaintenance;
        this.downloadService = downloadService;
        this.app = app;
        this.dataAccess = dataAccess;
    }

    @Override
    public void loadEpisodesWithUnsyncedChanges(EpisodeFilter<Episode> filter) {
        // A row qualifies when any of the five _modified stamps is set, it has a uuid, and it
        // isn't in the custom-file folder, so custom files are never reported as changed.
        loadEpisodesWhere("(playing_status_modified IS NOT NULL OR played_up_to_modified IS NOT NULL OR duration_modified IS NOT NULL OR is_deleted_modified IS NOT NULL OR starred_modified IS NOT NULL) AND uuid IS NOT NULL AND podcast_id != '" + CustomFileManager.CUSTOM_FOLDER_NAME + "'", filter);
    }

    @Override
    public Episode getEpisode(String uuid) {
        // A blank uuid returns null without a query; otherwise the first matching row is returned,
        // or null when none matches.
        return StringUtils.isBlank(uuid) ? null : (Episode) dataAccess.findFirstWhere(Episode.class, "uuid = ?",
                new String[]{uuid});
    }

    @Override
    public Episode getEpisodeByTitle(String title) {
        // Both sides are uppercased, so the match ignores case; a null title returns null.
        return title == null ? null : (Episode) dataAccess.findFirstWhere(Episode.class, "UPPER(title) = ?", new String[]{title.toUpperCase()});
    }

    @Override
    public void loadAllEpisodes(EpisodeFilter<Episode> filter) {
        // The filter's result is passed back to forEachAll as the callback result for each row.
        dataAccess.forEachAll(Episode.class, record -> filter.test((Episode) record));
    }

    @Override
    public void loadEpisodesByFolder(Podcast2 podcast, EpisodeFilter<Episode> filter) {
        // Rows come back without an ORDER BY, and soft-deleted episodes are left out.
        forEachEpisodeOfPodcastOrdered(podcast, null, filter);
    }

    @Override
    public void loadPodcastEpisodesWhere(Podcast2 podcast, String where, EpisodeFilter<Episode> filter) {
        // The extra condition is joined with AND, e.g. where "episode_status = 1" gives
        // "podcast_id = '<uuid>' AND is_deleted = 0 AND episode_status = 1"; a blank where adds
        // nothing.
        loadEpisodesWhere("podcast_id = '" + podcast.getUuid() + "' AND is_deleted = 0" + (StringUtils.isBlank(where) ? "" : " AND " + where), filter);
    }

    public void forEachEpisodeOfPodcastOrdered(Podcast2 podcast, String orderBy, EpisodeFilter<Episode> filter) {
        // The ordering is appended to the where text itself, e.g. "published_date DESC" gives "...
        // AND is_deleted = 0 ORDER BY published_date DESC"; removeOldEpisodes depends on this for
        // its newest-first walk.
        loadEpisodesWhere("podcast_id = '" + podcast.getUuid() + "' AND is_deleted = 0" + (StringUtils.isBlank(orderBy) ? "" : " ORDER BY " + orderBy), filter);
    }

    @Override
    public List<Episode> getEpisodesByFolder(Podcast2 podcast) {
        ArrayList<Episode> episodes = new ArrayList<>();
        // The filter returns true on every row and collects it, so the list holds every
        // non-deleted episode of the podcast.
        loadEpisodesByFolder(podcast, episode -> {
            episodes.add(episode);
            return true;
        });
        return episodes;
    }

    @Override
    public void loadEpisodesWithSuffix(String suffix, EpisodeFilter<Episode> filter) {
        // The suffix is passed through to DataAccess unchanged.
        dataAccess.forEachSuffix(Episode.class, suffix, record -> filter.test((Episode) record));
    }

    @Override
    public void loadEpisodesWhere(String where, EpisodeFilter<Episode> filter) {
        dataAccess.forEachWhere(Episode.class, where, record -> filter.test((Episode) record));
    }

    @Override
    public void loadEpisodesByIds(String[] uuids, boolean oneByOne, EpisodeFilter<Episode> filter) {
        // With no uuids, the filter is never called.
        if (uuids == null || uuids.length == 0) {
            return;
        }
        // One lookup per uuid keeps the input order, and an unknown or blank uuid reaches the
        // filter as null. The IN query makes one round trip, but the database sets the order and
        // unknown uuids are simply absent.
        if (oneByOne) {
            for (String uuid : uuids) {
                filter.test(getEpisode(uuid));
            }
            return;
        } else {
            loadEpisodesWhere("uuid IN " + DatabaseHelper.toInClause(uuids), filter);
            return;
        }
    }

    @Override
    public List<Episode> getEpisodesWithSuffix(String suffix) {
        // Used for the up-next queries, which pass a JOIN and ORDER BY as the suffix.
        return (List<Episode>) dataAccess.findOrdered(Episode.class, suffix);
    }

    @Override
    public List<Episode> getEpisodesWhere(String where) {
        return (List<Episode>) dataAccess.findWhereList(Episode.class, where);
    }

    /**
     * The only query here with bound arguments; it is used by getQueuedOrDownloadingEpisodes.
     */
    private List<Episode> queryEpisodesWithArgs(String where, String[] args) {
        return (List<Episode>) dataAccess.findWhere(Episode.class, where, args);
    }

    @Override
    public List<Episode> getEpisodesByIds(String[] uuids, boolean oneByOne) {
        List<Episode> episodes;
        // A new empty list comes back for null or empty input, never null.
        if (uuids == null || uuids.length == 0) {
            episodes = new ArrayList<>();
            return episodes;
        }
        // This list has exactly one entry per uuid, null for each one not found; the IN branch
        // below may return fewer entries, in database order.
        if (oneByOne) {
            episodes = new ArrayList<>();
            for (String uuid : uuids) {
                episodes.add(getEpisode(uuid));
            }
            return episodes;
        } else {
            episodes = getEpisodesWhere("uuid IN " + DatabaseHelper.toInClause(uuids));
            return episodes;
        }
    }

    @Override
    public void updatePlayedUpTo(Episode episode, double playedUpTo, boolean markModified) {
        // A negative position or a null episode is ignored; zero is accepted, as markUnplayed
        // needs.
        if (playedUpTo < 0.0 || null == episode) {
            return;
        }
        // The object is updated even when the guarded database update below matches no row.
        episode.setPlayedUpTo(Double.valueOf(playedUpTo));
        Map<String, Object> values = new HashMap<>();
        values.put("played_up_to", Double.valueOf(playedUpTo));
        if (markModified) {
            values.put("played_up_to_modified", Long.valueOf(System.currentTimeMillis()));
        }
        // The row is only rewritten when the stored position falls outside a band of about two
        // either side. For 100.7, lower is 98 and upper is 102, so a stored 99.5 is left alone
        // while 97 or NULL is replaced.
        int lower = (int) (playedUpTo - 2.0);
        int upper = (int) (playedUpTo + 2.0);
        dataAccess.updateWhere(episode, values, "uuid = ? AND (played_up_to IS NULL OR played_up_to < " + lower + " OR played_up_to > " + upper + ")",
                new String[]{episode.getUuid()});
    }

    @Override
    public void updateDuration(Episode episode, double duration, boolean markModified) {
        // Non-positive durations and a null episode are ignored.
        if (duration <= 0.0 || null == episode) {
            return;
        }
        Double current = episode.getDuration();
        // When a plausible duration (over 10) is already stored and the new one is within 30 of
        // it, equal whole parts skip the write: 1800.4 vs 1800.9 both truncate to 1800. A
        // different value, such as 1815, is written but not stamped as modified.
        if (current != null && current > 10.0 && Math.abs(current - duration) < 30.0) {
            if (current.longValue() == (long) duration) {
                return;
            }
            markModified = false;
        }
        // Values above 36000 are never stored, and this check only comes after the closeness test
        // above.
        if (duration > 36000.0) {
            return;
        }
        // Going through updateField means duration_modified is stamped when markModified is still
        // true.
        episode.setDuration(Double.valueOf(duration));
        updateField(episode, "duration", Double.valueOf(duration), markModified);
    }

    @Override
    public void updateEpisodeState(Episode episode, PlayStatus status, boolean markModified, boolean notify) {
        if (null != episode) {
            episode.setPlayingStatus(status);
            // With markModified, playing_status_modified is stamped, which queues the change for
            // the unsynced-changes query.
            updateField(episode, "playing_status", status, markModified);
            if (notify) {
                eventBus.sendEventWithString(EventType.EPISODE_CHANGED, episode.getUuid());
            }
        }
    }

    @Override
    public void updateEpisodeInfo(Episode episode, DownloadStatus status, boolean notify) {
        // episode must be non-null. episode_status is written without a _modified stamp, so
        // download state never counts as an unsynced change.
        episode.setDownloadStatus(status);
        dataAccess.updateField(episode, "episode_status", status);
        if (notify) {
            eventBus.sendEventWithString(EventType.EPISODE_CHANGED, episode.getUuid());
        }
    }

    @Override
    public void setAllDownloadStatus(DownloadStatus status) {
        // Covers every row, soft-deleted ones included; Episode objects already in memory keep
        // their old status.
        dataAccess.updateAllField(Episode.class, "episode_status", status);
    }

    private void setDeleted(Episode episode, boolean deleted, boolean markModified) {
        // is_deleted always carries an is_deleted_modified stamp when markModified is true, which
        // is how a soft delete is reported.
        updateField(episode, "is_deleted", Boolean.valueOf(deleted), markModified);
    }

    /**
     * With markModified, the value and a "<column>_modified" timestamp go out in one update, so
     * the column must have a matching _modified column. Those timestamps are what the
     * pending-changes query in loadEpisodesWithUnsyncedChanges selects.
     */
    private void updateField(Episode episode, String column, Object value, boolean markModified) {
        // For column "starred" this builds the keys "starred" and "starred_modified" and sends
        // both in one update; the return skips the plain write below.
        if (markModified) {
            Map<String, Object> values = new HashMap<>();
            values.put(column + "_modified", Long.valueOf(System.currentTimeMillis()));
            values.put(column, value);
            dataAccess.update(episode, values);
            return;
        }
        // No timestamp, so the change stays local and isn't picked up as unsynced.
        dataAccess.updateField(episode, column, value);
    }

    @Override
    public void setAutoDownloadStatus(Episode episode, int status) {
        episode.setAutoDownloadStatus(status);
        dataAccess.updateField(episode, "auto_download_status", Integer.valueOf(status));
    }

    @Override
    public void setDownloadedFilePath(Episode episode, String path, boolean markDownloaded) {
        // With markDownloaded, the status is also set to DOWNLOADED, but no event is raised.
        episode.setDownloadedFilePath(path);
        dataAccess.updateField(episode, "downloaded_file_path", path);
        if (markDownloaded) {
            updateEpisodeInfo(episode, DownloadStatus.DOWNLOADED, false);
        }
    }

    @Override
    public void setShowNotes(Episode episode, String showNotes) {
        // Only the column is written; the Episode object isn't changed, and the same holds for the
        // three setters that follow.
        dataAccess.updateField(episode, "show_notes", showNotes);
    }

    @Override
    public void setFileType(Episode episode, String fileType) {
        dataAccess.updateField(episode, "file_type", fileType);
    }

    @Override
    public void setSizeInBytes(Episode episode, long sizeInBytes) {
        dataAccess.updateField(episode, "size_in_bytes", Long.valueOf(sizeInBytes));
    }

    @Override
    public void setDownloadUrl(Episode episode, String downloadUrl) {
        dataAccess.updateField(episode, "download_url", downloadUrl);
    }

    @Override
    public void stampDownloadAttempt(Episode episode) {
        Date now = new Date();
        episode.setLastDownloadAttemptDate(now);
        // Stored as epoch milliseconds from Date.getTime, while the object keeps the Date.
        dataAccess.updateField(episode, "last_download_attempt_date", Long.valueOf(now.getTime()));
    }

    @Override
    public void setStarred(Episode episode, boolean starred) {
        if (null != episode) {
            // A star change is always stamped as modified and always raises EPISODE_CHANGED for
            // this uuid.
            episode.setStarred(starred);
            updateField(episode, "starred", Boolean.valueOf(starred), true);
            eventBus.sendEventWithString(EventType.EPISODE_CHANGED, episode.getUuid());
        }
    }

    @Override
    public void markUnplayed(Episode episode, boolean notify) {
        // The position is reset to 0 first, then the status becomes NOT_PLAYED; both are stamped
        // for sync.
        updatePlayedUpTo(episode, 0.0, true);
        updateEpisodeState(episode, PlayStatus.NOT_PLAYED, true, notify);
    }

    private void startFileDetailsUpdate(List<Episode> episodes) {
        if (episodes == null || episodes.size() == 0) {
            return;
        }
        // The list goes into the intent as a Serializable extra, so it must implement Serializable
        // or the cast throws ClassCastException.
        Intent intent = new Intent(app, UpdateEpisodesFileDetails.class);
        intent.putExtra("EXTRA_EPISODES", (Serializable) episodes);
        app.startService(intent);
    }

    @Override
    public void markPodcastPlayed(Podcast2 podcast, PlaybackController controller) {
        // All per-episode writes share one transaction; the events are sent only after the commit.
        dataAccess.beginTransaction();
        // Every non-deleted episode of the podcast that isn't already COMPLETED goes through
        // markPlayed.
        loadPodcastEpisodesWhere(podcast, "playing_status != " + PlayStatus.COMPLETED.ordinal(), episode -> markEpisodePlayed(controller, episode));
        dataAccess.commitTransaction();
        eventBus.sendEvent(EventType.EPISODE_CHANGED);
        eventBus.sendEvent(EventType.UP_NEXT_QUEUE_CHANGED);
    }

    /**
     * Adapts markPlayed to the filter callback. It returns true so iteration goes on, and passes
     * no per-episode notification.
     */
    boolean markEpisodePlayed(PlaybackController controller, Episode episode) {
        markPlayed(episode, controller, false);
        return true;
    }

    @Override
    public void markPodcastUnplayed(Podcast2 podcast) {
        dataAccess.beginTransaction();
        // The same podcast and deletion filter as loadPodcastEpisodesWhere, selecting episodes
        // whose status isn't already NOT_PLAYED. Unlike markPodcastPlayed, no
        // UP_NEXT_QUEUE_CHANGED is sent.
        loadEpisodesWhere("podcast_id = '" + podcast.getUuid() + "' AND is_deleted = 0 AND playing_status != " + PlayStatus.NOT_PLAYED.ordinal(), episode -> unmarkEpisode(episode));
        dataAccess.commitTransaction();
        eventBus.sendEvent(EventType.EPISODE_CHANGED);
    }

    /**
     * Adapts markUnplayed to the filter callback, without notification, and returns true to keep
     * iterating.
     */
    boolean unmarkEpisode(Episode episode) {
        markUnplayed(episode, false);
        return true;
    }

    @Override
    public void markPlayedByUuids(String[] uuids, PlaybackController controller) {
        // uuids must be non-null. An unknown uuid yields null, which markPlayed skips.
        for (String uuid : uuids) {
            markPlayed(getEpisode(uuid), controller, false);
        }
        // One pair of events covers the whole batch, since each markPlayed call ran with notify
        // false.
        eventBus.sendEvent(EventType.EPISODE_CHANGED);
        eventBus.sendEvent(EventType.UP_NEXT_QUEUE_CHANGED);
    }

    @Override
    public void markPlayed(Episode episode, PlaybackController controller, boolean notify) {
        // A null episode or a null app makes this a no-op.
        if (episode != null && app != null) {
            // When delete-played is on and the episode isn't exempt, deleteDownload removes the
            // files and itself calls switchEpisode. Otherwise switchEpisode is called directly, so
            // the controller hears of the episode in both branches.
            if (settings.isDeletePlayedEnabled() && !episode.isExemptFromCleanup()) {
                deleteDownload(episode, controller, false);
            } else {
                controller.switchEpisode(episode, notify);
            }
            episode.setPlayingStatus(PlayStatus.COMPLETED);
            // Writes COMPLETED with a playing_status_modified stamp, so the change syncs.
            updateEpisodeState(episode, PlayStatus.COMPLETED, true, notify);
            if (notify) {
                eventBus.sendEventWithString(EventType.EPISODE_CHANGED, episode.getUuid());
            }
        }
    }

    @Override
    public void deleteEpisodes(List<Episode> episodes, PlaybackController controller) {
        // deleteEpisode hard-deletes each row, so these episodes are gone from the table
        // afterwards.
        for (Episode episode : episodes) {
            deleteEpisode(episode, controller, false);
        }
        // Each deleteEpisode call ran with notify false, so these two events are the only ones for
        // the batch.
        eventBus.sendEvent(EventType.EPISODE_CHANGED);
        eventBus.sendEvent(EventType.UP_NEXT_QUEUE_CHANGED);
    }

    @Override
    public void deleteEpisode(Episode episode, PlaybackController controller, boolean notify) {
        // The download is removed first, so the service, the controller and the files are dealt
        // with while the row still exists.
        deleteDownload(episode, controller, false);
        dataAccess.deleteRecord(episode);
        if (notify) {
            notifyEpisodeChanged(episode.getUuid());
        }
    }

    @Override
    public void deleteEpisodeOrMarkDeleted(Episode episode, PlaybackController controller, boolean notify) {
        deleteDownload(episode, controller, false);
        // A soft delete keeps the row and stamps is_deleted_modified, so the deletion can sync;
        // otherwise the row is removed outright.
        if (settings.isSoftDeleteEnabled()) {
            setDeleted(episode, true, true);
        } else {
            dataAccess.deleteRecord(episode);
        }
        if (notify) {
            notifyEpisodeChanged(episode.getUuid());
        }
    }

    public void removeOrDeleteEpisode(Episode episode, PlaybackController controller, boolean notify) {
        // Only synced episodes take the soft-delete path; unsynced ones are always hard deleted.
        if (settings.isSoftDeleteEnabled() && episode.isSynced()) {
            deleteEpisodeOrMarkDeleted(episode, controller, notify);
        } else {
            deleteEpisode(episode, controller, notify);
        }
    }

    @Override
    public void deleteDownload(Episode episode, PlaybackController controller, boolean notify) {
        // A null episode is ignored.
        if (episode == null) {
            return;
        }
        // Order: the download service drops the episode, the controller switches away, the files
        // are deleted, the status becomes NOT_DOWNLOADED, and the podcast counts are invalidated.
        downloadService.deleteEpisode(episode, this);
        controller.switchEpisode(episode, notify);
        // A StorageException is logged and swallowed, so the status is still reset; if the first
        // deletion throws, the temp file deletion is skipped.
        try {
            FileUtils.deleteFile(episode.getDownloadedFilePath());
            FileUtils.deleteFile(DownloadHelper.getTempFilePath(episode, dbMaintenance));
        } catch (StorageException e) {
            AppLog.logException(e);
        }
        updateEpisodeInfo(episode, DownloadStatus.NOT_DOWNLOADED, false);
        fileStore.clearEpisodeCountCache();
        if (notify) {
            notifyEpisodeChanged(episode.getUuid());
        }
    }

    @Override
    public void removeOldEpisodes(Podcast2 podcast, PlaybackController controller, boolean notify) {
        if (podcast == null || app == null) {
            return;
        }
        // A keep count of zero or less leaves every episode in place.
        int keepCount = podcast.getEpisodesToKeep(app);
        if (keepCount > 0) {
            Episode current = controller.getCurrentEpisode();
            // Episodes are walked newest first. With keepCount 3 and five episodes, the three
            // newest are passed over and the fourth and fifth are removed unless one is the
            // current episode or is exempt.
            forEachEpisodeOfPodcastOrdered(podcast, "published_date DESC",
                    new EpisodeFilter<Episode>() {
                        // The counter lives in the anonymous filter, so it starts at 0 on each
                        // call.
                        int count = 0;

                        @Override
                        public boolean test(Episode episode) {
                            if (count < keepCount) {
                                count++;
                                return true;
                            }

                            // The current episode is matched by uuid. An exempt or current episode
                            // past the limit is kept, but it doesn't free a slot for another.
                            if ((current == null || !current.getUuid().equals(episode.getUuid())) && !episode.isExemptFromCleanup()) {
                                removeOrDeleteEpisode(episode, controller, false);
                            }
                            // Returning true on every row keeps the walk going to the end.
                            return true;
                        }
                    });
            // The single event is sent only when episodes were considered and notify is set.
            if (notify) {
                eventBus.sendEvent(EventType.EPISODE_CHANGED);
            }
        }
    }

    @Override
    public int countWhere(String where) {
        return dataAccess.countWhere(Episode.class, where);
    }

    @Override
    public Map<String, Integer> getEpisodeCounts() {
        Map<String, Integer> counts = new HashMap<>();
        Cursor cursor = null;
        try {
            // Counts each podcast's unplayed or in-progress, non-deleted episodes. The join and
            // GROUP BY mean podcasts with none are absent from the map, not mapped to zero.
            // Statuses are matched by enum ordinal, so the order of the PlayStatus constants must
            // stay fixed.
            String query = "SELECT podcast.uuid, count(episode.uuid) FROM episode, podcast WHERE episode.podcast_id = podcast.uuid AND (episode.playing_status = " + String.valueOf(PlayStatus.NOT_PLAYED.ordinal()) + " OR episode.playing_status = " + String.valueOf(PlayStatus.IN_PROGRESS.ordinal()) + ") AND episode.is_deleted = 0 GROUP BY podcast.uuid";
            DebugLog.logSql("PodcastGridFragment.populatePodcastCounts", query);
            cursor = dataAccess.getReadableDb().rawQuery(query, null);
            // moveToFirst is false for an empty result, leaving the map empty. Column 0 is the
            // podcast uuid and column 1 the count.
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                while (!cursor.isAfterLast()) {
                    counts.put(cursor.getString(0), Integer.valueOf(cursor.getInt(1)));
                    cursor.moveToNext();
                }
            }
        } finally {
            // Runs on success or exception, so the cursor is released either way.
            DatabaseHelper.closeCursor(cursor);
        }
        return counts;
    }

    private void notifyEpisodeChanged(String uuid) {
        eventBus.sendEventWithString(EventType.EPISODE_CHANGED, uuid);
    }

    @Override
    public void deleteEpisodeRecord(Episode episode, PlaybackController controller) {
        // The controller is told with notify true before the row goes; files and download state
        // are left as they are, and no event is sent.
        controller.switchEpisode(episode, true);
        dataAccess.deleteRecord(episode);
    }

    @Override
    public boolean addEpisode(Episode episode, boolean updateFileDetails, boolean restoreDeleted) throws StorageException {
        // The episode is wrapped in a list because addEpisodes drops entries that already exist
        // and weren't restored. A size of 1 afterwards means it was inserted or restored.
        List<Episode> episodes = new ArrayList<>();
        episodes.add(episode);
        // The podcast id comes from the episode itself.
        addEpisodes(episodes, episode.getPodcastId(), updateFileDetails, restoreDeleted);
        return episodes.size() == 1;
    }

    @Override
    public void addEpisodes(List<Episode> episodes, String podcastId, boolean updateFileDetails, boolean restoreDeleted) throws StorageException {
        try {
            Iterator<Episode> iterator = episodes.iterator();
            while (iterator.hasNext()) {
                Episode episode = iterator.next();
                // Each episode is looked up by uuid. A new one gets podcastId and is inserted, and
                // a soft-deleted one is restored when restoreDeleted is set. Any other is removed
                // from the caller's list through the iterator, the only removal that is allowed
                // during the loop.
                Episode existing = getEpisode(episode.getUuid());
                if (existing == null) {
                    episode.setPodcastId(podcastId);
                    dataAccess.insert2(episode);
                    continue;
                }
                if (restoreDeleted && existing.isDeleted()) {
                    episode.setDeleted(false);
                    // A restore clears only is_deleted, with no _modified stamp; the other
                    // incoming fields are not written.
                    dataAccess.updateField(episode, "is_deleted", Boolean.valueOf(false));
                    continue;
                }
                iterator.remove();
            }
            // Only the inserted and restored episodes remain in the list for the file-details
            // service.
            if (episodes.size() > 0 && updateFileDetails) {
                startFileDetailsUpdate(episodes);
                return;
            }
        } catch (SQLException e) {
            // There is no transaction here, so rows inserted before the failure stay; the
            // SQLException is logged and rethrown as a StorageException.
            AppLog.logError("Add episodes failed", e);
            throw new StorageException("Failed to add episodes");
        }
    }

    @Override
    public void insertEpisode(Episode episode) {
        // Inserts directly, without the existence check or the podcastId assignment that
        // addEpisodes does.
        dataAccess.insert2(episode);
    }

    @Override
    public void saveEpisode(Episode episode, boolean notify) {
        // Writes the whole record rather than single columns.
        dataAccess.updateRecord(episode);
        if (notify) {
            eventBus.sendEventWithString(EventType.EPISODE_CHANGED, episode.getUuid());
        }
    }

    @Override
    public void clearPlayError(Episode episode) {
        setPlayErrorDetails(episode, null);
    }

    public void setPlayErrorDetails(Episode episode, String details) {
        // Only the column is written; the Episode object isn't updated and no event is sent.
        dataAccess.updateField(episode, "play_error_details", details);
    }

    @Override
    public void setPlayError(Episode episode, String errorDetails, boolean casting) {
        // A null episode is ignored. When casting, the message depends on whether the file is
        // custom. For a download, a blank path or a missing file means not found, an unreadable
        // file means a permission problem, and a readable one means an unsupported format.
        // Otherwise a streaming message is picked by network state.
        if (episode != null) {
            String message;
            if (casting) {
                message = episode.isCustomFile() ? "Custom episodes cannot be used with Google Cast."
                        : "Unable to cast this episode. It may not be available from the podcast author.";
            } else if (episode.isDownloaded()) {
                if (StringUtils.isNotBlank(episode.getDownloadedFilePath())) {
                    File file = new File(episode.getDownloadedFilePath());
                    if (file.exists()) {
                        if (file.canRead()) {
                            message = new StringBuilder()
                                    .append("This episode appears to be in a format we can\u2019t play, some other apps might be able to though?")
                                    .append("").toString();
                        } else {
                            message = "Denied! Pocket Casts can't play this file, please check your storage permissions.";
                        }
                    } else {
                        message = "Episode file not found, please try downloading again.";
                    }
                } else {
                    message = "Episode file not found, please try downloading again.";
                }
            } else {
                // Connectivity is checked through the application context at the moment of the
                // error.
                message = NetworkUtils.isConnected(app) ? "Streaming failed try downloading the podcast."
                        : "Streaming failed check your internet connection.";
            }
            // The message chosen above is stored; the errorDetails argument is not used in it.
            dataAccess.updateField(episode, "play_error_details", message);
        }
    }

    @Override
    public void deletePlayedDownloads(PlaybackController controller) {
        // Selects downloaded, completed episodes that are not soft-deleted.
        List<Episode> episodes = getEpisodesWhere("episode_status = " +
                DownloadStatus.DOWNLOADED.ordinal() +
                " AND playing_status = " + PlayStatus.COMPLETED.ordinal() +
                " AND is_deleted = 0");
        // Nothing to delete means no event is sent.
        if (episodes == null || episodes.size() == 0) {
            return;
        }
        for (Episode episode : episodes) {
            // notify is true here, so each episode raises its own EPISODE_CHANGED, followed by one
            // general event after the loop.
            deleteDownload(episode, controller, true);
        }
        eventBus.sendEvent(EventType.EPISODE_CHANGED);
    }

    @Override
    public void deleteAllDownloads() {
        try {
            // The directories are cleared first, and any exception is logged, so the status reset
            // below still runs.
            dbMaintenance.clearDirectory(dbMaintenance.getPodcastDirectory());
            dbMaintenance.clearDirectory(dbMaintenance.getTempDirectory());
        } catch (Exception e) {
            AppLog.logException(e);
        }
        List<Episode> episodes = getEpisodesWhere("episode_status = " +
                DownloadStatus.DOWNLOADED.ordinal() +
                " AND is_deleted = 0");
        if (episodes == null || episodes.size() == 0) {
            return;
        }
        for (Episode episode : episodes) {
            updateEpisodeInfo(episode, DownloadStatus.NOT_DOWNLOADED, false);
        }
        eventBus.sendEvent(EventType.EPISODE_CHANGED);
    }

    // 获取所有排队中或正在下载的单集
    @Override
    public List<Episode> getQueuedOrDownloadingEpisodes() {
        // The four download statuses are bound as ordinals, so the order of the DownloadStatus
        // constants must stay fixed for stored rows to keep their meaning.
        return queryEpisodesWithArgs(
                "(episode_status = ? OR episode_status = ? " +
                        "OR episode_status = ? OR episode_status = ?) AND is_deleted = 0",
                new String[]{
                        String.valueOf(DownloadStatus.QUEUED.ordinal()),
                        String.valueOf(DownloadStatus.WAITING_FOR_POWER.ordinal()),
                        String.valueOf(DownloadStatus.WAITING_FOR_WIFI.ordinal()),
                        String.valueOf(DownloadStatus.DOWNLOADING.ordinal())
                });
    }

    @Override
    public List<Episode> getFirstUpNextEpisodes(int limit) {
        // limit is used as the LIMIT, giving the first limit episodes in player_episodes position
        // order. A value of 0 returns none.
        return getEpisodesWithSuffix("JOIN player_episodes ON episode.uuid = player_episodes.episodeUuid ORDER BY player_episodes.position ASC LIMIT " + limit);
    }

    @Override
    public List<Episode> getUpNextEpisodes() {
        // The inner JOIN leaves out episodes that have no player_episodes row, and soft-deleted
        // episodes are not filtered here.
        return getEpisodesWithSuffix("JOIN player_episodes ON episode.uuid = player_episodes.episodeUuid ORDER BY player_episodes.position ASC");
    }

    @Override
    public boolean existsByUuid(String uuid) {
        // Only checks whether a row exists; the record isn't loaded.
        return dataAccess.exists(Episode.class, "uuid = ?", new String[]{uuid});
    }

    static boolean isInItems(List items, Episode episode) {
        // Relies on the list's contains, and so on Episode's equals.
        return items.contains(episode);
    }

    /** Hands a podcast row on to the filter. */
    static boolean matchesRecord(EpisodeFilter filter, Record record) {
        // The raw EpisodeFilter makes this an unchecked call; a record of another type throws
        // ClassCastException at the cast, and the same holds for the two helpers below.
        return filter.test((Podcast2) record);
    }

    /** Hands a playlist row on to the filter. */
    static boolean matchesPlaylistRecord(EpisodeFilter filter, Record record) {
        return filter.test((Playlist) record);
    }

    /** Hands an episode row on to the filter. */
    static boolean matchesTrackRecord(EpisodeFilter filter, Record record) {
        return filter.test((Episode) record);
    }
}
