package com.obrorix.player.radio.fm.data;

/**
 * One episode in Up Next: a player_episodes row, kept in position order with the current episode
 * first. The table has the columns of a playlist link (Podcast), so only its name differs.
 */
public class UpNextEntry extends Podcast {

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UpNextEntry entry = (UpNextEntry) o;
        return getEpisodeUuid() != null ? getEpisodeUuid().equals(entry.getEpisodeUuid()) : entry.getEpisodeUuid() == null;
    }

    @Override
    public int hashCode() {
        return getEpisodeUuid() != null ? getEpisodeUuid().hashCode() : 0;
    }

    @Override
    public String getTableName() {
        return "player_episodes";
    }
}
