/*
 * Maps one playlist_episodes row to fields and back. getValues builds the column-to-value map used
 * for writing. fromCursor fills this same object from a cursor row by column position and returns
 * it, so one instance can be reused for reading.
 */
package com.obrorix.player.radio.fm.data;

import android.database.Cursor;

import au.com.cytera.sqlite.DataAccess;
import au.com.cytera.sqlite.SqlDataAccess.Record;

import java.util.HashMap;
import java.util.Map;

/**
 * The link of one episode to a manual playlist: a playlist_episodes row, in position order within
 * its playlist.
 */
public class Podcast implements Record {

    /**
     * fromCursor reads index 0 as _id through index 3 as position, in this same order, so adding
     * or moving a name here has to be matched there. getValues keys by these same names.
     */
    private static final String[] COLUMN_NAMES = new String[] {"_id", "episodeUuid", "playlistId", "position"};

    private Long id;
    private String episodeUuid;
    private Long playlistId;
    private int position;

    public String getEpisodeUuid() {
        return episodeUuid;
    }

    public void setEpisodeUuid(String episodeUuid) {
        this.episodeUuid = episodeUuid;
    }

    public Long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(Long playlistId) {
        this.playlistId = playlistId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String getTableName() {
        return "playlist_episodes";
    }

    @Override
    public String getIdColumn() {
        return "_id";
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
        // The map is sized to the column count, with one entry per name in COLUMN_NAMES. The id is
        // included even when it is still null.
        Map<String, Object> values = new HashMap<>(COLUMN_NAMES.length);
        values.put("_id", id);
        values.put("episodeUuid", episodeUuid);
        values.put("playlistId", playlistId);
        values.put("position", position);
        return values;
    }

    @Override
    public Record fromCursor(Cursor cursor, DataAccess dataAccess) {
        // The id and the playlist id go through readLong into Long fields, while episodeUuid and
        // position are read straight from the cursor.
        id = dataAccess.readLong(cursor, 0);
        episodeUuid = cursor.getString(1);
        playlistId = dataAccess.readLong(cursor, 2);
        position = cursor.getInt(3);
        return this;
    }
}
