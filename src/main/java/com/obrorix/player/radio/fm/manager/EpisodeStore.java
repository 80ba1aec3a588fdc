/*
 * Store of episode records. Lookups either return a List or hand each match to an EpisodeFilter
 * callback. Several mutators take notify or markModified flags. The methods that delete or mark
 * episodes played also take a PlaybackController, so callers need one at hand. Only saveEpisode,
 * addEpisodes, addEpisode and deleteAllDownloads declare StorageException.
 */
package com.obrorix.player.radio.fm.manager;

import java.util.List;
import java.util.Map;

import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.EpisodeFilter;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.StorageException;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.player.PlaybackController;

public interface EpisodeStore {

    Episode getEpisode(String id);

    List<Episode> getQueuedOrDownloadingEpisodes();

    List<Episode> getFirstUpNextEpisodes(int limit);

    List<Episode> getEpisodesByFolder(Podcast2 podcast);

    /**
     * Takes the same ids and oneByOne pair as loadEpisodesByIds, but returns a list instead of
     * using a filter.
     */
    List<Episode> getEpisodesByIds(String[] ids, boolean oneByOne);

    void insertEpisode(Episode episode);

    void updatePlayedUpTo(Episode episode, double playedUpTo, boolean markModified);

    void setAutoDownloadStatus(Episode episode, int status);

    void setSizeInBytes(Episode episode, long sizeInBytes);

    void updateEpisodeState(Episode episode, PlayStatus status, boolean markModified, boolean notify);

    void updateEpisodeInfo(Episode episode, DownloadStatus status, boolean notify);

    void deleteEpisodeRecord(Episode episode, PlaybackController controller);

    void markPlayed(Episode episode, PlaybackController controller, boolean notify);

    void setShowNotes(Episode episode, String showNotes);

    /**
     * With markDownloaded the episode is also marked DOWNLOADED, without an event.
     */
    void setDownloadedFilePath(Episode episode, String path, boolean markDownloaded);

    void saveEpisode(Episode episode, boolean notify) throws StorageException;

    void markPodcastPlayed(Podcast2 podcast, PlaybackController controller);

    void removeOldEpisodes(Podcast2 podcast, PlaybackController controller, boolean notify);

    /**
     * The load methods return nothing, so results reach the caller only through the filter's test
     * calls. Per-episode work therefore happens inside the callback, as EpisodeFileMatcher does
     * with syncEpisodeFiles.
     */
    void loadEpisodesByFolder(Podcast2 podcast, EpisodeFilter<Episode> filter);

    /**
     * The order is given as a String alongside the podcast.
     */
    void forEachEpisodeOfPodcastOrdered(Podcast2 podcast, String orderBy, EpisodeFilter<Episode> filter);

    /**
     * The condition is passed as raw String text. getEpisodesWhere returns the matches as a list,
     * countWhere returns only their count, and loadEpisodesWhere feeds them to the filter.
     */
    void loadPodcastEpisodesWhere(Podcast2 podcast, String where, EpisodeFilter<Episode> filter);

    void loadAllEpisodes(EpisodeFilter<Episode> filter);

    void loadEpisodesWithSuffix(String suffix, EpisodeFilter<Episode> filter);

    void loadEpisodesByIds(String[] ids, boolean oneByOne, EpisodeFilter<Episode> filter);

    /**
     * Marks each episode played as markPlayed does, with the given controller.
     */
    void markPlayedByUuids(String[] uuids, PlaybackController controller);

    void deleteEpisodes(List<Episode> episodes, PlaybackController controller);

    /**
     * Batch form of addEpisode that ties every episode to one podcastId. Unlike addEpisode, it
     * reports no boolean result.
     */
    void addEpisodes(List<Episode> episodes, String podcastId, boolean updateFileDetails, boolean restoreDeleted) throws StorageException;

    void deletePlayedDownloads(PlaybackController controller);

    void setAllDownloadStatus(DownloadStatus status);

    /**
     * Single-episode counterpart of addEpisodes, taking the same two flags but returning a
     * boolean.
     */
    boolean addEpisode(Episode episode, boolean updateFileDetails, boolean restoreDeleted) throws StorageException;

    Episode getEpisodeByTitle(String title);

    List<Episode> getUpNextEpisodes();

    void stampDownloadAttempt(Episode episode);

    void updateDuration(Episode episode, double duration, boolean markModified);

    void deleteEpisode(Episode episode, PlaybackController controller, boolean notify);

    void setFileType(Episode episode, String fileType);

    /**
     * Stores a message chosen from casting and the episode's file or the connection; errorDetails
     * is not used.
     */
    void setPlayError(Episode episode, String errorDetails, boolean casting);

    void markUnplayed(Episode episode, boolean notify);

    void markPodcastUnplayed(Podcast2 podcast);

    /**
     * Hands the filter the episodes with a pending _modified timestamp, outside the custom folder.
     */
    void loadEpisodesWithUnsyncedChanges(EpisodeFilter<Episode> filter);

    void loadEpisodesWhere(String where, EpisodeFilter<Episode> filter);

    void deleteAllDownloads() throws StorageException;

    /**
     * List-returning counterpart of loadEpisodesWithSuffix for the same suffix argument.
     */
    List<Episode> getEpisodesWithSuffix(String suffix);

    void clearPlayError(Episode episode);

    void deleteEpisodeOrMarkDeleted(Episode episode, PlaybackController controller, boolean notify);

    void setDownloadUrl(Episode episode, String downloadUrl);

    void setStarred(Episode episode, boolean starred);

    /**
     * Counts are keyed by String, with boxed Integer values.
     */
    Map<String, Integer> getEpisodeCounts();

    List<Episode> getEpisodesWhere(String where);

    /**
     * Takes the same controller and notify pair as deleteEpisode and deleteEpisodeOrMarkDeleted.
     */
    void deleteDownload(Episode episode,
                      PlaybackController controller, boolean notify);

    boolean existsByUuid(String uuid);

    int countWhere(String where);
}
