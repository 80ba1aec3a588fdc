package com.obrorix.player.radio.fm.manager;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.EpisodeFilter;
import com.obrorix.player.radio.fm.data.PodcastFeed;
import com.obrorix.player.radio.fm.player.PlaybackController;

/**
 * Store for playlists, each held as a PodcastFeed; filter arguments are typed
 * EpisodeFilter<PodcastFeed>, unlike the Episode filters here.
 */
public interface PlaylistStore {
    void addEpisodeToPlaylist(PodcastFeed feed, Episode episode);

    void addPlaylist(PodcastFeed feed);

    void clearActivePlayer(PlaybackController playerCallback);

    void clearPlaylists();

    int countPlaylistItems(String name);

    int countPlaylists();

    void deletePlaylist(PodcastFeed feed);

    void deletePlaylists(EpisodeFilter<PodcastFeed> episodeFilter);

    void filterPlaylists(String name, EpisodeFilter<PodcastFeed> episodeFilter);

    void forEachPlaylist(EpisodeFilter<PodcastFeed> episodeFilter);

    List<PodcastFeed> getAllPlaylists();

    PodcastFeed getCurrentPlaylist();

    List<PodcastFeed> getCurrentPlaylists();

    PodcastFeed findPlaylistByTitle(String title);

    List<PodcastFeed> getPlaylistsSorted();

    PodcastFeed getPlaylistByName(String name);

    Map<String, PodcastFeed> getPlaylistMap();

    Map<String, PodcastFeed> getPlaylistsByNames(String[] names);

    List<PodcastFeed> getPlaylistsNamed(String name);

    /**
     * Returned as a HashSet, so each name appears at most once.
     */
    HashSet<String> getPlaylistNames();

    String getPlaylistKey(PodcastFeed feed);

    String getPlaylistTitle(String name);

    /**
     * Eight ints in a row are easy to swap without a compile error; keep argument order matching
     * this declaration.
     */
    void insertPlaylist(String name, int value1, int value2, int value3, int value4, int value5, int value6, int value7, int value8, long time);

    boolean hasPlaylist(String name);

    void close();

    void open();

    void refreshPlaylists();

    void removePlaylist(PodcastFeed feed);

    /**
     * Both removal methods take an int, one a position and one an id; calling the wrong one still
     * compiles.
     */
    void removePlaylistAt(int index);

    void removePlaylistById(int id);

    void removePlaylistsNamed(List<String> names);

    void replaceAllPlaylists(List<PodcastFeed> feeds);

    void resetPlaylistPlayerState(PodcastFeed feed, PlaybackController playerCallback);

    void setActivePlayer(PlaybackController playerCallback);

    void setPlaylistCompleted(PodcastFeed feed, boolean value);

    void setPlaylistCount(PodcastFeed feed, int value);

    void setPlaylistEnabled(PodcastFeed feed, boolean value);

    void setPlaylistFlag(PodcastFeed feed, boolean value);

    void setPlaylistHidden(PodcastFeed feed, boolean value);

    void setPlaylistIndex(PodcastFeed feed, int value);

    void setPlaylistLocked(PodcastFeed feed, boolean value);

    void setPlaylistOrder(PodcastFeed feed, int value);

    void setPlaylistPlayerState(PodcastFeed feed, PlaybackController playerCallback);

    void setPlaylistPosition(PodcastFeed feed, int value);

    void setPlaylistRank(PodcastFeed feed, int value);

    void setPlaylistTime(PodcastFeed feed, long time);

    void setPlaylistVisible(PodcastFeed feed, boolean value);

    void setSyncEnabled(boolean enabled);

    void updatePlaylist(PodcastFeed feed);

    void updatePlaylists(EpisodeFilter<PodcastFeed> episodeFilter);
}
