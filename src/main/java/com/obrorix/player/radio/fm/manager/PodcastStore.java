/*
 * Declares the contract for folder records, held as Playlist, and their Podcast entries. It covers
 * lookup by id, name or title, visibility changes, ordering, tagging, and paged or searched
 * episode loading. Most episode-level queries take an EpisodeStore and a PlaybackController
 * alongside the Playlist, so callers need both at hand. buildPlaylistItem returns a
 * DownloadPermission.
 */
package com.obrorix.player.radio.fm.manager;

import java.util.List;

import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.EpisodeFilter;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.data.Podcast;
import com.obrorix.player.radio.fm.player.PlaybackController;

public interface PodcastStore {
    /**
     * countDownloadable, countInProgress and countUnplayed share one parameter shape: a Playlist,
     * an EpisodeStore and a PlaybackController.
     */
    int countDownloadable(Playlist playlist, EpisodeStore episodeStore, PlaybackController playerCallback);

    /**
     * Identifies the folder by a boxed Long id instead of a Playlist; getPodcastsForFolder and
     * getPodcastTitle take the same form.
     */
    int countEpisodesFor(Long id, EpisodeStore episodeStore, PlaybackController playbackController);

    int countInProgress(Playlist playlist, EpisodeStore episodeStore, PlaybackController playerCallback);

    int countUnplayed(Playlist playlist, EpisodeStore episodeStore, PlaybackController playerCallback);

    void deleteFolder(Playlist playlist);

    void deletePodcast(Podcast podcast);

    /**
     * Takes a create flag along with the name; what comes back for a missing folder when the flag
     * is false is left to implementations.
     */
    Playlist findOrCreateFolder(String name, boolean create);

    void forEachEpisode(Playlist playlist, EpisodeStore episodeStore, PlaybackController playerCallback, EpisodeFilter<Episode> episodeFilter);

    List<Playlist> getAllFolders();

    Playlist getDefaultFolder();

    List<Episode> getEpisodesOrdered(Playlist playlist, EpisodeStore episodeStore, PlaybackController playerCallback);

    Playlist getFolderById(long id);

    Playlist getFolderByName(String name);

    Playlist getHomeFolder();

    List<Playlist> getHiddenFolders();

    List<Playlist> getFolderList();

    Podcast getPodcastByUrl(String url, Long id);

    List<Playlist> getVisibleFolders();

    void hideFolder(Playlist playlist);

    void markFolderRead(Playlist playlist);

    void refreshFolder(Playlist playlist);

    void removeFolderByName(String name);

    void reset();

    void savePodcast(Podcast podcast);

    void setFolderFlag(Playlist playlist, boolean flag, EpisodeStore episodeStore);

    void updateEpisode(EpisodeStore episodeStore, PlaybackController playerCallback);

    void updateFolderOrder(Playlist playlist, int from, int to);

    void addEpisodeToFolder(Playlist playlist, Episode episode);

    void clearFolder(Playlist playlist);

    /**
     * The three booleans are passed by position, so callers must keep their order; the result is a
     * DownloadPermission.
     */
    DownloadPermission buildPlaylistItem(Playlist playlist, Episode episode, boolean first, boolean second, boolean third, EpisodeStore episodeStore, PlaybackController playerCallback);

    List<Podcast> getPodcastsForFolder(Long id);

    String getSortOrderName(boolean flag);

    void unhideFolder(Playlist playlist);

    void setEpisodeInFolder(Playlist playlist, Episode episode, boolean value);

    void updateFolderRange(Playlist playlist, int start, int end, EpisodeStore episodeStore);

    void setPodcastPriority(Podcast podcast, int priority);

    String getPodcastTitle(Long id);

    Playlist findFolderByTitle(String title);

    void setFolderTags(Playlist playlist, String[] tags);

    /**
     * The page is chosen by an int number, and the page size is set by implementations.
     */
    List<Episode> loadEpisodesPage(Playlist playlist, int page, EpisodeStore episodeStore, PlaybackController playerCallback);

    List<String> loadEpisodeUrls(Playlist playlist, EpisodeStore episodeStore, PlaybackController playerCallback);

    List<Episode> searchEpisodes(Playlist playlist, String query, int limit, EpisodeStore episodeStore, PlaybackController playerCallback);

    void removeTag(String tag);

    void clearEpisodeCountCache();

    List<Episode> getDownloadingEpisodes(Playlist playlist, EpisodeStore episodeStore, PlaybackController playbackManager);
}
