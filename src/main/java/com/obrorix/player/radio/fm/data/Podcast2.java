/*
 * Holds one row of the podcast table as fields, plus data attached at run time (the server's
 * episodes, an unplayed count, a hidden flag and a folder type) that is never saved. getValues and
 * fromCursor convert between the fields and the 36 columns of COLUMN_NAMES; fromCursor reads by
 * position and returns this same object. Many accessors are aliases over one field: the three
 * image getters all read thumbnailUrl, and the auto download and Up Next checks compare one int
 * each. getAutoDownloadPermission combines the stored flag with Settings2 rules. Equality and hash
 * code rest on uuid alone.
 */
package com.obrorix.player.radio.fm.data;

import android.content.Context;
import android.database.Cursor;

import au.com.cytera.sqlite.DataAccess;
import au.com.cytera.sqlite.SqlDataAccess.Record;
import au.com.cytera.util.StringUtils;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.CustomFileManager;
import com.obrorix.player.radio.fm.manager.DownloadPermission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A podcast row: a subscribed (or once subscribed) podcast, or the custom folder, with its own
 * settings and artwork colours. The episodes the server sent with it ride along unsaved.
 */
public class Podcast2 implements Record, Serializable {

    /**
     * fromCursor reads index n as the nth name here, from 0 rowid to 35 link_for_dark_bg, so this
     * order is part of the mapping. Several columns carry names unlike their fields; for example,
     * most_popular_color holds backgroundColor and light_overlay_color holds fabForDarkBg.
     */
    private static final String[] COLUMN_NAMES = new String[] {"rowid", "uuid", "title", "author", "podcast_description", "thumbnail_url", "podcast_url", "url", "is_deleted", "is_folder", "subscribed", "sync_status", "added_date", "sort_order", "latest_episode_uuid", "latest_episode_date", "auto_download_status", "show_notifications", "episodes_to_keep", "episodes_sort_order", "auto_add_to_up_next", "start_from", "override_global_settings", "override_global_effects", "playback_speed", "silence_removed", "volume_boosted", "color_version", "color_last_downloaded", "most_popular_color", "primary_color", "secondary_color", "fab_for_light_bg", "light_overlay_color", "link_for_light_bg", "link_for_dark_bg"};

    public static final int SYNC_STATUS_NOT_SYNCED = 0;
    public static final int SYNC_STATUS_SYNCED = 1;

    public static final int AUTO_DOWNLOAD_OFF = 0;
    public static final int AUTO_DOWNLOAD_ON = 1;
    /**
     * Both aliases equal AUTO_DOWNLOAD_ON, so all three names test the same stored value 1.
     */
    public static final int AUTO_DOWNLOAD_NEW_EPISODES = AUTO_DOWNLOAD_ON;
    public static final int AUTO_DOWNLOAD_STATUS_ON = AUTO_DOWNLOAD_ON;

    /** auto_add_to_up_next: off, add to the end, add next. */
    public static final int AUTO_ADD_TO_UP_NEXT_OFF = 0;
    public static final int AUTO_ADD_TO_UP_NEXT_BOTTOM = 1;
    public static final int AUTO_ADD_TO_UP_NEXT_TOP = 2;

    public static final int DEFAULT_SORT_ORDER = 0;

    private Long id;
    private String uuid;
    private String title;
    private String author;
    private String description;
    private String thumbnailUrl;
    private String podcastUrl;
    private String url;
    private boolean deleted;
    private boolean folder;
    private boolean subscribed;
    /**
     * A new object starts unsynced; fromCursor overwrites this with the stored value.
     */
    private int syncStatus = SYNC_STATUS_NOT_SYNCED;
    private Date addedDate;
    private int sortOrder;
    private String latestEpisodeUuid;
    private Date latestEpisodeDate;
    private int autoDownloadStatus;
    private boolean showNotifications;
    /**
     * Boxed so that a NULL episodes_to_keep survives a round trip. fromCursor keeps it null, and
     * getEpisodesToKeep(Context) and isKeepSettingDefault treat null the same as 0.
     */
    private Integer episodesToKeep;
    private int episodesSortOrder;
    private int autoAddToUpNext;
    private int startFrom;
    private boolean overrideGlobalSettings;
    private boolean overrideGlobalEffects;
    /**
     * 1.0 is normal speed. It is also what fromCursor uses when playback_speed is NULL and what
     * setAudioEffects(null) restores.
     */
    private double playbackSpeed = 1.0;
    private boolean silenceRemoved;
    private boolean volumeBoosted;
    private int colorVersion;
    private long colorLastDownloaded;
    /**
     * Artwork colours are kept as ints; getValues shows the column each one is saved under.
     */
    private int backgroundColor;
    private int tintForLightBg;
    private int tintForDarkBg;
    private int fabForLightBg;
    private int fabForDarkBg;
    private int linkForLightBg;
    private int linkForDarkBg;

    // not stored
    private List<Episode> episodes;
    /**
     * getValues and fromCursor never touch these three, so a freshly made object reads 0 or false
     * here until a caller sets them.
     */
    private int unplayedCount;
    private boolean hidden;
    private int folderType;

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The artwork's address. */
    public String getImageUrl() {
        return thumbnailUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.thumbnailUrl = imageUrl;
    }

    public String getArtworkUrl() {
        return thumbnailUrl;
    }

    /** The artwork at about this many pixels square; the one address serves every size. */
    public String getSizedImageUrl(int size) {
        return thumbnailUrl;
    }

    /** The feed's address. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The podcast's own web site. */
    public String getWebsiteUrl() {
        return podcastUrl;
    }

    public void setWebsiteUrl(String podcastUrl) {
        this.podcastUrl = podcastUrl;
    }

    /** The web site without its scheme and trailing slash, as a link label. */
    public String getWebsiteLabel() {
        if (podcastUrl == null) {
            return null;
        }
        return podcastUrl.replaceFirst("^[a-zA-Z]+://(www\\.)?", "").replaceFirst("/$", "");
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    /** The custom folder is kept as a folder row under its own uuid. */
    public void setCustomFolder(boolean customFolder) {
        this.folder = customFolder;
    }

    public boolean isCustomFolder() {
        // Being the custom folder comes from the uuid, not from the folder flag: a row counts only
        // when its uuid equals CustomFileManager.CUSTOM_FOLDER_NAME, whatever is_folder says.
        return CustomFileManager.CUSTOM_FOLDER_NAME.equals(uuid);
    }

    /** A podcast made on this device (the custom folder), unknown to the server. */
    public boolean isLocal() {
        return isCustomFolder();
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public boolean isUnsubscribed() {
        return !subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public Date getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(Date addedDate) {
        this.addedDate = addedDate;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /** The place in the podcast grid, which is its sort_order. */
    public void setSortPosition(int sortPosition) {
        this.sortOrder = sortPosition;
    }

    public String getLatestEpisodeUuid() {
        return latestEpisodeUuid;
    }

    public void setLatestEpisodeUuid(String latestEpisodeUuid) {
        this.latestEpisodeUuid = latestEpisodeUuid;
    }

    public Date getLatestEpisodeDate() {
        return latestEpisodeDate;
    }

    public void setLatestEpisodeDate(Date latestEpisodeDate) {
        this.latestEpisodeDate = latestEpisodeDate;
    }

    public int getAutoDownloadStatus() {
        return autoDownloadStatus;
    }

    public void setAutoDownloadStatus(int autoDownloadStatus) {
        this.autoDownloadStatus = autoDownloadStatus;
    }

    public boolean isAutoDownloadEnabled() {
        // Only the exact value 1 counts as enabled; any other stored number reads as off.
        return autoDownloadStatus == AUTO_DOWNLOAD_ON;
    }

    public boolean isAutoDownloadNewEpisodes() {
        return isAutoDownloadEnabled();
    }

    public boolean isAutoDownload() {
        return isAutoDownloadEnabled();
    }

    /**
     * Whether a new episode of this podcast may be downloaded now, under the global auto download
     * rules (WiFi only, hotspots, charging only).
     */
    public DownloadPermission getAutoDownloadPermission(boolean onWifi, boolean meteredConnection, boolean powerConnected, Settings2 settings) {
        // The checks run in a fixed order, and the first failing one decides. With charging-only
        // set, no power and no WiFi, the result is NOT_ALLOWED_NEED_POWER, not the WiFi result.
        if (!isAutoDownloadEnabled()) {
            return DownloadPermission.NOT_ALLOWED;
        }
        if (settings.isAutoDownloadOnlyWhenCharging() && !powerConnected) {
            return DownloadPermission.NOT_ALLOWED_NEED_POWER;
        }
        // Under WiFi-only the connection must be WiFi, and a metered one passes only when hotspots
        // are included. For example, onWifi true, metered true and hotspots off gives
        // NOT_ALLOWED_NEED_WIFI; with hotspots on, the same case is ALLOWED.
        if (settings.isAutoDownloadOnlyOnWifi() && (!onWifi || (meteredConnection && !settings.isAutoDownloadIncludeHotspots()))) {
            return DownloadPermission.NOT_ALLOWED_NEED_WIFI;
        }
        return DownloadPermission.ALLOWED;
    }

    public boolean isShowNotifications() {
        return showNotifications;
    }

    public void setShowNotifications(boolean showNotifications) {
        this.showNotifications = showNotifications;
    }

    public Integer getEpisodesToKeep() {
        return episodesToKeep;
    }

    /** How many of the newest episodes cleanup keeps; 0 keeps them all. */
    public int getEpisodesToKeep(Context context) {
        // Unboxes with null read as 0, so a stored NULL and a stored 0 both mean keep all. The
        // context is not read.
        return episodesToKeep == null ? 0 : episodesToKeep;
    }

    public void setEpisodesToKeep(Integer episodesToKeep) {
        this.episodesToKeep = episodesToKeep;
    }

    /** No keep limit of its own. */
    public boolean isKeepSettingDefault() {
        return episodesToKeep == null || episodesToKeep == 0;
    }

    public int getEpisodesSortOrder() {
        return episodesSortOrder;
    }

    public void setEpisodesSortOrder(int episodesSortOrder) {
        this.episodesSortOrder = episodesSortOrder;
    }

    public int getAutoAddToUpNext() {
        return autoAddToUpNext;
    }

    public void setAutoAddToUpNext(int autoAddToUpNext) {
        this.autoAddToUpNext = autoAddToUpNext;
    }

    /** 1 adds to the end of Up Next, 2 plays next; 0 when off. */
    public int getAddToUpNextOrder() {
        return autoAddToUpNext;
    }

    public boolean isAddToUpNextOff() {
        // A stored value outside 0 to 2 makes this check and both isAutoAddToUpNext position
        // checks false.
        return autoAddToUpNext == AUTO_ADD_TO_UP_NEXT_OFF;
    }

    public boolean isAutoAddToUpNextDisabled() {
        return isAddToUpNextOff();
    }

    public boolean isAutoAddToUpNextBottom() {
        return autoAddToUpNext == AUTO_ADD_TO_UP_NEXT_BOTTOM;
    }

    public boolean isAutoAddToUpNextTop() {
        return autoAddToUpNext == AUTO_ADD_TO_UP_NEXT_TOP;
    }

    /** Seconds to skip at the start of each episode. */
    public int getStartFrom() {
        return startFrom;
    }

    public void setStartFrom(int startFrom) {
        this.startFrom = startFrom;
    }

    public int getStartFromSeconds() {
        return startFrom;
    }

    public int getStartFromMillis() {
        // Converts seconds to milliseconds in int arithmetic: 30 gives 30000.
        return startFrom * 1000;
    }

    public boolean isOverrideGlobalSettings() {
        return overrideGlobalSettings;
    }

    public void setOverrideGlobalSettings(boolean overrideGlobalSettings) {
        this.overrideGlobalSettings = overrideGlobalSettings;
    }

    /** This podcast's audio effects: plain playback while it keeps none of its own. */
    public AudioEffectSettings getAudioEffects() {
        // A new object is built from the three stored fields on each call, so changes to it reach
        // this podcast only when passed back through setAudioEffects. overrideGlobalEffects is not
        // consulted here.
        AudioEffectSettings effects = new AudioEffectSettings();
        effects.setPlaybackSpeed(playbackSpeed);
        effects.setRemoveSilence(silenceRemoved);
        effects.setVolumeBoost(volumeBoosted);
        return effects;
    }

    /** Null gives the podcast back to the global effects. */
    public void setAudioEffects(AudioEffectSettings effects) {
        // Null clears the override flag, resets the speed to 1.0 and turns both switches off. A
        // non-null value sets the flag and copies its three values.
        overrideGlobalEffects = effects != null;
        playbackSpeed = effects == null ? 1.0 : effects.getPlaybackSpeed();
        silenceRemoved = effects != null && effects.isRemoveSilence();
        volumeBoosted = effects != null && effects.isVolumeBoost();
    }

    /** Auto cleanup of its own: the podcast keeps its own episodes to keep. */
    public void setAutoCleanupOverride(Boolean autoCleanupOverride) {
        // Null and false both clear the flag; only TRUE sets it. This is the same
        // overrideGlobalSettings field that isOverrideGlobalSettings reads.
        this.overrideGlobalSettings = Boolean.TRUE.equals(autoCleanupOverride);
    }

    /** The auto cleanup mode is the ordinal of Settings2.AutoCleanupMode, which is the count kept. */
    public void setAutoCleanupMode(Integer autoCleanupMode) {
        // Stored as given, so null leaves the podcast with no keep limit of its own.
        this.episodesToKeep = autoCleanupMode;
    }

    public int getColorVersion() {
        return colorVersion;
    }

    public int getColourVersion() {
        return colorVersion;
    }

    public void setColorVersion(int colorVersion) {
        this.colorVersion = colorVersion;
    }

    public long getColorLastDownloaded() {
        return colorLastDownloaded;
    }

    public void setColorLastDownloaded(long colorLastDownloaded) {
        this.colorLastDownloaded = colorLastDownloaded;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTintForLightBg() {
        return tintForLightBg;
    }

    public int getTintForDarkBg() {
        return tintForDarkBg;
    }

    /** The tint that reads on a light background. */
    public int getLightColour() {
        return tintForLightBg;
    }

    /** The tint that reads on a dark background. */
    public int getDarkColour() {
        return tintForDarkBg;
    }

    public int getFabForLightBg() {
        return fabForLightBg;
    }

    public int getFabForDarkBg() {
        return fabForDarkBg;
    }

    public int getLinkForLightBg() {
        return linkForLightBg;
    }

    public int getLinkForDarkBg() {
        return linkForDarkBg;
    }

    /** The episodes that came with the podcast from the server; they are not read from the table. */
    public List<Episode> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<Episode> episodes) {
        this.episodes = episodes;
    }

    public void addEpisode(Episode episode) {
        // The list is created on the first add, so getEpisodes stays null until an episode is
        // added or setEpisodes is called.
        if (episodes == null) {
            episodes = new ArrayList<>();
        }
        episodes.add(episode);
    }

    /** How many episodes came with the podcast. */
    public int getEpisodeCount(Context context) {
        // Counts only the attached list, and gives 0 when none is set. The context is not read.
        return episodes == null ? 0 : episodes.size();
    }

    /** Only the custom folder has no older episodes on the server to page in. */
    public boolean hasAllEpisodes() {
        return isLocal();
    }

    /** The auto download status an episode of this podcast starts with. */
    public int getEpisodeDefault() {
        // Follows only this podcast's flag: status 1 gives Episode.AUTO_DOWNLOAD_ALL, and any
        // other value gives AUTO_DOWNLOAD_NONE.
        return isAutoDownloadEnabled() ? Episode.AUTO_DOWNLOAD_ALL : Episode.AUTO_DOWNLOAD_NONE;
    }

    public int getUnplayedCount() {
        return unplayedCount;
    }

    public void setUnplayedCount(int unplayedCount) {
        this.unplayedCount = unplayedCount;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getFolderType() {
        return folderType;
    }

    public void setFolderType(int folderType) {
        this.folderType = folderType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof keeps an object of another class, a
        // subclass included, from equalling a Podcast2.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Podcast2 podcast = (Podcast2) o;
        // Only uuid is compared. Two objects with the same uuid but different row ids or titles
        // are equal, and two with null uuids are equal too. hashCode uses the same field, so the
        // two stay consistent in hash sets and maps.
        return uuid != null ? uuid.equals(podcast.uuid) : podcast.uuid == null;
    }

    @Override
    public int hashCode() {
        return uuid != null ? uuid.hashCode() : 0;
    }

    @Override
    public String getTableName() {
        return "podcast";
    }

    @Override
    public String getIdColumn() {
        // rowid is SQLite's built-in row key, read as column 0 into id.
        return "rowid";
    }

    @Override
    public String[] getColumns() {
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
        // The map is sized to the column count, and each key is a column name. Booleans and Dates
        // are put in as Boolean and Date objects, and episodesToKeep may be null.
        Map<String, Object> values = new HashMap<>(COLUMN_NAMES.length);
        values.put("rowid", id);
        values.put("uuid", uuid);
        values.put("title", title);
        values.put("author", author);
        values.put("podcast_description", description);
        values.put("thumbnail_url", thumbnailUrl);
        values.put("podcast_url", podcastUrl);
        values.put("url", url);
        values.put("is_deleted", deleted);
        values.put("is_folder", folder);
        values.put("subscribed", subscribed);
        values.put("sync_status", syncStatus);
        values.put("added_date", addedDate);
        values.put("sort_order", sortOrder);
        values.put("latest_episode_uuid", latestEpisodeUuid);
        values.put("latest_episode_date", latestEpisodeDate);
        values.put("auto_download_status", autoDownloadStatus);
        values.put("show_notifications", showNotifications);
        values.put("episodes_to_keep", episodesToKeep);
        values.put("episodes_sort_order", episodesSortOrder);
        values.put("auto_add_to_up_next", autoAddToUpNext);
        values.put("start_from", startFrom);
        values.put("override_global_settings", overrideGlobalSettings);
        values.put("override_global_effects", overrideGlobalEffects);
        values.put("playback_speed", playbackSpeed);
        values.put("silence_removed", silenceRemoved);
        values.put("volume_boosted", volumeBoosted);
        values.put("color_version", colorVersion);
        values.put("color_last_downloaded", colorLastDownloaded);
        // These colour fields go under columns with other names: backgroundColor to
        // most_popular_color, tintForLightBg to primary_color, tintForDarkBg to secondary_color
        // and fabForDarkBg to light_overlay_color. fromCursor reads them back from the same
        // positions.
        values.put("most_popular_color", backgroundColor);
        values.put("primary_color", tintForLightBg);
        values.put("secondary_color", tintForDarkBg);
        values.put("fab_for_light_bg", fabForLightBg);
        values.put("light_overlay_color", fabForDarkBg);
        values.put("link_for_light_bg", linkForLightBg);
        values.put("link_for_dark_bg", linkForDarkBg);
        return values;
    }

    @Override
    public Record fromCursor(Cursor cursor, DataAccess dataAccess) {
        // Fills this object in place and returns it, with indexes following COLUMN_NAMES. Integer
        // flags become booleans through dataAccess.toBoolean.
        id = dataAccess.readLong(cursor, 0);
        uuid = cursor.getString(1);
        title = cursor.getString(2);
        author = cursor.getString(3);
        description = cursor.getString(4);
        thumbnailUrl = cursor.getString(5);
        podcastUrl = cursor.getString(6);
        url = cursor.getString(7);
        deleted = dataAccess.toBoolean(cursor.getInt(8));
        folder = dataAccess.toBoolean(cursor.getInt(9));
        subscribed = dataAccess.toBoolean(cursor.getInt(10));
        syncStatus = cursor.getInt(11);
        // Dates are held as numbers: readLong reads the column and toDate turns it into a Date.
        addedDate = dataAccess.toDate(dataAccess.readLong(cursor, 12));
        sortOrder = cursor.getInt(13);
        latestEpisodeUuid = cursor.getString(14);
        latestEpisodeDate = dataAccess.toDate(dataAccess.readLong(cursor, 15));
        autoDownloadStatus = cursor.getInt(16);
        showNotifications = dataAccess.toBoolean(cursor.getInt(17));
        // isNull is checked first so that a NULL stays null rather than being read as a number.
        episodesToKeep = cursor.isNull(18) ? null : cursor.getInt(18);
        episodesSortOrder = cursor.getInt(19);
        autoAddToUpNext = cursor.getInt(20);
        startFrom = cursor.getInt(21);
        overrideGlobalSettings = dataAccess.toBoolean(cursor.getInt(22));
        overrideGlobalEffects = dataAccess.toBoolean(cursor.getInt(23));
        // A NULL speed falls back to 1.0, the same default that the field and
        // setAudioEffects(null) use.
        playbackSpeed = cursor.isNull(24) ? 1.0 : cursor.getDouble(24);
        silenceRemoved = dataAccess.toBoolean(cursor.getInt(25));
        volumeBoosted = dataAccess.toBoolean(cursor.getInt(26));
        colorVersion = cursor.getInt(27);
        // Unlike the dates, this is read with getLong directly and kept as a plain long.
        colorLastDownloaded = cursor.getLong(28);
        backgroundColor = cursor.getInt(29);
        tintForLightBg = cursor.getInt(30);
        tintForDarkBg = cursor.getInt(31);
        fabForLightBg = cursor.getInt(32);
        fabForDarkBg = cursor.getInt(33);
        linkForLightBg = cursor.getInt(34);
        linkForDarkBg = cursor.getInt(35);
        return this;
    }
}
