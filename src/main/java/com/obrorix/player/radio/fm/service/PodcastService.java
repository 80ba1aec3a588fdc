/*
 * update is the single entry point and makes one round trip. It gathers unsynced podcasts,
 * playlists and episodes, plus Up Next and stats when their sync is on, into one JSON object and
 * sends it with serverClient.sync. Only after that call returns does it mark everything sent as
 * synced, then it applies the server's podcasts, episodes, playlists and Up Next and stores the
 * new last_modified. updatedEpisodeUuids and sentEpisodes are instance state reset at each start,
 * so overlapping calls on one instance would share them.
 */
package com.obrorix.player.radio.fm.service;

import android.content.Context;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.data.StorageException;
import com.obrorix.player.radio.fm.data.UpNextEntry;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.ListeningStats;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.server.JsonFields;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.server.ResultCallback;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.license.UiUtils;
import au.com.cytera.logging.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The sync run of a refresh, for a signed-in account: sends this device's unsynced podcasts
 * (subscribed or removed), episode changes (the *_modified fields), unsynced playlists, Up Next
 * (when its sync is on and it changed) and listening stats (when their sync is on), then applies
 * what the account's other devices changed since the last sync. Runs on the calling thread.
 */
public class PodcastService {
    /**
     * These fields are filled by the inject call in the constructor.
     */
    PocketcastsApplication application;
    Settings2 settings;
    EpisodeStore playbackManager;
    PlaylistStore syncManager;
    PodcastStore notificationManager;
    EventBus eventBus;
    ListeningStats accountManager;
    PodcastServer serverClient;
    FileStorage database;
    PlaybackController player;
    ColorManager uiHelper;

    private final Context context;
    /**
     * Holds the uuids of episodes changed by the server. getUpdatedEpisodeUuids returns this list
     * itself, so the next update clears and refills what a caller holds.
     */
    private final List<String> updatedEpisodeUuids = new ArrayList<>();
    /**
     * Collects the episodes put into the request, so their *_modified markers can be cleared once
     * the server call has returned.
     */
    private final List<Episode> sentEpisodes = new ArrayList<>();

    public PodcastService(Context context) {
        this.context = context;
        ((PocketcastsApplication) context.getApplicationContext()).getAppComponent().inject(this);
    }

    /** The episodes the last update changed. */
    public List<String> getUpdatedEpisodeUuids() {
        return updatedEpisodeUuids;
    }

    public void update() {
        // Both lists are cleared even when the user is signed out, so a caller never sees an
        // earlier run's uuids.
        updatedEpisodeUuids.clear();
        sentEpisodes.clear();
        if (!settings.isSignedIn()) {
            return;
        }
        // The try block below pairs this start event with either SYNC_COMPLETED or SYNC_FAILED.
        eventBus.sendEvent(EventType.PODCASTS_SYNC_START);
        try {
            // data restored onto another device starts the account's history again
            if (settings.isDeviceChanged()) {
                settings.setLastModified(null);
                settings.saveDeviceUuid();
            }
            List<Podcast2> podcasts = syncManager.getPodcastsToSync();
            List<Playlist> playlists = notificationManager.getVisibleFolders();
            JSONArray episodes = new JSONArray();
            playbackManager.loadEpisodesWithUnsyncedChanges(JsonArrayPredicate.create(this, episodes)); // visits the episodes with unsynced changes

            JSONObject changes = new JSONObject().put("podcasts", toJson(podcasts)).put("episodes", episodes);
            JSONArray playlistsJson = new JSONArray();
            for (Playlist playlist : playlists) {
                // Each playlist goes out as a copy of its stored values, with the _id and
                // syncStatus keys removed.
                JSONObject json = new JSONObject(playlist.getValues());
                json.remove("_id");
                json.remove("syncStatus");
                playlistsJson.put(json);
            }
            changes.put("playlists", playlistsJson);
            // Up Next goes out only when its sync is on and the needed flag is set. The flag is
            // cleared only after the server call has returned.
            boolean sendUpNext = settings.isUpNextSyncOn() && settings.isUpNextSyncNeeded();
            if (sendUpNext) {
                JSONArray upNext = new JSONArray();
                // Only episode uuids are sent, in the order getQueue returns them.
                for (UpNextEntry entry : player.getPlayQueue().getQueue(true, 0)) {
                    upNext.put(entry.getEpisodeUuid());
                }
                changes.put("up_next", upNext);
            }
            if (accountManager.getSyncStatus(settings)) {
                changes.put("stats", new JSONObject(accountManager.getStatsMap()));
            }

            // Nothing is marked before this call returns, so a failed request leaves every local
            // change unmarked for the next run.
            JSONObject result = serverClient.sync(changes);

            for (Podcast2 podcast : podcasts) {
                syncManager.markSynced(podcast);
            }
            syncManager.setActivePlayer(player); // purges the removed podcasts now synced
            for (Playlist playlist : playlists) {
                playlist.setSyncStatus(Playlist.SYNC_STATUS_SYNCED);
                notificationManager.markFolderRead(playlist); // saves the row
            }
            notificationManager.reset(); // purges the removed playlists now synced
            // Only episodes that went into the request are reset, and all five markers are cleared
            // whichever of them was set.
            for (Episode episode : sentEpisodes) {
                episode.setPlayingStatusModified(null);
                episode.setPlayedUpToModified(null);
                episode.setDurationModified(null);
                episode.setStarredModified(null);
                episode.setDeletedModified(null);
                playbackManager.saveEpisode(episode, false); // saves the row
            }
            if (sendUpNext) {
                settings.setUpNextSyncNeeded(false);
            }

            // getJSONArray throws JSONException when podcasts, episodes or playlists is missing,
            // which fails the run after the local marks were saved and before last_modified is
            // stored.
            applyPodcasts(result.getJSONArray("podcasts"));
            applyEpisodes(result.getJSONArray("episodes"));
            applyPlaylists(result.getJSONArray("playlists"));
            // Up Next from the server is applied only when present and its sync is on, whether or
            // not this run sent one.
            if (result.has("up_next") && settings.isUpNextSyncOn()) {
                applyUpNext(result.getJSONArray("up_next"));
            }

            // This is stored last, so a failure anywhere above keeps the previous last_modified.
            settings.setLastModified(result.getString("last_modified"));
            settings.setLastSyncTime(System.currentTimeMillis());
            eventBus.sendEvent(EventType.SYNC_COMPLETED);
        } catch (Exception e) {
            AppLog.logErrorWithCause("Sync failed.", e);
            eventBus.sendEvent(EventType.SYNC_FAILED);
        }
    }

    /** Adds the episode's changed fields to the array; goes on through every episode. */
    boolean matchesJsonArray(JSONArray episodes, Episode episode) {
        try {
            JSONObject json = new JSONObject().put("uuid", episode.getUuid()).put("podcast", episode.getPodcastId());
            // Every object carries uuid and podcast, plus one key for each marker that is set. For
            // example, with only played_up_to marked it is {uuid, podcast, played_up_to}. The
            // status is sent as its ordinal, which applyEpisodes turns back with
            // PlayStatus.values().
            if (episode.getPlayingStatusModified() != null && episode.getPlayingStatus() != null) {
                json.put("playing_status", episode.getPlayingStatus().ordinal());
            }
            if (episode.getPlayedUpToModified() != null) {
                json.put("played_up_to", episode.getPlayedUpTo());
            }
            if (episode.getDurationModified() != null) {
                json.put("duration", episode.getDuration());
            }
            if (episode.getStarredModified() != null) {
                json.put("starred", episode.isStarred());
            }
            if (episode.getDeletedModified() != null) {
                json.put("is_deleted", episode.isDeleted());
            }
            episodes.put(json);
            sentEpisodes.add(episode);
        } catch (JSONException e) {
            AppLog.logException(e);
        }
        return true;
    }

    private JSONArray toJson(List<Podcast2> podcasts) throws JSONException {
        JSONArray array = new JSONArray();
        for (Podcast2 podcast : podcasts) {
            // A podcast is sent as deleted when it is deleted locally or merely unsubscribed.
            array.put(new JSONObject().put("uuid", podcast.getUuid()).put("is_deleted", podcast.isDeleted() || !podcast.isSubscribed()));
        }
        return array;
    }

    /** Subscribes to the podcasts other devices added and removes those they removed. */
    private void applyPodcasts(JSONArray podcasts) throws JSONException {
        for (int i = 0; i < podcasts.length(); i++) {
            JSONObject json = podcasts.getJSONObject(i);
            Podcast2 local = syncManager.findPodcastByUuid(json.getString("uuid"));
            // optBoolean gives false for a missing is_deleted, so such an entry is treated as
            // subscribed.
            if (json.optBoolean("is_deleted")) {
                // Only a local podcast that is not yet deleted is removed, and it is marked synced
                // right away.
                if (local != null && !local.isDeleted()) {
                    syncManager.removePodcast(local, player);
                    syncManager.markSynced(local);
                }
            } else if (local == null || local.isDeleted()) {
                // The podcast is added and marked synced only in onSuccess. A failure is logged
                // and does not fail the run.
                serverClient.fetchPodcast(json.getString("uuid"), true, false, context, new ResultCallback<Podcast2>() {
                    @Override
                    public void onSuccess(Podcast2 podcast) {
                        UiUtils.addPodcast(context, podcast, syncManager, uiHelper, false, null);
                        syncManager.markSynced(podcast);
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                        AppLog.logError("Sync: unable to add podcast. " + message);
                    }
                });
            }
        }
    }

    /** Other devices' play states, positions, durations, stars and deletions win. */
    private void applyEpisodes(JSONArray episodes) throws JSONException, StorageException {
        for (int i = 0; i < episodes.length(); i++) {
            JSONObject json = episodes.getJSONObject(i);
            Episode episode = playbackManager.getEpisode(json.getString("uuid"));
            // Episodes this device doesn't have are skipped, not created.
            if (episode == null) {
                continue;
            }
            if (json.has("playing_status")) {
                // An ordinal outside PlayStatus's range throws ArrayIndexOutOfBoundsException,
                // which update's catch turns into SYNC_FAILED.
                episode.setPlayingStatus(PlayStatus.values()[json.getInt("playing_status")]);
            }
            if (json.has("played_up_to")) {
                episode.setPlayedUpTo(json.getDouble("played_up_to"));
            }
            if (json.has("duration")) {
                episode.setDuration(json.getDouble("duration"));
            }
            if (json.has("starred")) {
                episode.setStarred(json.getBoolean("starred"));
            }
            if (json.has("is_deleted")) {
                episode.setDeleted(json.getBoolean("is_deleted"));
            }
            // Every listed episode found here is saved and reported as updated, even if its entry
            // held nothing beyond the uuid.
            playbackManager.saveEpisode(episode, false); // saves the row
            updatedEpisodeUuids.add(episode.getUuid());
            // played_up_to is in seconds and goes out in milliseconds, so 90.5 becomes 90500.
            if (json.has("played_up_to")) {
                // a paused current episode seeks to the synced position
                eventBus.sendCurrentTimeChanged(episode.getUuid(), (int) (json.getDouble("played_up_to") * 1000));
            }
        }
    }

    private void applyPlaylists(JSONArray playlists) throws JSONException {
        // Server playlists are matched to local ones by uuid with a linear scan. With no break,
        // the last local match wins.
        List<Playlist> localPlaylists = notificationManager.getAllFolders();
        for (int i = 0; i < playlists.length(); i++) {
            JSONObject json = playlists.getJSONObject(i);
            Playlist playlist = null;
            for (Playlist local : localPlaylists) {
                if (json.getString("uuid").equals(local.getUuid())) {
                    playlist = local;
                }
            }
            // A deleted entry removes the local playlist if there is one. Either way no row is
            // created for it.
            if (json.optBoolean("deleted")) {
                if (playlist != null) {
                    notificationManager.hideFolder(playlist); // deletes the row
                }
                continue;
            }
            if (playlist == null) {
                // findOrCreateFolder gets the title and the manual flag, and the playlist it
                // returns then takes the server's uuid.
                playlist = notificationManager.findOrCreateFolder(json.optString("title"), json.optBoolean("manual"));
                playlist.setUuid(json.getString("uuid"));
            }
            playlist.setTitle(json.optString("title"));
            // Only sortPosition becomes null when absent. The other opt reads fall back to false,
            // 0 or an empty title.
            playlist.setSortPosition(json.has("sortPosition") ? json.getInt("sortPosition") : null);
            playlist.setManual(json.optBoolean("manual"));
            playlist.setUnplayed(json.optBoolean("unplayed"));
            playlist.setPartiallyPlayed(json.optBoolean("partiallyPlayed"));
            playlist.setFinished(json.optBoolean("finished"));
            playlist.setDownloaded(json.optBoolean("downloaded"));
            playlist.setDownloading(json.optBoolean("downloading"));
            playlist.setDownloadFailed(json.optBoolean("downloadFailed"));
            playlist.setNotDownloaded(json.optBoolean("notDownloaded"));
            playlist.setAudioVideo(json.optInt("audioVideo"));
            playlist.setFilterHours(json.optInt("filterHours"));
            playlist.setStarred(json.optBoolean("starred"));
            playlist.setAllPodcasts(json.optBoolean("allPodcasts"));
            playlist.setPodcastUuids(JsonFields.getString(json, "podcastUuids"));
            playlist.setSortId(json.optInt("sortId"));
            playlist.setIconId(json.optInt("iconId"));
            playlist.setAutoDownload(json.optBoolean("autoDownload"));
            playlist.setAutoDownloadWifiOnly(json.optBoolean("autoDownloadWifiOnly"));
            playlist.setAutoDownloadIncludeHotspots(json.optBoolean("autoDownloadIncludeHotspots"));
            playlist.setAutoDownloadPowerOnly(json.optBoolean("autoDownloadPowerOnly"));
            // Marked synced like the playlists sent above, then saved.
            playlist.setSyncStatus(Playlist.SYNC_STATUS_SYNCED);
            notificationManager.markFolderRead(playlist); // saves the row
        }
    }

    /** Up Next becomes the other device's, with the episodes this device has. */
    private void applyUpNext(JSONArray uuids) throws JSONException {
        // Unknown uuids are dropped and the rest keep the server's order, so [a, x, b] with x
        // missing gives [a, b].
        List<Episode> episodes = new ArrayList<>();
        for (int i = 0; i < uuids.length(); i++) {
            Episode episode = playbackManager.getEpisode(uuids.getString(i));
            if (episode != null) {
                episodes.add(episode);
            }
        }
        // An empty result leaves the queue and the needed flag untouched. Otherwise the episodes
        // go to enqueueAll and the flag is cleared.
        if (!episodes.isEmpty()) {
            player.getPlayQueue().enqueueAll(episodes, null);
            settings.setUpNextSyncNeeded(false);
        }
    }
}
