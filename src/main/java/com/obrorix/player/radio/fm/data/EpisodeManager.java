/*
 * Opens or creates the podcasts.db file through SQLiteOpenHelper at schema version 1. The helper
 * calls onCreate only when the file does not exist yet, and there it builds all five tables and
 * three indexes in one pass. onUpgrade runs only if the version stored in the file is lower than
 * DATABASE_VERSION, and it leaves the schema as it is.
 */
package com.obrorix.player.radio.fm.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obrorix.player.radio.fm.Settings2;

/**
 * Opens the app's SQLite database and creates its tables: episode, podcast, playlists (filters
 * and manual playlists), playlist_episodes (manual playlist links) and player_episodes (Up Next).
 */
public class EpisodeManager extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "podcasts.db";
    /**
     * SQLiteOpenHelper compares this with the version kept in the file, so editing the CREATE
     * statements alone never changes a database that is already installed; such devices keep their
     * old tables.
     */
    private static final int DATABASE_VERSION = 1;

    Settings2 settings;

    public EpisodeManager(Context context) {
        // The null factory gives the default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No primary key or unique constraint, so the schema itself accepts two rows with the same
        // uuid; the index on uuid only speeds up lookups, and the one on podcast_id does the same
        // for per-podcast queries.
        db.execSQL("CREATE TABLE episode (uuid TEXT, episode_status INTEGER DEFAULT 0, playing_status INTEGER DEFAULT 0, podcast_id TEXT, published_date INTEGER, duration REAL, size_in_bytes INTEGER, played_up_to REAL, download_url TEXT, downloaded_file_path TEXT, file_type TEXT, title TEXT, episode_description TEXT, downloaded_error_details TEXT, show_notes TEXT, added_date INTEGER, starred INTEGER DEFAULT 0, thumbnail_status INTEGER DEFAULT 0, auto_download_status INTEGER DEFAULT 0, is_deleted INTEGER DEFAULT 0, play_error_details TEXT, playing_status_modified INTEGER, played_up_to_modified INTEGER, duration_modified INTEGER, is_deleted_modified INTEGER, starred_modified INTEGER, last_download_attempt_date INTEGER)");
        db.execSQL("CREATE INDEX episode_uuid ON episode (uuid)");
        db.execSQL("CREATE INDEX episode_podcast_id ON episode (podcast_id)");
        // playback_speed has no default, so a new row holds NULL there until a value is written,
        // unlike the integer flags beside it, which start at 0.
        db.execSQL("CREATE TABLE podcast (uuid TEXT, title TEXT, author TEXT, podcast_description TEXT, thumbnail_url TEXT, podcast_url TEXT, url TEXT, is_deleted INTEGER DEFAULT 0, is_folder INTEGER DEFAULT 0, subscribed INTEGER DEFAULT 0, sync_status INTEGER DEFAULT 0, added_date INTEGER, sort_order INTEGER DEFAULT 0, latest_episode_uuid TEXT, latest_episode_date INTEGER, auto_download_status INTEGER DEFAULT 0, show_notifications INTEGER DEFAULT 0, episodes_to_keep INTEGER, episodes_sort_order INTEGER DEFAULT 3, auto_add_to_up_next INTEGER DEFAULT 0, start_from INTEGER DEFAULT 0, override_global_settings INTEGER DEFAULT 0, override_global_effects INTEGER DEFAULT 0, playback_speed REAL, silence_removed INTEGER DEFAULT 0, volume_boosted INTEGER DEFAULT 0, color_version INTEGER DEFAULT 0, color_last_downloaded INTEGER DEFAULT 0, most_popular_color INTEGER DEFAULT 0, primary_color INTEGER DEFAULT 0, secondary_color INTEGER DEFAULT 0, fab_for_light_bg INTEGER DEFAULT 0, light_overlay_color INTEGER DEFAULT 0, link_for_light_bg INTEGER DEFAULT 0, link_for_dark_bg INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX podcast_uuid ON podcast (uuid)");
        // Column order and defaults match Playlist.COLUMN_NAMES and the initial values of its
        // fields, so a row inserted with only some columns and a new Playlist object agree.
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, title TEXT, sortPosition INTEGER, manual INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, syncStatus INTEGER DEFAULT 0, unplayed INTEGER DEFAULT 1, partiallyPlayed INTEGER DEFAULT 1, finished INTEGER DEFAULT 0, downloaded INTEGER DEFAULT 1, downloading INTEGER DEFAULT 1, downloadFailed INTEGER DEFAULT 1, notDownloaded INTEGER DEFAULT 1, audioVideo INTEGER DEFAULT 0, filterHours INTEGER DEFAULT 0, starred INTEGER DEFAULT 0, allPodcasts INTEGER DEFAULT 1, podcastUuids TEXT, sortId INTEGER DEFAULT 0, iconId INTEGER DEFAULT 0, autoDownload INTEGER DEFAULT 0, autoDownloadWifiOnly INTEGER DEFAULT 1, autoDownloadIncludeHotspots INTEGER DEFAULT 0, autoDownloadPowerOnly INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE playlist_episodes (_id INTEGER PRIMARY KEY AUTOINCREMENT, episodeUuid TEXT, playlistId INTEGER, position INTEGER DEFAULT 0)");
        // Same shape as playlist_episodes; the Up Next queue is kept in its own table rather than
        // as rows of that one.
        db.execSQL("CREATE TABLE player_episodes (_id INTEGER PRIMARY KEY AUTOINCREMENT, episodeUuid TEXT, playlistId INTEGER, position INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only one version so far
    }
}
