/*
 * Holds one playlists row in fields named after its columns and hands them over through the Record
 * interface: getValues builds a name-to-value map for writing, and fromCursor refills the same
 * object from a cursor by position. Several accessors read one field under two names (audioVideo
 * and mediaType, sortId and sortType). The manual flag alone decides isSmart,
 * isDragReorderEnabled, isRemoveOnPlay and the default empty message. The empty message and the
 * menu item set live only in memory.
 */
package com.obrorix.player.radio.fm.data;

import android.database.Cursor;

import au.com.cytera.sqlite.DataAccess;
import au.com.cytera.sqlite.SqlDataAccess.Record;

import com.obrorix.player.radio.fm.ui.component.PlaylistIcon;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A row of the playlists table: a filter, whose rules pick episodes, or a manual playlist, whose
 * episodes are linked through playlist_episodes. The Downloads list is one built in memory.
 */
public class Playlist implements Record, Serializable {

    /**
     * Index i here is the cursor column that fromCursor reads at i, from 0 for _id to 24 for
     * autoDownloadPowerOnly; a new column needs the same place in this array, in getValues, in
     * fromCursor and in the CREATE TABLE, or every later index reads the wrong value.
     */
    private static final String[] COLUMN_NAMES = new String[] {"_id", "uuid", "title", "sortPosition", "manual", "deleted", "syncStatus", "unplayed", "partiallyPlayed", "finished", "downloaded", "downloading", "downloadFailed", "notDownloaded", "audioVideo", "filterHours", "starred", "allPodcasts", "podcastUuids", "sortId", "iconId", "autoDownload", "autoDownloadWifiOnly", "autoDownloadIncludeHotspots", "autoDownloadPowerOnly"};

    public static final int SYNC_STATUS_NOT_SYNCED = 0;
    /**
     * A new playlist starts at SYNC_STATUS_NOT_SYNCED, both through the field initializer and
     * through the column default of 0.
     */
    public static final int SYNC_STATUS_SYNCED = 1;

    /** The Downloads list has no row; it goes by this id and uuid. */
    public static final long DOWNLOADS_ID = -100;
    public static final String DOWNLOADS_UUID = "__DOWNLOADS__";

    /** audioVideo: both, audio only, video only. */
    public static final int AUDIO_AND_VIDEO = 0;
    public static final int AUDIO_ONLY = 1;
    public static final int VIDEO_ONLY = 2;

    /** sortId: newest first, oldest first; the Downloads list sorts by last download attempt. */
    public static final int SORT_NEWEST_FIRST = 0;
    public static final int SORT_OLDEST_FIRST = 1;
    /**
     * Set well apart from 0 and 1 so it differs from the other two sort values;
     * isSortedByAddedDate tests for exactly this value.
     */
    public static final int SORT_LAST_DOWNLOAD_ATTEMPT = 100;

    /**
     * Boxed so it can be null until setId runs or a row is read; getValues still puts the null
     * under _id.
     */
    private Long id;
    private String uuid;
    private String title;
    /**
     * Boxed so a NULL column stays null instead of turning into 0.
     */
    private Integer sortPosition;
    private boolean manual;
    private boolean deleted;
    private int syncStatus = SYNC_STATUS_NOT_SYNCED;
    /**
     * These initial values equal the column defaults of the playlists table, so the flags read the
     * same whether a Playlist is built here or loaded from a freshly inserted row.
     */
    private boolean unplayed = true;
    private boolean partiallyPlayed = true;
    private boolean finished;
    private boolean downloaded = true;
    private boolean downloading = true;
    private boolean downloadFailed = true;
    private boolean notDownloaded = true;
    private int audioVideo = AUDIO_AND_VIDEO;
    private int filterHours;
    private boolean starred;
    private boolean allPodcasts = true;
    private String podcastUuids;
    private int sortId = SORT_NEWEST_FIRST;
    private int iconId;
    private boolean autoDownload;
    /**
     * Unlike the other auto-download flags, this one starts true, matching its column default of
     * 1.
     */
    private boolean autoDownloadWifiOnly = true;
    private boolean autoDownloadIncludeHotspots;
    private boolean autoDownloadPowerOnly;

    // not stored
    private String emptyMessage;
    /**
     * Neither field is in COLUMN_NAMES, getValues or fromCursor, so a Playlist loaded from the
     * database has both null until they are set.
     */
    private Set<Integer> menuItemIds;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getSortPosition() {
        return sortPosition;
    }

    public void setSortPosition(Integer sortPosition) {
        this.sortPosition = sortPosition;
    }

    public boolean isManual() {
        return manual;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    /** Manual playlists are listed below the filters in the drawer. */
    public boolean isSmart() {
        // Reads the manual flag, exactly like isManual.
        return manual;
    }

    /** A manual playlist is ordered by hand. */
    public boolean isDragReorderEnabled() {
        // Same field again, so setManual flips this, isSmart, isRemoveOnPlay and the default empty
        // message together.
        return manual;
    }

    /** A manual playlist drops an episode once it has been played. */
    public boolean isRemoveOnPlay() {
        return manual;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public boolean isUnplayed() {
        return unplayed;
    }

    public void setUnplayed(boolean unplayed) {
        this.unplayed = unplayed;
    }

    public boolean isPartiallyPlayed() {
        return partiallyPlayed;
    }

    public void setPartiallyPlayed(boolean partiallyPlayed) {
        this.partiallyPlayed = partiallyPlayed;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /** Played episodes stay in the list. */
    public boolean showsPlayed() {
        // Reads the same field as isFinished.
        return finished;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isDownloadFailed() {
        return downloadFailed;
    }

    public void setDownloadFailed(boolean downloadFailed) {
        this.downloadFailed = downloadFailed;
    }

    public boolean isNotDownloaded() {
        return notDownloaded;
    }

    public void setNotDownloaded(boolean notDownloaded) {
        this.notDownloaded = notDownloaded;
    }

    public int getAudioVideo() {
        return audioVideo;
    }

    public void setAudioVideo(int audioVideo) {
        this.audioVideo = audioVideo;
    }

    /**
     * Alias of audioVideo: setMediaType and setAudioVideo write the one field.
     */
    public int getMediaType() {
        return audioVideo;
    }

    public void setMediaType(int mediaType) {
        this.audioVideo = mediaType;
    }

    public boolean isAudioAndVideo() {
        // For 0, 1 and 2 exactly one of these three tests is true; any other stored value makes
        // all three false.
        return audioVideo == AUDIO_AND_VIDEO;
    }

    public boolean isAudioOnly() {
        return audioVideo == AUDIO_ONLY;
    }

    public boolean isVideoOnly() {
        return audioVideo == VIDEO_ONLY;
    }

    /** Only episodes published in this many last hours; 0 for any time. */
    public int getFilterHours() {
        return filterHours;
    }

    public void setFilterHours(int filterHours) {
        this.filterHours = filterHours;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public boolean isAllPodcasts() {
        return allPodcasts;
    }

    public void setAllPodcasts(boolean allPodcasts) {
        this.allPodcasts = allPodcasts;
    }

    /** Comma-separated podcast uuids, when not all podcasts. */
    public String getPodcastUuids() {
        return podcastUuids;
    }

    public void setPodcastUuids(String podcastUuids) {
        this.podcastUuids = podcastUuids;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    /**
     * Alias of sortId, written by setSortType as well as setSortId.
     */
    public int getSortType() {
        return sortId;
    }

    public void setSortType(int sortType) {
        this.sortId = sortType;
    }

    public boolean isSortedByAddedDate() {
        // True only when sortId is 100; both SORT_NEWEST_FIRST (0) and SORT_OLDEST_FIRST (1) give
        // false.
        return sortId == SORT_LAST_DOWNLOAD_ATTEMPT;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public PlaylistIcon getIcon() {
        // Builds a new PlaylistIcon from iconId on each call; nothing is cached.
        return new PlaylistIcon(iconId);
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public boolean isAutoDownloadWifiOnly() {
        return autoDownloadWifiOnly;
    }

    public void setAutoDownloadWifiOnly(boolean autoDownloadWifiOnly) {
        this.autoDownloadWifiOnly = autoDownloadWifiOnly;
    }

    public boolean isAutoDownloadIncludeHotspots() {
        return autoDownloadIncludeHotspots;
    }

    public void setAutoDownloadIncludeHotspots(boolean autoDownloadIncludeHotspots) {
        this.autoDownloadIncludeHotspots = autoDownloadIncludeHotspots;
    }

    public boolean isAutoDownloadPowerOnly() {
        return autoDownloadPowerOnly;
    }

    public void setAutoDownloadPowerOnly(boolean autoDownloadPowerOnly) {
        this.autoDownloadPowerOnly = autoDownloadPowerOnly;
    }

    /** What the list says when it has no episodes: its own message, else what it is. */
    public String getEmptyMessage() {
        if (emptyMessage == null) {
            // Example: a manual playlist with no message set shows "No episodes in this playlist";
            // setting null later brings the default back.
            return manual ? "No episodes in this playlist" : "No episodes match this filter";
        }
        return emptyMessage;
    }

    public void setEmptyMessage(String emptyMessage) {
        this.emptyMessage = emptyMessage;
    }

    /** The menu items this list offers; null offers them all. */
    public Set<Integer> getMenuOptionIds() {
        // Returns the set as stored, not a copy, so changes a caller makes to it show up here.
        return menuItemIds;
    }

    public void setMenuItemIds(Set<Integer> menuItemIds) {
        this.menuItemIds = menuItemIds;
    }

    @Override
    public String getTableName() {
        // Must name the table that EpisodeManager.onCreate creates.
        return "playlists";
    }

    @Override
    public String getIdColumn() {
        return "_id";
    }

    @Override
    public String[] getColumns() {
        // Hands out the shared static array itself, the same one for every Playlist.
        return COLUMN_NAMES;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Map<String, Object> getValues() {
        // Sized for the 25 columns; each key is a column name, and _id is included even while id
        // is null.
        Map<String, Object> values = new HashMap<>(COLUMN_NAMES.length);
        values.put("_id", id);
        values.put("uuid", uuid);
        values.put("title", title);
        values.put("sortPosition", sortPosition);
        values.put("manual", manual);
        values.put("deleted", deleted);
        values.put("syncStatus", syncStatus);
        values.put("unplayed", unplayed);
        values.put("partiallyPlayed", partiallyPlayed);
        values.put("finished", finished);
        values.put("downloaded", downloaded);
        values.put("downloading", downloading);
        values.put("downloadFailed", downloadFailed);
        values.put("notDownloaded", notDownloaded);
        values.put("audioVideo", audioVideo);
        values.put("filterHours", filterHours);
        values.put("starred", starred);
        values.put("allPodcasts", allPodcasts);
        values.put("podcastUuids", podcastUuids);
        values.put("sortId", sortId);
        values.put("iconId", iconId);
        values.put("autoDownload", autoDownload);
        values.put("autoDownloadWifiOnly", autoDownloadWifiOnly);
        values.put("autoDownloadIncludeHotspots", autoDownloadIncludeHotspots);
        values.put("autoDownloadPowerOnly", autoDownloadPowerOnly);
        return values;
    }

    @Override
    public Record fromCursor(Cursor cursor, DataAccess dataAccess) {
        // Positions follow COLUMN_NAMES, so the cursor must list its columns in that order.
        id = dataAccess.readLong(cursor, 0);
        uuid = cursor.getString(1);
        title = cursor.getString(2);
        // The isNull check keeps a NULL column as null; getInt alone could not tell it apart from
        // a stored number.
        sortPosition = cursor.isNull(3) ? null : cursor.getInt(3);
        // Boolean columns hold integers, read with getInt and turned into flags by
        // dataAccess.toBoolean.
        manual = dataAccess.toBoolean(cursor.getInt(4));
        deleted = dataAccess.toBoolean(cursor.getInt(5));
        syncStatus = cursor.getInt(6);
        unplayed = dataAccess.toBoolean(cursor.getInt(7));
        partiallyPlayed = dataAccess.toBoolean(cursor.getInt(8));
        finished = dataAccess.toBoolean(cursor.getInt(9));
        downloaded = dataAccess.toBoolean(cursor.getInt(10));
        downloading = dataAccess.toBoolean(cursor.getInt(11));
        downloadFailed = dataAccess.toBoolean(cursor.getInt(12));
        notDownloaded = dataAccess.toBoolean(cursor.getInt(13));
        audioVideo = cursor.getInt(14);
        filterHours = cursor.getInt(15);
        starred = dataAccess.toBoolean(cursor.getInt(16));
        allPodcasts = dataAccess.toBoolean(cursor.getInt(17));
        // Kept as the raw comma-separated text; nothing here splits it.
        podcastUuids = cursor.getString(18);
        sortId = cursor.getInt(19);
        iconId = cursor.getInt(20);
        autoDownload = dataAccess.toBoolean(cursor.getInt(21));
        autoDownloadWifiOnly = dataAccess.toBoolean(cursor.getInt(22));
        autoDownloadIncludeHotspots = dataAccess.toBoolean(cursor.getInt(23));
        autoDownloadPowerOnly = dataAccess.toBoolean(cursor.getInt(24));
        // Fills and returns this same object rather than a new one, so calling it again on one
        // instance overwrites the earlier row.
        return this;
    }
}
