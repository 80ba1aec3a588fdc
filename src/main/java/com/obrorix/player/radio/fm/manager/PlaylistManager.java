/*
 * Stores playlists and their episode links through the DataAccess layer, and turns each playlist's
 * settings into an SQL WHERE fragment for episode queries. A non-manual playlist becomes a
 * predicate built from its play-status, download-status, media type, age, starred and podcast-id
 * flags. A manual playlist becomes an IN list of the episode uuids in its Podcast link rows,
 * ordered by their position column. buildEpisodeWhere is the shared core behind listing, paging,
 * searching, counting and the auto-download permission check. Episode counts per playlist are kept
 * in a map that is emptied whenever the event bus reports a podcast, episode, playlist or sync
 * change, and many mutations mark the playlist not synced and post PLAYLIST_CHANGED.
 */
package com.obrorix.player.radio.fm.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Build;
import android.text.TextUtils;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.logging.AppLog;
import au.com.cytera.sqlite.DataAccess;
import au.com.cytera.util.StringUtils;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.DatabaseHelper;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.EpisodeFilter;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.data.Podcast;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.service.DownloadHelper;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;
import com.obrorix.player.radio.fm.util.ShortcutUpdater;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlaylistManager implements PodcastStore {

    // caches the number of episodes per playlist
    private Map<Long, Integer> episodeCountCache = new HashMap<>();

    private DataAccess database;
    private EventBus eventBus;
    private Settings2 settings;
    /**
     * Used to enqueue auto-downloads and to start processing the download queue.
     */
    private DownloadServiceManager playerService;
    /**
     * Passed to ShortcutUpdater only.
     */
    private PocketcastsApplication app;

    public PlaylistManager(EventBus eventBus, Settings2 settings, DataAccess database, DownloadServiceManager playerService, PocketcastsApplication pocketcastsApplication) {
        this.eventBus = eventBus;
        this.settings = settings;
        this.playerService = playerService;
        this.app = pocketcastsApplication;
        this.database = database;

        registerChangeReceiver();// make sure the episodeCountCache always is correct
    }

    private void registerChangeReceiver() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleChangeIntent(intent);
            }
        };
        // These four types are the same four that handleChangeIntent checks, so every event this
        // receiver gets empties the count cache.
        eventBus.registerReceiver(receiver, EventType.PODCAST_CHANGED, EventType.EPISODE_CHANGED, EventType.PLAYLIST_CHANGED, EventType.SYNC_COMPLETED);
    }

    private void handleChangeIntent(Intent intent) {
        // EventType.valueOf throws IllegalArgumentException if the action is not the exact name of
        // an EventType constant.
        EventType action = EventType.valueOf(intent.getAction());
        if (EventType.PODCAST_CHANGED.equals(action) || EventType.EPISODE_CHANGED.equals(action) || EventType.PLAYLIST_CHANGED.equals(action) || EventType.SYNC_COMPLETED.equals(action)) {
            clearEpisodeCountCache();
        }
    }

    @Override
    public void clearEpisodeCountCache() {
        // After this, the next countEpisodesFor call for each playlist queries the database again.
        episodeCountCache.clear();
    }

    @Override
    public Playlist getDefaultFolder() {
        // Picks the non-deleted playlist with the lowest sortPosition.
        return database.findFirst(Playlist.class, "deleted = 0 ORDER BY sortPosition ASC LIMIT 1");
    }

    @Override
    public List<Playlist> getAllFolders() {
        return database.findWhereList(Playlist.class, "deleted = 0 ORDER BY sortPosition ASC");
    }

    @Override
    public List<Playlist> getHiddenFolders() {
        // Only manual playlists, whose episodes come from link rows rather than from a filter
        // predicate.
        return database.findWhereList(Playlist.class, "deleted = 0 AND manual = 1 ORDER BY sortPosition ASC");
    }

    @Override
    public List<Playlist> getFolderList() {
        // The same rows as getAllFolders, but with non-manual playlists first (manual = 0 sorts
        // before 1), then by sortPosition; updateFolderOrder indexes into this ordering.
        return database.findWhereList(Playlist.class, "deleted = 0 ORDER BY manual ASC, sortPosition ASC");
    }

    @Override
    public Playlist getFolderByName(String name) {
        // The argument is matched against the uuid column and bound as a parameter rather than
        // concatenated.
        return database.findFirstWhere(Playlist.class, "uuid = ?", new String[]{name});
    }

    @Override
    public Playlist getFolderById(long folderId) {
        // The downloads id never reaches the database; that playlist is built in memory by
        // getHomeFolder.
        return folderId == Playlist.DOWNLOADS_ID ? getHomeFolder() : database.findById(Playlist.class, folderId);
    }

    @Override
    public List<String> loadEpisodeUrls(Playlist playlist, EpisodeStore episodeStore, PlaybackController playbackManager) {
        // Each entry is an episode uuid, added in forEachEpisode's order.
        List<String> episodeUrls = new ArrayList<String>();
        forEachEpisode(playlist, episodeStore, playbackManager, episode -> {
            episodeUrls.add(episode.getUuid());
            // Always returning true keeps the walk going, so every matching episode is collected.
            return true;
        });
        return episodeUrls;
    }

    @Override
    public List<Episode> getEpisodesOrdered(Playlist playlist, EpisodeStore episodeStore, PlaybackController playbackManager) {
        List<Episode> list;
        // The same predicate used by counting and iteration, so this list agrees with
        // countEpisodesFor up to the row cap.
        String where = buildEpisodeWhere(playlist, true, playbackManager);
        int limit = 500;
        if (playlist.isManual()) {
            // Manual playlists ignore sortType and follow the link rows' position column; the JOIN
            // on playlistId restricts rows to this playlist's links.
            list = episodeStore.getEpisodesWithSuffix("JOIN playlist_episodes ON episode.uuid = playlist_episodes.episodeUuid WHERE " + where + " AND playlist_episodes.playlistId = " + playlist.getId() + " ORDER BY playlist_episodes.position ASC LIMIT " + limit);
        } else {
            String sortAscDesc = "DESC";
            String sortOrder = "published_date " + sortAscDesc + ", added_date " + sortAscDesc;
            // Sort type 100, which getHomeFolder sets, orders by latest download attempt and
            // raises the cap to 1000; 1 sorts oldest first; any other value keeps the newest-first
            // default.
            if (playlist.getSortType() == 100) {
                sortOrder = "last_download_attempt_date DESC, published_date DESC";
                limit = 1000;
            } else if (playlist.getSortType() == 1) {
                sortAscDesc = "ASC";
                sortOrder = "published_date " + sortAscDesc + ", added_date " + sortAscDesc;
            }
            list = episodeStore.getEpisodesWhere(where + " ORDER BY " + sortOrder + " LIMIT " + limit);
        }
        return list;
    }

    @Override
    public void forEachEpisode(Playlist playlist, EpisodeStore episodeStore, PlaybackController playbackManager, EpisodeFilter<Episode> episodeFilter) {
        // Here any sort type other than 0 and 100 means ascending, there is no added_date
        // tie-breaker, and no row limit is applied.
        String sortOrder = "DESC";
        // Holds the ORDER BY terms, which queryEpisodes receives as sortOrder.
        String whereClause = "published_date " + sortOrder;

        if (playlist.getSortType() == 100) {
            whereClause = "last_download_attempt_date DESC, published_date DESC";
        } else if (playlist.getSortType() != 0) {
            sortOrder = "ASC";
            whereClause = "published_date " + sortOrder;
        }

        queryEpisodes(playlist, whereClause, episodeStore, playbackManager, episodeFilter);
    }

    /**
     * With a null sortOrder the non-manual query has no ORDER BY; forEachEpisode never passes
     * null.
     */
    private void queryEpisodes(Playlist playlist, String sortOrder, EpisodeStore episodeStore, PlaybackController playbackManager, EpisodeFilter<Episode> episodeFilter) {
        String where = buildEpisodeWhere(playlist, true, playbackManager);
        if (playlist.isManual()) {
            // sortOrder is not used on this branch; link position decides the order.
            episodeStore.loadEpisodesWithSuffix("JOIN playlist_episodes ON episode.uuid = playlist_episodes.episodeUuid WHERE " + where + " AND playlist_episodes.playlistId = " + playlist.getId() + " ORDER BY playlist_episodes.position ASC", episodeFilter);
        } else {
            // Filters in this class return true to continue and false once they have enough, as
            // loadEpisodesPage and searchEpisodes do.
            episodeStore.loadEpisodesWhere(where + (sortOrder == null ? "" : " ORDER BY " + sortOrder), episodeFilter);
        }
    }

    /** The episodes of the list that are queued for download or downloading. */
    @Override
    public List<Episode> getDownloadingEpisodes(Playlist playlist, EpisodeStore episodeStore, PlaybackController playbackManager) {
        final List<Episode> results = new ArrayList<Episode>();
        forEachEpisode(playlist, episodeStore, playbackManager, episode -> {
            // Uses the Episode's own queued and downloading flags, not the SQL status list that
            // countInProgress uses.
            if (episode.isQueued() || episode.isDownloading()) {
                results.add(episode);
            }
            return true;
        });
        return results;
    }

    @Override
    public List<Episode> loadEpisodesPage(final Playlist playlist, final int page, EpisodeStore episodeStore, PlaybackController playbackManager) {
        final List<Episode> results = new ArrayList<Episode>();
        forEachEpisode(playlist, episodeStore, playbackManager, episode -> {
            results.add(episode);
            // page acts as a maximum count: the episode is added before the check, so page 3
            // yields at most 3 episodes, and page 0 or less still yields the first episode.
            return results.size() < page;
        });
        return results;
    }

    @Override
    public List<Episode> searchEpisodes(Playlist playlist, final String query, final int limit, EpisodeStore episodeStore, PlaybackController playbackManager) {
        final List<Episode> results = new ArrayList<Episode>();
        // query is compared with episode uuids, not text. Results start at the episode whose uuid
        // equals query and take it plus the ones after it in iteration order, up to limit.
        // Example: order A, B, C, D with query B and limit 2 gives B, C. If no uuid matches, the
        // list stays empty.
        forEachEpisode(playlist, episodeStore, playbackManager, new EpisodeFilter<Episode>() {
            // Kept on the anonymous filter, so once the match is seen every later episode is
            // collected too.
            boolean found = false;

            @Override
            public boolean test(Episode episode) {
                if (found || query.equals(episode.getUuid())) {
                    if (!found) {
                        found = true;
                    }
                    results.add(episode);
                    // The size check follows the add, so a limit of 0 or less still returns the
                    // matched episode.
                    if (results.size() >= limit) {
                        return false;
                    }
                }
                return true;
            }
        });
        return results;
    }

    private boolean existsInPlaylist(Playlist playlist, String episodeUrl, EpisodeStore episodeStore, PlaybackController playbackManager) {
        // String.valueOf turns a null uuid into the text null before escaping. The playlist
        // predicate is ANDed on, so a true result means the episode has this uuid and also passes
        // the playlist's filter, including the playing-episode addition.
        return episodeStore.countWhere("uuid = " + DatabaseUtils.sqlEscapeString(String.valueOf(episodeUrl)) + " AND " + buildEpisodeWhere(playlist, true, playbackManager)) > 0;
    }

    @Override
    public void deleteFolder(Playlist item) {
        // Persists the given playlist with insert2. Launcher shortcuts are then refreshed only
        // when exactly one Playlist row exists and the device runs API 25 (N_MR1) or newer, where
        // app shortcuts are available.
        database.insert2(item);

        if (countPlaylists() == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutUpdater.updateShortcuts(this, true, app);
        }
    }

    @Override
    public void markFolderRead(Playlist item) {
        // updateRecord writes the object's fields as they are; syncStatus is not changed here.
        database.updateRecord(item);
    }

    @Override
    public void savePodcast(Podcast podcast) {
        database.insert2(podcast);
    }


    @Override
    public Playlist findOrCreateFolder(String folderName, boolean manual) {
        // Always inserts a new playlist; no existing playlist is looked up by name. Its
        // sortPosition is one past the current Playlist row count, so 4 rows give position 5.
        Playlist playlist = new Playlist();
        playlist.setUuid(UUID.randomUUID().toString());
        playlist.setSyncStatus(Playlist.SYNC_STATUS_NOT_SYNCED);
        playlist.setTitle(folderName);
        playlist.setSortPosition(Integer.valueOf(countPlaylists() + 1));
        playlist.setManual(manual);
        // insert2's return value becomes the id, so the returned object can be used with link
        // queries right away.
        playlist.setId(database.insert2(playlist));

        // PLAYLIST_CHANGED is one of the events this class's own receiver clears the count cache
        // on.
        eventBus.sendEvent(EventType.PLAYLIST_CHANGED);

        return playlist;
    }

    @Override
    public void clearFolder(Playlist folder) {
        // The branch follows the sync setting, not the folder. With sync on, the playlist is kept
        // as a row flagged deleted and not synced, then its links are removed. With sync off, the
        // links are removed and then the playlist row itself is deleted.
        boolean isHomeFolder = settings.isSyncEnabled();
        if (isHomeFolder) {
            folder.setDeleted(true);
            markPlaylistForSync(folder);
            markFolderRead(folder);
        }
        // Runs in both cases and deletes the link rows before any playlist row delete.
        refreshFolder(folder);
        if (!isHomeFolder) {
            hideFolder(folder);
        }
    }

    @Override
    public void reset() {
        try {
            // Hard-deletes the rows that clearFolder left flagged deleted. An exception is logged
            // and swallowed, so a failure partway through leaves some of these rows deleted and
            // the rest in place.
            List<Playlist> playlists = database.findWhereList(Playlist.class, "deleted = 1");
            for (Playlist playlist : playlists) {
                database.deleteRecord(playlist);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void hideFolder(Playlist folder) {
        // Removes the playlist row outright, with no sync flag left behind.
        database.deleteRecord(folder);
        eventBus.sendEvent(EventType.PLAYLIST_CHANGED);
    }

    @Override
    public void deletePodcast(Podcast podcast) {
        database.deleteRecord(podcast);
    }

    @Override
    public int countEpisodesFor(Long playlistId, EpisodeStore episodeStore, PlaybackController playbackManager) {
        // A null id returns 0 without touching the cache. On a miss the playlist is resolved (the
        // downloads id through getHomeFolder), counted with the full predicate, and the result is
        // cached, including 0 for an unknown id. Later calls then skip the query until the next
        // change event.
        int count = 0;
        if (playlistId != null) {
            Integer cachedCount = episodeCountCache.get(playlistId);
            if (cachedCount == null) {
                Playlist folderById = getFolderById(playlistId);
                count = folderById == null ? 0 : episodeStore.countWhere(buildEpisodeWhere(folderById, true, playbackManager));
                episodeCountCache.put(playlistId, count);
            } else {
                count = cachedCount;
            }
        }
        return count;
    }

    @Override
    public void updateFolderOrder(Playlist folder, int from, int to) {
        // from and to index the non-manual-first order of getFolderList. The element at from is
        // removed and the passed folder object is inserted at to; for example [A, B, C] with from
        // 0, to 2 and folder A gives [B, C, A]. An out-of-range index throws
        // IndexOutOfBoundsException.
        List<Playlist> folders = getFolderList();
        folders.remove(from);
        folders.add(to, folder);

        // re-save the sort positions
        for (int n = 0; n < folders.size(); n++) {
            // Every playlist gets a fresh 1-based position and is marked not synced, even when its
            // position did not change.
            updatePlaylistPosition(folders.get(n), n + 1);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutUpdater.updateShortcuts(this, true, app);
        }
    }

    @Override
    public void updateEpisode(final EpisodeStore episodeStore, final PlaybackController playbackManager) {
        // Walks every non-deleted playlist that has auto download on and enqueues its matching
        // episodes, then asks DownloadHelper to process the queue once at the end.
        List<Playlist> folderList = getAllFolders();
        if (folderList == null || folderList.size() == 0) {
            return;
        }

        for (final Playlist playlist : folderList) {
            if (playlist.isAutoDownload()) {
                // autoDownloadEpisode always returns true, so each playlist's full episode set is
                // visited.
                forEachEpisode(playlist, episodeStore, playbackManager, episode -> autoDownloadEpisode(episodeStore, episode));
            }
        }

        DownloadHelper.processDownloadQueue(playerService);
    }

    boolean autoDownloadEpisode(EpisodeStore episodeStore, Episode episode) {
        // Episodes already queued, downloaded or downloading are passed over.
        if (!episode.isQueued() && !episode.isDownloaded() && !episode.isDownloading()) {
            DownloadHelper.enqueueEpisode(episode, playerService, episodeStore);
        }

        return true;
    }

    @Override
    public String getSortOrderName(boolean includeStates) {
        // Finds the first unused default title: "Playlist n" when includeStates is true, otherwise
        // "Filter n", counting from 1. A title is free when findFolderByTitle finds no playlist
        // with it, case-insensitively, or the one it finds is flagged deleted. Example: with
        // "Filter 1" and "Filter 2" live, this returns "Filter 3".
        int count = 1;
        while (true) {
            String potentialName = includeStates ? "Playlist " + count : "Filter " + count;
            Playlist existingFolder = findFolderByTitle(potentialName);
            if (existingFolder == null || existingFolder.isDeleted()) {
                return potentialName;
            }
            count++;
        }
    }

    @Override
    public void removeFolderByName(String uuid) {
        if (!StringUtils.isBlank(uuid)) {
            // Deletes the link rows whose episodeUuid equals the argument, across every playlist;
            // a blank argument deletes nothing. The value is escaped with sqlEscapeString.
            database.deleteWhere(Podcast.class, "episodeUuid = " + DatabaseUtils.sqlEscapeString(uuid));
        }
    }

    @Override
    public void unhideFolder(Playlist folder) {
        // Deletes every link row of the folder; nothing is marked for sync and no event is sent.
        database.deleteWhere(Podcast.class, "playlistId = " + folder.getId());
    }

    /**
     * Removes one podcast uuid from the comma-separated podcastUuids of each non-deleted playlist
     * that lists it, and marks each changed playlist not synced. List.remove(Object) drops only
     * the first occurrence, so a uuid listed twice keeps one copy.
     */
    @Override
    public void removeTag(String tagUuid) {
        if (StringUtils.isBlank(tagUuid)) {
            return;
        }

        List<Playlist> folders = getAllFolders();
        for (Playlist folder : folders) {
            // skip filters that include all podcasts or have no podcast list
            if (folder.isAllPodcasts() || StringUtils.isBlank(folder.getPodcastUuids())) {
                continue;
            }

            // Copied into an ArrayList because the list from Arrays.asList is fixed-size, and
            // remove on it would throw UnsupportedOperationException.
            List<String> uuidList = new ArrayList<String>(Arrays.asList(TextUtils.split(folder.getPodcastUuids(), ",")));
            if (uuidList.contains(tagUuid)) {
                uuidList.remove(tagUuid);
                folder.setSyncStatus(Playlist.SYNC_STATUS_NOT_SYNCED);
                folder.setPodcastUuids(TextUtils.join(",", uuidList.toArray()));
                database.updateRecord(folder);
            }
        }
    }

    @Override
    public Playlist findFolderByTitle(String name) {
        if (name == null) {
            return null;
        }
        // Both sides are upper-cased, so the title comparison ignores case.
        return database.findFirstWhere(Playlist.class, "UPPER(title) = ?", new String[]{name.toUpperCase()});
    }

    @Override
    public List<Playlist> getVisibleFolders() {
        // Selects on sync status alone, so playlists flagged deleted are included when they are
        // not synced.
        return database.findWhereList(Playlist.class, "syncStatus = " + Playlist.SYNC_STATUS_NOT_SYNCED);
    }

    @Override
    public void setFolderFlag(Playlist folder, final boolean ordering, EpisodeStore episodeStore) {
        List<Podcast> links = getPodcastsForFolder(folder.getId());
        List<Episode> episodes = new ArrayList<Episode>();
        for (Podcast link : links) {
            Episode episode = episodeStore.getEpisode(link.getEpisodeUuid());
            if (episode != null) {
                episodes.add(episode);
            }
        }

        // sort episodes
        Collections.sort(episodes, new Comparator<Episode>() {
            @Override
            public int compare(Episode episode1, Episode episode2) {
                if (ordering) {
                    return episode2.getPublishedDate().compareTo(episode1.getPublishedDate());
                } else {
                    return episode1.getPublishedDate().compareTo(episode2.getPublishedDate());
                }
            }
        });

        // now we've got the episodes in the order they should be in, order the links in this order
        List<Podcast> orderedLinks = new ArrayList<Podcast>();
        for (Episode episode : episodes) {
            // Takes the first link whose episodeUuid matches; break stops further links for that
            // episode being added.
            for (Podcast link : links) {
                if (link.getEpisodeUuid().equals(episode.getUuid())) {
                    orderedLinks.add(link);
                    break;
                }
            }
        }

        int n = 0;
        for (Podcast link : orderedLinks) {
            setPodcastPriority(link, n);
            n++;
            // Removing each placed link leaves only the unmatched ones for the loop below, which
            // carries n on after the sorted block.
            links.remove(link);
        }

        for (Podcast link : links) {
            setPodcastPriority(link, n);
            n++;
        }
    }

    @Override
    public void addEpisodeToFolder(Playlist folder, Episode episode) {
        // A null episode is ignored, and so is an episode already linked to this folder, which
        // keeps links unique per folder.
        if (episode == null) {
            return;
        }

        Podcast existingPodcast = getPodcastByUrl(episode.getUuid(), folder.getId());
        if (existingPodcast != null) {
            return;
        }

        Podcast podcast = new Podcast();
        podcast.setEpisodeUuid(episode.getUuid());
        podcast.setPlaylistId(folder.getId());
        // One past the playlist's last position. Any gap closes on the next reorder.
        List<Podcast> links = getPodcastsForFolder(folder.getId());
        // Links come back in ascending position order, so the last one holds the highest position;
        // positions 0, 1, 4 give 5.
        podcast.setPosition(links.isEmpty() ? 0 : links.get(links.size() - 1).getPosition() + 1); // put it at the end
        database.insert2(podcast);

        // The folder is marked not synced before the event is sent, so listeners see the updated
        // sync state.
        markPlaylistForSync(folder);

        eventBus.sendEvent(EventType.PLAYLIST_CHANGED);
    }

    private int countPodcasts() {
        // Counts link rows across all playlists.
        return database.count(Podcast.class);
    }

    @Override
    public void setEpisodeInFolder(Playlist folder, Episode episode, boolean inFolder) {
        if (episode == null) {
            return;
        }

        Podcast podcast = getPodcastByUrl(episode.getUuid(), folder.getId());
        if (podcast == null) {
            return;
        }

        database.deleteRecord(podcast);

        markPlaylistForSync(folder);

        if (inFolder) {
            eventBus.sendEvent(EventType.PLAYLIST_CHANGED);
        }
    }

    @Override
    public void setPodcastPriority(Podcast podcast, int priority) {
        // Keeps the in-memory object and the stored position column in step.
        podcast.setPosition(priority);
        database.updateField(podcast, "position", priority);
    }

    @Override
    public void updateFolderRange(Playlist folder, int startPosition, int endPosition, EpisodeStore episodeStore) {
        List<Podcast> podcasts = getPodcastsForFolder(folder.getId());
        removeInvalidLinks(podcasts, episodeStore);

        if (podcasts.size() <= startPosition) {
            AppLog.logError("Error moving episode in manual playlist.");
            return;
        }

        // remove runs first, so endPosition is read against the list one element shorter; a value
        // above that size throws IndexOutOfBoundsException.
        podcasts.add(endPosition, podcasts.remove(startPosition));

        // remove links to episodes which no longer exist
        for (Iterator<Podcast> iterator = podcasts.iterator(); iterator.hasNext(); ) {
            Podcast podcast = iterator.next();
            if (!episodeStore.existsByUuid(podcast.getEpisodeUuid())) {
                iterator.remove();
            }
        }

        // update the order
        int count = 0;
        for (Podcast podcast : podcasts) {
            setPodcastPriority(podcast, count);
            count++;
        }

        markPlaylistForSync(folder);
    }

    /**
     * Null entries and entries with a blank episodeUuid are only dropped from the list. Entries
     * whose episode no longer exists are also deleted from the database.
     */
    private void removeInvalidLinks(List<Podcast> podcasts, EpisodeStore episodeStore) {
        for (Iterator<Podcast> iterator = podcasts.iterator(); iterator.hasNext(); ) {
            Podcast podcast = iterator.next();
            if (podcast == null || StringUtils.isBlank(podcast.getEpisodeUuid())) {
                iterator.remove();
                continue;
            }

            if (!episodeStore.existsByUuid(podcast.getEpisodeUuid())) {
                iterator.remove();
                database.deleteRecord(podcast);
            }
        }
    }

    @Override
    public void refreshFolder(Playlist folder) {
        // Removes all of the folder's link rows but keeps the playlist row.
        deletePlaylistLinks(folder.getId());
        markPlaylistForSync(folder);
        eventBus.sendEvent(EventType.PLAYLIST_CHANGED);
    }

    @Override
    public void setFolderTags(Playlist folder, String[] podcastUuids) {
        // Deletes the folder's links whose episodeUuid is in the given array; a null or empty
        // array deletes nothing, but the folder is still marked and the event still sent.
        deleteLinksNotIn(folder.getId(), podcastUuids);
        markPlaylistForSync(folder);
        eventBus.sendEvent(EventType.PLAYLIST_CHANGED);
    }

    /**
     * Returns a WHERE fragment without the WHERE keyword. With enforceEpisodeLimit true, a
     * non-manual playlist that is the play queue's current media also admits the playing episode,
     * so a predicate P becomes (P) OR episode.uuid = 'x'. The count methods pass false and never
     * get this addition.
     */
    private String buildEpisodeWhere(Playlist playlist, boolean enforceEpisodeLimit, PlaybackController playbackManager) {
        StringBuilder selectPredicate = new StringBuilder();

        if (playlist.isManual()) {
            appendLinkedEpisodeFilter(playlist, selectPredicate, enforceEpisodeLimit);
        } else {
            appendFilterClauses(playlist, selectPredicate, enforceEpisodeLimit);
        }

        // include the episode that is playing even if it isn't in this filter
        String playingEpisodeUuid = null;
        if (playbackManager != null && playbackManager.getCurrentEpisode() != null) {
            playingEpisodeUuid = playbackManager.getCurrentEpisode().getUuid();
        }
        // playingEpisodeUuid can only be non-blank when playbackManager was non-null, so
        // getPlayQueue() is reached only with a non-null controller.
        if (enforceEpisodeLimit && StringUtils.isNotBlank(playingEpisodeUuid) && playbackManager.getPlayQueue().isCurrentMedia(playlist)) {
            // Manual playlists never get the extra clause.
            if (!playlist.isManual()) {
                if (selectPredicate.length() > 0) {
                    // Wrapping the AND chain in parentheses keeps it intact before the OR is
                    // added. appendFilterClauses always ends with the custom-file clause, so on
                    // this branch the predicate is never empty.
                    selectPredicate.insert(0, "(");
                    selectPredicate.append(") OR ");
                }
                selectPredicate.append("episode.uuid = ").append(DatabaseUtils.sqlEscapeString(playingEpisodeUuid));
            }
        }

        return selectPredicate.toString();
    }

    /**
     * Builds an AND of optional groups, each added only when its settings narrow the result,
     * followed by a fixed clause that always ends the predicate.
     */
    private void appendFilterClauses(Playlist playlist, StringBuilder selectPredicate, boolean enforceEpisodeLimit) {
        // 14 days ago - failed attempts which are older than this are ignored
        long failedLimit = new Date().getTime() - 1209600000L;

        boolean notPlayed = playlist.isUnplayed();
        boolean inProgress = playlist.isPartiallyPlayed();
        boolean completed = playlist.isFinished();

        boolean downloaded = playlist.isDownloaded();
        boolean downloading = playlist.isDownloading();
        boolean failed = playlist.isDownloadFailed();
        boolean notDownloaded = playlist.isNotDownloaded();

        int mediaType = playlist.getMediaType();
        // Treated as a number of hours by the Calendar arithmetic below.
        int lastDays = playlist.getFilterHours();
        boolean starred = playlist.isStarred();
        // isManual holds isAllPodcasts here; when it is true, the podcast-id restriction is
        // skipped.
        boolean isManual = playlist.isAllPodcasts();
        String podcastIds = playlist.getPodcastUuids();

        // A play-status group is added only when some but not all three flags are set; all three
        // or none means no restriction. Example: unplayed alone gives NOT_PLAYED, or IN_PROGRESS
        // with played_up_to 0.
        if ((!notPlayed || !inProgress || !completed) && (notPlayed || inProgress || completed)) {
            StringBuilder statesClause = new StringBuilder();
            if (notPlayed) {
                // Counts an episode marked in progress at position 0 as unplayed.
                statesClause.append("(episode.playing_status = ").append(PlayStatus.NOT_PLAYED.ordinal()).append(" OR (episode.playing_status = ").append(PlayStatus.IN_PROGRESS.ordinal()).append(" AND episode.played_up_to = 0))");
            }
            if (inProgress) {
                if (statesClause.length() > 0) {
                    statesClause.append(" OR ");
                }
                statesClause.append("(episode.playing_status = ").append(PlayStatus.IN_PROGRESS.ordinal()).append(" AND episode.played_up_to != 0)");
            }
            if (completed) {
                if (statesClause.length() > 0) {
                    statesClause.append(" OR ");
                }
                statesClause.append("episode.playing_status = ").append(PlayStatus.COMPLETED.ordinal());
            }
            selectPredicate.append("(").append(statesClause).append(")");
        }

        // The same some-but-not-all rule, decided by downloaded, downloading and notDownloaded
        // only. failed adds its clause when the group is emitted but does not bring the group in
        // by itself.
        if ((!downloaded || !downloading || !notDownloaded) && (downloaded || downloading || notDownloaded)) {
            StringBuilder statesClause = new StringBuilder();
            if (downloaded) {
                statesClause.append("episode.episode_status = ").append(DownloadStatus.DOWNLOADED.ordinal());
            }
            if (downloading) {
                if (statesClause.length() > 0) {
                    statesClause.append(" OR ");
                }
                statesClause.append("episode.episode_status IN (").append(DownloadStatus.DOWNLOADING.ordinal()).append(",").append(DownloadStatus.QUEUED.ordinal()).append(",").append(DownloadStatus.WAITING_FOR_POWER.ordinal()).append(",").append(DownloadStatus.WAITING_FOR_WIFI.ordinal()).append(")");
            }
            if (failed) {
                if (statesClause.length() > 0) {
                    statesClause.append(" OR ");
                }
                // last_download_attempt_date is compared with failedLimit in epoch milliseconds.
                statesClause.append("(episode.episode_status = ").append(DownloadStatus.DOWNLOAD_FAILED.ordinal()).append(" AND last_download_attempt_date > ").append(failedLimit).append(")");
            }
            if (notDownloaded) {
                if (statesClause.length() > 0) {
                    statesClause.append(" OR ");
                }
                // This includes failed downloads of any age, not only those inside the 14-day
                // window.
                statesClause.append("(episode.episode_status = ").append(DownloadStatus.NOT_DOWNLOADED.ordinal()).append(" OR episode.episode_status = ").append(DownloadStatus.DOWNLOAD_FAILED.ordinal()).append(")");
            }

            if (selectPredicate.length() > 0) {
                selectPredicate.append(" AND ");
            }
            selectPredicate.append("(").append(statesClause).append(")");
        }

        // Matches by MIME prefix: 1 is audio, 2 is video, and any other non-zero value adds
        // nothing.
        if (mediaType != 0) {
            if (mediaType == 2) {
                if (selectPredicate.length() > 0) {
                    selectPredicate.append(" AND ");
                }
                selectPredicate.append("episode.file_type LIKE 'video/%'");
            }
            if (mediaType == 1) {
                if (selectPredicate.length() > 0) {
                    selectPredicate.append(" AND ");
                }
                selectPredicate.append("episode.file_type LIKE 'audio/%'");
            }
        }

        if (lastDays > 0) {
            if (selectPredicate.length() > 0) {
                selectPredicate.append(" AND ");
            }
            Calendar cal = Calendar.getInstance();
            // For example, 24 keeps episodes published after now minus 24 hours, compared in
            // milliseconds.
            cal.add(Calendar.HOUR_OF_DAY, -lastDays);
            selectPredicate.append("episode.published_date > ").append(cal.getTimeInMillis());
        }

        if (starred) {
            if (selectPredicate.length() > 0) {
                selectPredicate.append(" AND ");
            }
            selectPredicate.append("episode.starred = 1");
        }

        if (!isManual && StringUtils.isNotBlank(podcastIds)) {
            if (selectPredicate.length() > 0) {
                selectPredicate.append(" AND ");
            }
            String[] folderIds = TextUtils.split(podcastIds, ",");
            selectPredicate.append("episode.podcast_id IN (");
            for (int n = 0; n < folderIds.length; n++) {
                // Each id is escaped on its own, so a quote inside an id cannot break the IN list.
                selectPredicate.append(DatabaseUtils.sqlEscapeString(folderIds[n]));
                if (n != folderIds.length - 1) {
                    selectPredicate.append(",");
                }
            }
            selectPredicate.append(")");
        }

        // This clause is always appended, so the predicate is never empty and the OR in
        // buildEpisodeWhere always has a left side.
        if (selectPredicate.length() > 0) {
            selectPredicate.append(" AND ");
        }
        // exclude custom files and deleted episodes
        selectPredicate.append("episode.podcast_id != '" + CustomFileManager.CUSTOM_FOLDER_NAME + "' AND episode.is_deleted = 0");
    }

    private void appendLinkedEpisodeFilter(Playlist playlist, StringBuilder selectPredicate, boolean enforceEpisodeLimit) {
        List<Podcast> podcasts = getPodcastsForFolder(playlist.getId());
        if (podcasts.size() == 0) {
            // The literal 0 is false in SQLite, so a manual playlist with no links matches
            // nothing.
            selectPredicate.append("0");
        } else {
            selectPredicate.append("episode.uuid IN (");
            for (int n = 0; n < podcasts.size(); n++) {
                if (n > 0) {
                    selectPredicate.append(",");
                }
                Podcast podcast = podcasts.get(n);
                // String.valueOf turns a null uuid into the text null before escaping.
                selectPredicate.append(DatabaseUtils.sqlEscapeString(String.valueOf(podcast.getEpisodeUuid())));
            }
            // Deleted episodes are excluded here, but custom files are not, unlike in
            // appendFilterClauses.
            selectPredicate.append(") AND episode.is_deleted = 0");
        }
    }

    @Override
    public int countUnplayed(final Playlist playlist, EpisodeStore episodeStore, PlaybackController playbackManager) {
        // Counts every episode that is not completed, so in-progress ones count too; false means
        // the playing episode is not added.
        return episodeStore.countWhere("episode.is_deleted = 0 AND episode.playing_status != " + PlayStatus.COMPLETED.ordinal() + " AND " + buildEpisodeWhere(playlist, false, playbackManager));
    }

    @Override
    public int countInProgress(final Playlist playlist, EpisodeStore episodeStore, PlaybackController playbackManager) {
        // Counts episodes in active download states (downloading, queued, waiting for Wi-Fi or
        // power), not play progress.
        return episodeStore.countWhere("episode.is_deleted = 0 AND (episode.episode_status = " + DownloadStatus.DOWNLOADING.ordinal() + " OR episode.episode_status = " + DownloadStatus.QUEUED.ordinal()
                + " OR episode.episode_status = " + DownloadStatus.WAITING_FOR_WIFI.ordinal() + " OR episode.episode_status = " + DownloadStatus.WAITING_FOR_POWER.ordinal() + ")" + " AND " + buildEpisodeWhere(playlist, false, playbackManager));
    }

    @Override
    public int countDownloadable(final Playlist playlist, EpisodeStore episodeStore, PlaybackController playbackManager) {
        // Episodes that could still be downloaded: not downloaded, or failed at any time.
        return episodeStore.countWhere("episode.is_deleted = 0 AND (episode.episode_status = " + DownloadStatus.NOT_DOWNLOADED.ordinal() + " OR episode.episode_status = " + DownloadStatus.DOWNLOAD_FAILED.ordinal() + ")" + " AND " + buildEpisodeWhere(playlist, false, playbackManager));
    }

    @Override
    public List<Podcast> getPodcastsForFolder(Long id) {
        // Ascending position order, which addEpisodeToFolder relies on to find the highest
        // position.
        return database.findWhereList(Podcast.class, "playlistId = " + id + " ORDER BY position ASC");
    }

    @Override
    public Podcast getPodcastByUrl(String url, Long playlistId) {
        // playlistId.toString() throws NullPointerException for a null id.
        return database.findFirstWhere(Podcast.class, "episodeUuid = ? AND playlistId = ?", new String[]{url, playlistId.toString()});
    }

    private void markPlaylistForSync(Playlist playlist) {
        playlist.setSyncStatus(Playlist.SYNC_STATUS_NOT_SYNCED);
        // Updates the in-memory object and the syncStatus column together.
        database.updateField(playlist, "syncStatus", Playlist.SYNC_STATUS_NOT_SYNCED);
    }

    private void updatePlaylistPosition(Playlist playlist, int position) {
        playlist.setSortPosition(Integer.valueOf(position));
        database.updateField(playlist, "sortPosition", position);

        markPlaylistForSync(playlist);
    }

    public int countPlaylists() {
        // Counts every Playlist row with no where clause, including rows flagged deleted.
        return database.count(Playlist.class);
    }

    private void deletePlaylistLinks(Long id) {
        database.deleteWhere(Podcast.class, "playlistId = " + id);
    }

    private void deleteLinksNotIn(Long id, String[] uuidList) {
        if (uuidList == null || uuidList.length == 0) {
            return;
        }

        // DatabaseHelper.toInClause builds the parenthesised list for IN.
        database.deleteWhere(Podcast.class, "playlistId = " + id + " AND episodeUuid IN " + DatabaseHelper.toInClause(uuidList));
    }

    @Override
    public String getPodcastTitle(Long id) {
        // Returns the folder's episode uuids joined with commas in position order, or an empty
        // string when there are no links.
        List<Podcast> links = getPodcastsForFolder(id);
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < links.size(); n++) {
            if (n > 0) {
                builder.append(",");
            }
            builder.append(links.get(n).getEpisodeUuid());
        }
        return builder.toString();
    }

    @Override
    public Playlist getHomeFolder() {
        // Built fresh on each call and never stored. Every play state is selected, and downloaded,
        // downloading and failed are on while not-downloaded is off, so the filter becomes
        // downloaded OR in-flight OR a recent failure, across all podcasts.
        Playlist playlist = new Playlist();
        playlist.setId(Playlist.DOWNLOADS_ID);
        playlist.setUuid(Playlist.DOWNLOADS_UUID);
        playlist.setTitle("Downloads");
        playlist.setManual(false);
        playlist.setDownloaded(true);
        playlist.setDownloading(true);
        playlist.setNotDownloaded(false);
        playlist.setDownloadFailed(true);
        playlist.setUnplayed(true);
        playlist.setPartiallyPlayed(true);
        playlist.setFinished(true);
        playlist.setMediaType(0);
        playlist.setAllPodcasts(true);
        playlist.setStarred(false);
        playlist.setSortType(100);
        playlist.setEmptyMessage("No downloaded episodes");
        // These menu item ids are passed to the playlist through setMenuItemIds.
        HashSet<Integer> actions = new HashSet<>();
        actions.add(R.id.auto_download_settings);
        actions.add(R.id.retry_downloads);
        actions.add(R.id.storage_settings);
        actions.add(R.id.pause_downloads);
        playlist.setMenuItemIds(actions);

        return playlist;
    }

    @Override
    public DownloadPermission buildPlaylistItem(Playlist playlist, Episode episode, boolean allowDownload, boolean mobileDataAllowed, boolean chargingPowerConnected, EpisodeStore episodeStore, PlaybackController playbackManager) {
        if (!existsInPlaylist(playlist, episode.getUuid(), episodeStore, playbackManager)) {
            return DownloadPermission.NOT_ALLOWED;
        }

        if (!playlist.isAutoDownload()) {
            // auto download is turned off for this playlist
            return DownloadPermission.NOT_ALLOWED;
        }

        // the playlist only auto downloads while the device is charging
        if (playlist.isAutoDownloadPowerOnly() && !chargingPowerConnected) {
            return DownloadPermission.NOT_ALLOWED_NEED_POWER;
        }

        if (playlist.isAutoDownloadWifiOnly()) {
            if (allowDownload) {
                if (playlist.isAutoDownloadIncludeHotspots()) {
                    return DownloadPermission.ALLOWED;
                } else if (mobileDataAllowed) {
                    return DownloadPermission.NOT_ALLOWED_NEED_WIFI;
                } else {
                    return DownloadPermission.ALLOWED;
                }
            } else {
                return DownloadPermission.NOT_ALLOWED_NEED_WIFI;
            }
        } else {
            return DownloadPermission.ALLOWED;
        }
    }

    static boolean containsEpisode(List items, Episode episode) {
        // Uses Episode.equals through List.contains.
        return items.contains(episode);
    }

    static boolean containsAtIndex(ArrayList items, int index, Episode episode) {
        // True only when index is below the size and the element there equals the episode.
        return index < items.size() && episode.equals(items.get(index));
    }
}
