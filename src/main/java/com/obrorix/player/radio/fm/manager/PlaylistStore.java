/*
 * Declares the storage contract for Podcast2 records. It covers lookups by name, uuid or key, bulk
 * replacement and clearing, per-podcast setting updates and sync marking. Iteration is driven by
 * EpisodeFilter<Podcast2> callbacks. Several methods also take a PlaybackController, and open and
 * close are declared as separate lifecycle calls. Only setPlaylistFlag declares a checked
 * exception.
 */
package com.obrorix.player.radio.fm.manager;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.EpisodeFilter;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.data.StorageException;
import com.obrorix.player.radio.fm.player.PlaybackController;

/**
 * Store for podcasts, each held as a Podcast2; filter arguments are typed
 * EpisodeFilter<Podcast2>, unlike the Episode filters here.
 */
public interface PlaylistStore {
    void addEpisodeToPlaylist(Podcast2 feed, Episode episode);

    void addPlaylist(Podcast2 feed);

    void clearPlaylists();

    int countPlaylistItems(String name);

    int countPlaylists();

    /**
     * Takes a name plus an EpisodeFilter<Podcast2> callback, whereas forEachPlaylist takes only
     * the callback.
     */
    void filterPlaylists(String name, EpisodeFilter<Podcast2> episodeFilter);

    void forEachPlaylist(EpisodeFilter<Podcast2> episodeFilter);

    List<Podcast2> getAllPlaylists();

    Podcast2 getCurrentPlaylist();

    Podcast2 findPodcastByUuid(String uuid);

    List<Podcast2> getPlaylistsSorted();

    Podcast2 getPlaylistByName(String name);

    Map<String, Podcast2> getPlaylistMap();

    /**
     * Returns the same Map<String, Podcast2> type as getPlaylistMap, but chooses entries from an
     * array of names.
     */
    Map<String, Podcast2> getPlaylistsByNames(String[] names);

    List<Podcast2> getPlaylistsNamed(String name);

    HashSet<String> getPlaylistNames();

    String getPlaylistKey(Podcast2 feed);

    String getPlaylistTitle(String name);

    /**
     * The eight int values and the long are passed by position, so callers must keep the order
     * that implementations expect.
     */
    void insertPlaylist(String name, int value1, int value2, int value3, int value4, int value5, int value6, int value7, int value8, long time);

    boolean hasPlaylist(String name);

    void close();

    void open();

    void refreshPlaylists();

    void removePlaylistAt(int index);

    void replaceAllPlaylists(List<Podcast2> feeds);

    void setActivePlayer(PlaybackController playerCallback);

    /**
     * This is the only method here that declares StorageException, so every caller must catch or
     * rethrow it.
     */
    void setPlaylistFlag(Podcast2 feed, boolean value) throws StorageException;

    void setPlaylistPlayerState(Podcast2 feed, PlaybackController playerCallback);

    void setPlaylistPosition(Podcast2 feed, int value);

    void setPlaylistTime(Podcast2 feed, long time);

    void setSyncEnabled(boolean enabled);

    List<Podcast2> getPodcastsToSync();

    void forEachPodcast(EpisodeFilter<Podcast2> matcher);

    void forEachSortedPlaylist(EpisodeFilter<Podcast2> matcher);

    void markSynced(Podcast2 podcast);

    void markForSync(Podcast2 podcast);

    void setSubscribed(Podcast2 podcast, boolean subscribed);

    /**
     * Also takes a PlaybackController, as setPlaylistPlayerState and refreshPlayerPlaylists do.
     */
    void removePodcast(Podcast2 podcast, PlaybackController player);

    void refreshPlayerPlaylists(PlaybackController player);

    void updatePodcast(Podcast2 podcast);

    void setEpisodesToKeepAll(int episodesToKeep);

    void setAutoAddToUpNext(Podcast2 podcast, int autoAddToUpNext);

    void setEpisodesSortOrder(Podcast2 podcast, int episodesSortOrder);

    void setShowNotifications(Podcast2 podcast, boolean showNotifications);

    void setDeletedFlag(Podcast2 podcast, boolean isDeleted);

    void saveSubscribed(Podcast2 podcast, boolean subscribed);

    void setStartFrom(Podcast2 podcast, int startFrom);

    void setOverrideGlobalSettings(Podcast2 podcast, boolean overrideGlobalSettings);

    void setEpisodesToKeep(Podcast2 podcast, int episodesToKeep);

    /**
     * Identifies episodes by uuid strings rather than by Episode objects.
     */
    void checkEpisodesToDownload(List<String> episodeUuids);
}
