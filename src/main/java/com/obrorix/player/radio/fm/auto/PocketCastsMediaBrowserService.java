/*
 * Serves a media browse tree on top of the app's existing media session. onCreate injects the
 * stores, publishes the session token and opens the playlist store. Only validated clients get a
 * root. Each onLoadChildren request detaches its result and runs a task on a new thread. The task
 * calls back into loadRootItems, loadPodcasts or loadChildren, and each of these builds a list and
 * calls sendResult once. Root children are a Podcasts entry, folders and Downloads; Podcasts lists
 * podcasts; any other id is resolved as a folder, then as a podcast uuid.
 */
package com.obrorix.player.radio.fm.auto;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.service.PlaybackControls;

import java.util.ArrayList;
import java.util.List;

public class PocketCastsMediaBrowserService extends MediaBrowserServiceCompat {

    private static final String ROOT_ID = "__ROOT__";

    private static final String PODCASTS_ID = "__PODCASTS__";

    /**
     * Not routed by onLoadChildren. It reaches loadChildren and maps to the home folder.
     */
    private static final String DOWNLOADS_ID = "__DOWNLOADS__";

    /**
     * These fields are package-private so the members injector can assign them. They stay null
     * until inject runs in onCreate.
     */
    PlaylistStore podcastManager;

    PodcastStore dataManager;
    PlaybackControls mediaServiceHolder;
    Settings2 imageLoader;
    EpisodeStore episodeManager;
    PlaybackController playerManager;

    @Override
    public void onCreate() {
        super.onCreate();

        PocketcastsApplication application = (PocketcastsApplication)getApplication();
        // Must run before the media session and the stores below are used, since they are null
        // until injected.
        application.getAppComponent().inject(this);

        MediaSessionCompat mediaSession = mediaServiceHolder.getMediaSession();

        // Publishing the session token lets connected browsers control playback through the app's
        // existing session.
        setSessionToken(mediaSession.getSessionToken());

        podcastManager.open();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only clients accepted by the validator get a root.
     */
    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {

        BrowserRoot browserRoot = null;
        ClientValidator clientValidator = new ClientValidator(this);
        if (clientValidator.isValid(this, clientPackageName, clientUid)) {
            // Returning null from onGetRoot refuses the connection, so unvalidated clients can
            // browse nothing.
            browserRoot = new BrowserRoot(ROOT_ID, null);
        }

        return browserRoot;
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        if (ROOT_ID.equals(parentId)) {
            Thread task = new Thread(RootChildrenTask.create(this, result));
            // Detaching before the thread starts lets the worker call sendResult later. The
            // library treats a return from onLoadChildren with neither sendResult nor detach as an
            // error.
            result.detach();
            task.start();
        } else if (PODCASTS_ID.equals(parentId)) {
            Thread task = new Thread(PodcastsChildrenTask.create(this, result));
            result.detach();
            task.start();
        } else {
            // Any other id lands here: the Downloads id, folder ids and podcast uuids.
            Thread task = new Thread(ChildrenTask.create(this, parentId, result));
            result.detach();
            task.start();
        }
    }

    /**
     * The order is fixed: Podcasts first, then folders, then Downloads. For example, folders
     * "News" and "VIDEO" give Podcasts, News, Downloads.
     */
    void loadRootItems(Result result) {
        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();

        // Add special "Podcasts" item as the first
        MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                .setTitle((CharSequence) "Podcasts")
                .setMediaId(PODCASTS_ID)
                .setIconBitmap(AutoMediaItems.createPodcastsIcon(this))
                .build();
        mediaItems.add(new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));

        List<Playlist> items = dataManager.getFolderList();
        for (Playlist item : items) {
            // Folders with a null title, or titled "video" in any letter case, are left out.
            if (item.getTitle() != null && !item.getTitle().equalsIgnoreCase("video")) {
                description = new MediaDescriptionCompat.Builder()
                        .setTitle((CharSequence) item.getTitle())
                        .setMediaId(item.getUuid())
                        .setIconBitmap(AutoMediaItems.loadGroupArtwork(item, this))
                        .build();
                mediaItems.add(new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
            }
        }

        description = new MediaDescriptionCompat.Builder()
                .setTitle((CharSequence) "Downloads")
                .setMediaId(DOWNLOADS_ID)
                .setIconBitmap(AutoMediaItems.createDownloadsIcon(this))
                .build();
        mediaItems.add(new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));

        result.sendResult(mediaItems);
    }

    void loadPodcasts(Result result) {
        final List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();

        // PodcastFilter appends one browsable item each time the store calls it for a podcast.
        // sendResult follows straight after, so the list holds whatever was added by then.
        podcastManager.forEachPodcast(PodcastFilter.create(this, mediaItems));

        result.sendResult(mediaItems);
    }

    boolean addPodcastItem(List<MediaBrowserCompat.MediaItem> list, Podcast2 item) {
        list.add(AutoMediaItems.podcastMediaItem(item, imageLoader, this));

        // Always true, whatever the podcast.
        return true;
    }

    /**
     * Downloads maps to the home folder, and any other id is first looked up as a folder name. If
     * no folder matches, the id is treated as a podcast uuid. An id matching neither sends an
     * empty list.
     */
    void loadChildren(String parentId, Result result) {
        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
        Playlist folder;
        if (DOWNLOADS_ID.equals(parentId)) {
            folder = dataManager.getHomeFolder();
        } else {
            folder = dataManager.getFolderByName(parentId);
        }

        if (folder != null) {
            // Episodes of the playlist, at most 100
            List<Episode> episodes = dataManager.loadEpisodesPage(folder, 100, episodeManager, playerManager);
            if (episodes != null && episodes.size()>0) {
                for (Episode episode : episodes) {
                    Podcast2 podcast = podcastManager.findPodcastByUuid(episode.getPodcastId());
                    if (podcast == null) {
                        continue;
                    }
                    MediaBrowserCompat.MediaItem item = AutoMediaItems.episodeMediaItem(episode, podcast, episode.getUuid(), imageLoader, this);
                    mediaItems.add(item);
                }
            }
        } else {
            Podcast2 podcast = podcastManager.findPodcastByUuid(parentId);
            if(podcast!=null) {
                String sqlOrderBy = podcastManager.getPlaylistKey(podcast);
                // The clause reads "playing_status <> n ORDER BY key", where n is COMPLETED's
                // ordinal. This ties the stored values to enum order, so reordering PlayStatus
                // changes which rows are excluded.
                String sqlQuery = "playing_status <> " + PlayStatus.COMPLETED.ordinal() + " ORDER BY " + sqlOrderBy;
                episodeManager.loadPodcastEpisodesWhere(podcast, sqlQuery, EpisodeItemFilter.create(this, mediaItems, podcast));
            }
        }

        result.sendResult(mediaItems);
    }

    /**
     * Used by EpisodeItemFilter. The episode uuid is the media id, and the method always returns
     * true.
     */
    boolean addEpisodeItem(List<MediaBrowserCompat.MediaItem> list, Podcast2 podcast, Episode item) {
        MediaBrowserCompat.MediaItem mediaItem = AutoMediaItems.episodeMediaItem(item, podcast, item.getUuid(), imageLoader, this);
        list.add(mediaItem);

        return true;
    }
}
