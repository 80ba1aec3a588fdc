/*
 * Keeps the Up Next play queue as UpNextEntry rows in the database. Each row holds an episode
 * uuid, an integer position and an optional playlist id, and the row with the lowest position is
 * treated as the current episode. Most changing methods first rewrite rows, then call
 * reloadCurrent to read the first row back into currentEpisode and markChanged to stamp the
 * modified flag and time in settings, and then post UP_NEXT_QUEUE_CHANGED on the event bus. The
 * cached currentEpisode is only correct while every change goes through these methods rather than
 * straight to the table.
 */
package com.obrorix.player.radio.fm.player;

import android.content.Context;
import android.os.Looper;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.chromecast.CastController;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.data.UpNextEntry;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.service.DownloadHelper;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.logging.AppLog;
import au.com.cytera.sqlite.DataAccess;
import au.com.cytera.util.StringUtils;
import au.com.cytera.util2.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpNextQueue implements UpNextSource {
    private Settings2 prefs;


    private Context context;


    private EventBus eventBus ;
    private DataAccess database;
    private EpisodeStore episodeManager;
    private CastController castManager;

    /**
     * Episode for the lowest-position row, cached in memory. reloadCurrent and refreshCurrent set
     * it, and clearQueue sets it to null only when clearCurrent is true.
     */
    private Episode currentEpisode;

    public UpNextQueue(Settings2 prefs,DataAccess database,EventBus eventBus, EpisodeStore episodeManager, CastController castManager, final Context context) {

        this.prefs = prefs;
        this.castManager = castManager;
        this.context = context;
        this.eventBus=eventBus;
        this.database=database;
        this.episodeManager=episodeManager;


        // Reads the first row at construction so getCurrentEpisode has a value before any change
        // is made.
        reloadCurrent();

    }

    public void clear() {
        clearQueue(true, true, false);
    }

    /**
     * With clearCurrent false and a current episode known, only the lowest-position row is kept
     * and all others are deleted; otherwise every row goes. The reload flag only marks settings as
     * modified and does not re-read currentEpisode, so with clearCurrent false the cached episode
     * stays as it was.
     */
    public void clearQueue(boolean clearCurrent, boolean reload, boolean notifyChange) {
        String currentUuid = currentEpisode == null ? null : currentEpisode.getUuid();
        if (clearCurrent || StringUtils.isBlank(currentUuid)) {
            // nothing to keep so just do a quick delete
            database.deleteAll(UpNextEntry.class);
        } else {
            // we're leaving the playing episode intact, so do a query and delete the rest
            UpNextEntry firstItem = (UpNextEntry) database.findFirstOrdered(UpNextEntry.class, "position ASC");
            if (firstItem != null && firstItem.getId() != null) {
                // Deletes by _id, not by uuid, so exactly the one first row survives.
                database.deleteWhere(UpNextEntry.class, "_id != " + "\'" + firstItem.getId() +"\'");
            } else {
                // No first row, or one without an id, leaves nothing to keep.
                database.deleteAll(UpNextEntry.class);
            }
        }

        if (reload) {
            markChanged();
        }
        if (clearCurrent) {
            currentEpisode = null;
        }

        if (notifyChange) {
            eventBus.sendEvent(EventType.UP_NEXT_QUEUE_CHANGED);
        }
    }


    @Override
    public boolean isQueued(Episode episode) {
        return (episode == null ? false : isQueued(episode.getUuid()));
    }

    public boolean isQueued(String uuid) {
        if (uuid == null) {
            return false ;
        }
        // Single quotes are doubled so the uuid stays inside the SQL string literal; for example
        // a'b is written as 'a''b'.
        return database.countWhere(UpNextEntry.class, "episodeUuid = \'" + uuid.replace("'", "''") +"\'") > 0;
    }

    /**
     * Acts only when a row for this uuid already exists. It loads the whole ordered queue, puts
     * that entry at index 0 and rewrites every position. If the entry is already first, nothing is
     * written and no event is sent.
     */
    public void moveToTop(String episodeUuid) {
        UpNextEntry entry = findItemByUuid(episodeUuid);
        if (entry != null) {
            List<UpNextEntry> queue = getQueue(true, -1);
            if (queue.size() == 0) {
                queue.add(0, entry);
                updatePositions(queue);
                eventBus.sendEvent(EventType.UP_NEXT_QUEUE_CHANGED);
            } else if (!queue.get(0).getEpisodeUuid().equals(episodeUuid)) {
                if (queue.size() == 1) {
                    database.deleteRecord(queue.remove(0));
                    queue.add(0, entry);
                } else {
                    queue.remove(entry);
                    queue.add(0, entry);
                }
                updatePositions(queue);
                // The moved entry is now the first row, so the cached current episode must be read
                // again.
                reloadCurrent();
                eventBus.sendEvent(EventType.UP_NEXT_QUEUE_CHANGED);
            }
        }
    }

    /**
     * Adds episode to the end of Up Next if it isn't queued yet
     */
    public void enqueue(Episode episode, Playlist playlist) {
        if (!isQueued(episode)) {
            // The new row's position is the current row count, so with positions 0 to n-1 it lands
            // after the last one; three rows give position 3.
            UpNextEntry newItem = createItem(episode, playlist, size());
            database.insert2(newItem);
            markChanged();
            reloadCurrent();
            eventBus.sendEventWithSerializable(EventType.UP_NEXT_QUEUE_CHANGED, Boolean.valueOf(true));
        }
    }

    /**
     * Clear the existing queue and add episodes
     */
    public void enqueueAll(List<Episode> episodes, Playlist playlist) {
        if (episodes == null || episodes.size() == 0) {
            return;
        }
        // clear() drops every row, including the current one, so size() below is normally 0 and
        // positions start at 0.
        clear();

        // filter the list for any duplicates
        Map<String, Boolean> checkForDupes = new HashMap<>();
        List<UpNextEntry> cleanedList = new ArrayList<>();
        int position = size();
        for (Episode episode : episodes) {
            if (episode == null || episode.getUuid() == null) {
                continue;
            }
            String uuid = episode.getUuid();
            // The first occurrence of a uuid wins and later copies are skipped, as are null
            // episodes and null uuids, so the assigned positions stay contiguous.
            if (checkForDupes.get(uuid) != null) {
                continue;
            }
            checkForDupes.put(uuid, Boolean.TRUE);
            UpNextEntry newItem = createItem(episode, playlist, position);
            cleanedList.add(newItem);
            position ++;
        }

        saveInTransaction(cleanedList);
        markChanged();
        reloadCurrent();
        eventBus.sendEvent(EventType.UP_NEXT_QUEUE_CHANGED);
    }

    /**
     * Inserts all the entries within a single transaction.
     */
    private void saveInTransaction(List<UpNextEntry> entries) {
        database.beginTransaction();
        for (UpNextEntry entry : entries) {
            database.insert2(entry);
        }
        database.commitTransaction();
    }

    /**
     * Adds or moves the episode to the top of Up Next
     */
    public void addToTop(Episode episode, Playlist playlist) {
        // Does nothing when the episode is already current. The new entry has no id or position
        // yet, and remove(item) only takes out a stored row if UpNextEntry.equals matches it.
        // updatePositions then gives the entry the id of any stored row with the same uuid, or
        // inserts it.
        if (!isCurrent(episode)) {
            UpNextEntry item = new UpNextEntry();
            item.setEpisodeUuid(episode.getUuid());
            if (playlist != null && playlist.getId() != null) {
                item.setPlaylistId(playlist.getId());
            }

            List<UpNextEntry> allEntries = loadAll();
            allEntries.remove(item);
            allEntries.add(0, item);

            updatePositions(allEntries);
            reloadCurrent();
            eventBus.sendEventWithSerializable(EventType.UP_NEXT_QUEUE_CHANGED, Boolean.valueOf(true));
        }
    }

    /**
     * Adds the episode as the next episode to be played, or at the top if the queue is empty.
     */
    public void playNext(Episode episode, Playlist playlist, DownloadServiceManager downloadServiceManager) {
        if (!isCurrent(episode)) {
            UpNextEntry item = new UpNextEntry();
            item.setEpisodeUuid(episode.getUuid());
            if (playlist != null && playlist.getId() != null) {
                item.setPlaylistId(playlist.getId());
            }

            List<UpNextEntry> allEntries = loadAll();
            allEntries.remove(item);
            // Index 1 places the episode right after the current first row, so [A, B] becomes [A,
            // C, B]. An empty queue must use index 0, because List.add at 1 on an empty list is
            // out of range.
            int position = isEmpty() ? 0 : 1;
            allEntries.add(position, item);

            updatePositions(allEntries);
            reloadCurrent();
            eventBus.sendEventWithSerializable(EventType.UP_NEXT_QUEUE_CHANGED, Boolean.valueOf(true));

            // The download check runs only after the queue has been written and the event sent.
            downloadIfNeeded(episode, downloadServiceManager);
        }
    }

    /**
     * Adds episode to the end of Up Next. If it already exists, nothing will be changed
     */
    public void addToBottom(Episode episode, Playlist playlist, DownloadServiceManager downloadServiceManager) {
        if (!isQueued(episode)) {
            // if the episode has finished playing, move episode to not played
            if (episode.isCompleted()) {
                episodeManager.updateEpisodeState(episode, PlayStatus.NOT_PLAYED, true, true);
            }

            UpNextEntry item = new UpNextEntry();
            item.setEpisodeUuid(episode.getUuid());
            if (playlist != null && playlist.getId() != null) {
                item.setPlaylistId(playlist.getId());
            }

            List<UpNextEntry> allEntries = loadAll();
            allEntries.remove(item);
            // Appended after every existing entry, so it gets position equal to the list's last
            // index.
            allEntries.add(item);

            updatePositions(allEntries);
            reloadCurrent();
            eventBus.sendEventWithSerializable(EventType.UP_NEXT_QUEUE_CHANGED, Boolean.valueOf(true));

            downloadIfNeeded(episode, downloadServiceManager);
        }
    }

    /**
     * Returns true if the queue is empty
     */
    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Returns number of episodes in the queue
     */
    public int size() {
        // Counts every row, including the current episode's.
        int count = database.count(UpNextEntry.class);
        return count;
    }

    /**
     * Returns true if the specified episode is the current episode
     */
    @Override
    public boolean isCurrent(Episode episode) {
        // Relies on Episode.equals, so the match is whatever that method compares.
        return currentEpisode != null && episode != null && currentEpisode.equals(episode);
    }

    /**
     * Returns the current episode
     */
    @Override
    public Episode getCurrentEpisode() {
        return currentEpisode;
    }

    /**
     * With two or more rows the episode is moved to, or inserted at, the top. With zero or one row
     * the queue is wiped and the episode becomes the only entry, so [A] called with B gives [B].
     */
    public void addToTopOrReplace(Episode episode, Playlist playlist) {
        // if there is an existing queue then add this to the top
        if (size() > 1) {
            addToTop(episode, playlist);
        } else {
            clear();
            enqueue(episode, playlist);
        }
    }


    /**
     * Deletes every row with the current uuid, and reloadCurrent then promotes the next lowest
     * position. Positions are not renumbered, so a gap is left at the front, but ordering by
     * position ASC still works.
     */
    public void removeCurrent() {
        if (currentEpisode != null) {
            deleteByUuid(currentEpisode.getUuid());
            markChanged();

            reloadCurrent();
            eventBus.sendEventWithSerializable(EventType.UP_NEXT_QUEUE_CHANGED, Boolean.valueOf(false));
        }
    }

    /**
     * Remove this episode from the queue.
     */
    public void removeEpisode(Episode episode, boolean updateNotifications) {
        if (episode != null) {
            removeEpisodeByUuid(episode.getUuid(), updateNotifications);
        }
    }

    public void removeEpisodeByUuid(String uuid, boolean updateNotifications) {
        if (uuid != null) {
            deleteByUuid(uuid);
            markChanged();

            // Only removing the current episode changes the first row, so other removals skip the
            // reload.
            if (currentEpisode != null && currentEpisode.getUuid().equals(uuid)) {
                reloadCurrent();
            }

            if (updateNotifications) {
                eventBus.sendEventWithSerializable(EventType.UP_NEXT_QUEUE_CHANGED, Boolean.valueOf(false));
            }
        }
    }

    /**
     * Returns the manual list we're playing from for the specified episode
     */
    public Playlist getMediaFor(PodcastStore playlistManager, Episode episode) {
        // Returns null when the episode is not queued or its entry was saved without a playlist.
        UpNextEntry item = findItem(episode);
        if (item == null || item.getPlaylistId()== null) {
            return null;
        }

        return playlistManager.getFolderById(item.getPlaylistId().longValue());
    }

    /**
     * Returns True if we're currently playing from the specified playlist
     */
    public boolean isCurrentMedia(Playlist playlist) {
        if (playlist == null) {
            return false;
        }

        UpNextEntry currentEntry = findCurrentItem();
        // The entry's playlist id is compared with equals, so the ids match by value rather than
        // by reference.
        if (currentEntry == null || currentEntry.getPlaylistId() == null || !currentEntry.getPlaylistId().equals(playlist.getId())) {
            return false;
        }

        return true;
    }

    @Override
    public List<Episode> getEpisodes() {
        // The queued episodes, in position order.
        List<Episode> episodes = episodeManager.getUpNextEpisodes();
        return episodes;

    }

    /**
     * Return all the episodes that are currently in the queue.
     */
    @Override
    public List<UpNextEntry> getQueue(boolean includeCurrent, int upToPosition) {
        // upToPosition is a row-count LIMIT, not a stored position; zero or negative means no
        // limit. With includeCurrent false, rows with the current uuid are filtered out, so the
        // list starts with the episode that plays next.
        String limitClause = "";
        if (upToPosition > 0) {
            limitClause = " LIMIT " + upToPosition;
        }
        if (includeCurrent || currentEpisode == null) {
            return (List<UpNextEntry>)database.findOrderedBy(UpNextEntry.class, "position ASC"+ limitClause);
        } else {
            return (List<UpNextEntry>) database.findWhereList(UpNextEntry.class, "episodeUuid != " + "\'" + String.valueOf(currentEpisode.getUuid()).replace("'", "''") +"\'"+ " ORDER BY position ASC" + limitClause);
        }
    }

    /**
     * fromPosition and toPosition are indices into the ordered list including the current entry,
     * not stored position values. toPosition applies after the removal, so moving 0 to 2 in [A, B,
     * C] gives [B, C, A].
     */
    public void moveItem(int fromPosition, int toPosition) {
        List<UpNextEntry> queue = getQueue(true, -1);
        if (queue.size() <= fromPosition) {
            AppLog.logError("Error moving episode in manual playlist.");
            return;
        }

        UpNextEntry item = queue.remove(fromPosition);
        queue.add(toPosition, item);
        updatePositions(queue);
        reloadCurrent();

        eventBus.sendEvent(EventType.UP_NEXT_QUEUE_CHANGED);
    }




    // --- Internal methods
    private UpNextEntry createItem(Episode episode, Playlist playlist, int position) {
        UpNextEntry newItem = new UpNextEntry();
        newItem.setEpisodeUuid(episode.getUuid());
        newItem.setPosition(position);
        if (playlist != null && playlist.getId() != null) {
            newItem.setPlaylistId(playlist.getId());
        }
        return newItem;
    }

    private UpNextEntry findItem(Episode episode) {
        if (episode == null || episode.getUuid() == null) {
            return null;
        }

        UpNextEntry item = queryByUuid(episode.getUuid());
        return item;
    }

    private UpNextEntry findItemByUuid(String uuid) {
        if (StringUtils.isBlank(uuid)) {
            return null;
        }

        UpNextEntry item = queryByUuid(uuid);
        return item;
    }

    private List<UpNextEntry> loadAll() {
        List<UpNextEntry> allItems = (List<UpNextEntry>)database.findOrderedBy(UpNextEntry.class, "position ASC");

        return allItems;
    }

    /**
     * Uses a bound argument, so the uuid needs no quote doubling here; returns the first matching
     * row.
     */
    private UpNextEntry queryByUuid(String uuid) {
        UpNextEntry entry = (UpNextEntry) database.findFirstWhere(UpNextEntry.class,  "episodeUuid = ?", new String[] { uuid });
        return entry;
    }

    private void deleteByUuid(String uuid) {
        // Quotes are doubled as in isQueued, and every row with this uuid is deleted.
        database.deleteWhere(UpNextEntry.class, "episodeUuid = " + "\'"+ String.valueOf(uuid).replace("'", "''") + "\'");
    }

    private UpNextEntry findCurrentItem() {
        if (currentEpisode == null) {
            return null;
        }
        UpNextEntry entry = findItemByUuid(currentEpisode.getUuid());
        return entry;
    }

    private void downloadIfNeeded(Episode episode, DownloadServiceManager downloadServiceManager) {
        // True only when called on the main thread; the cast check is made only there, so on other
        // threads casting counts as not connected.
        boolean inForegroundOnMainThread = Looper.myLooper() == Looper.getMainLooper();
        boolean isCasting = inForegroundOnMainThread && castManager.isConnected();
        // Any one of these conditions (already downloaded, metered network, downloads disabled in
        // settings, or casting) skips the download.
        if (episode.isDownloaded() || NetworkUtils.isMeteredNetwork(context) || prefs.isDownloadDisabled() || isCasting) {
            return;
        }

        DownloadHelper.downloadEpisode(episode, downloadServiceManager, episodeManager);
    }


    /**
     * Sets each entry's stored position to its list index inside one write transaction, so [C, A,
     * B] is stored as 0, 1, 2. Stored rows get only their position field updated, and entries with
     * no stored copy are inserted. markChanged runs only when the list is not empty.
     */
    private void updatePositions(List<UpNextEntry> queue) {
        boolean updateNotifications = false;

        database.getWritableDb().beginTransaction();
        for (int i = 0; i < queue.size(); i++) {
            UpNextEntry item = queue.get(i);
            // entries built in memory have no id yet, so look up any stored copy
            if (item.getId()== null) {
               UpNextEntry existing = queryByUuid(item.getEpisodeUuid());
               if (existing != null) {
                   item.setId(existing.getId());
               }
            }

            // An entry that still has no id after the lookup has no stored row, so it is inserted
            // with position i.
            if (item.getId() == null) {
                UpNextEntry existing = queryByUuid(item.getEpisodeUuid());
                if (existing != null) {
                    item.setId(existing.getId());
                }
                item.setPosition(i);
                database.insert2(item);
            } else {
                item.setPosition(i);
                database.updateField(item, "position", i);
            }
            updateNotifications = true;
        }

        // Android's SQLiteDatabase commits at endTransaction only if setTransactionSuccessful was
        // called first; otherwise the writes are rolled back.
        database.getWritableDb().setTransactionSuccessful();
        database.getWritableDb().endTransaction();
        if (updateNotifications) {
            markChanged();
        }
    }

    /**
     * currentEpisode becomes the episode of the lowest-position row, or null when the queue is
     * empty. With no database it is left unchanged.
     */
    private void reloadCurrent() {
        if (database != null) {
            UpNextEntry entry = (UpNextEntry)database.findFirstOrdered(UpNextEntry.class, "position ASC");
            currentEpisode = entry == null ? null : episodeManager.getEpisode(entry.getEpisodeUuid());
        }
    }

    private void markChanged() {
        // The time is stored in milliseconds since the epoch, from System.currentTimeMillis.
        prefs.setUpNextModified(true);
        prefs.setUpNextModifiedAt(System.currentTimeMillis());
    }

    /**
     * Looks up the same uuid again in the episode store without reading the queue, so the cached
     * episode gets fresh fields but stays the same episode.
     */
    public void refreshCurrent() {
       currentEpisode = currentEpisode== null ? null : episodeManager.getEpisode(currentEpisode.getUuid());
    }
}
