/*
 * Sends the Up Next queue through apiClient under the path "/upnext", as a list of maps holding
 * each episode's title, UUID and PNG artwork. connect stores the collaborators and builds
 * apiClient. Its connection callback sets connected, runs a first sync and subscribes to EventBus.
 * After that, queue changes and completed, failed or initialising playback each trigger another
 * sync on a new Thread. disconnect releases apiClient and the receiver.
 */
package com.obrorix.player.radio.fm.wear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;

import com.braledor.android.gms.wearable.Asset;
import com.braledor.android.gms.wearable.j;
import com.braledor.android.gms.wearable.o;
import com.braledor.android.gms.wearable.p;
import com.braledor.android.gms.wearable.q;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.data.UpNextEntry;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.ui.helper.ArtworkLoader;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class WearSyncManager {
    private PlaybackController playerManager;
    private EpisodeStore episodeManager;
    private PlaylistStore podcastManager;
    private com.braledor.android.gms.common.api.c_2 apiClient;
    private EventBus broadcastManager;
    private BroadcastReceiver upNextReceiver;
    /**
     * Written by the connection callbacks and read by syncIfConnected; it starts false, so nothing
     * is pushed before the first successful connection.
     */
    private boolean connected;
    private Context context;
    private Settings2 imageLoader;

    public void connect(PlaybackController playerManager, PlaylistStore podcastManager, EpisodeStore episodeManager, EventBus broadcastManager, Settings2 imageLoader, Context context) {
        this.imageLoader = imageLoader;
        this.context = context.getApplicationContext();
        this.playerManager = playerManager;
        this.podcastManager = podcastManager;
        this.episodeManager = episodeManager;
        this.broadcastManager = broadcastManager;

        apiClient = new com.braledor.android.gms.common.api.c_2.a_2(context)
            .a(new com.braledor.android.gms.common.api.c_2.b_2() {
                @Override
                public void c(Bundle connectionHint) {
                    // connected must be set before syncIfConnected or the first push is skipped;
                    // the receiver is registered only here, so no events are followed until a
                    // connection succeeds.
                    connected = true;
                    syncIfConnected();
                    registerReceiver();
                }

                @Override
                public void d(int cause) {
                    connected = false;
                }
            })
            .a(new com.braledor.android.gms.common.api.c_2.c_3() {
                @Override
                public void a(com.braledor.android.gms.common.a_2 connectionResult) {
                    connected = false;
                }
            })
            .a(q.l)
            .b();
        apiClient.b();
    }

    /**
     * Either member may still be null if connect or its callback never ran, so both are checked;
     * clearing upNextReceiver stops a second disconnect from unregistering it again.
     */
    public void disconnect() {
        if (apiClient != null) {
            apiClient.c();
        }
        if (upNextReceiver != null) {
            broadcastManager.unregisterReceiver(upNextReceiver);
            upNextReceiver = null;
        }
    }

    private void syncIfConnected() {
        if (connected) {
            // A new thread per call keeps artwork loading and PNG compression off the thread that
            // delivered the event or the connection callback.
            new Thread(UpNextSyncRunnable.create(this)).start();
        }
    }

    void sync() {
        pushUpNextQueue();
    }

    private void pushUpNextQueue() {
        o putDataReq = upNextRequestPath();
        j dm = putDataReq.a();
        dm.b();

        // With no current episode, or with a null or empty queue, the request is sent without an
        // "upnextlist" entry; otherwise the list is built and attached.
        if (playerManager.getCurrentEpisode() == null) {
            sendRequest(putDataReq);
        } else {
            List<UpNextEntry> queue = playerManager.getPlayQueue().getQueue(true, 50);
            if (queue == null || queue.size() == 0) {
                sendRequest(putDataReq);
                return;
            }

            ArrayList<j> dataMaps = new ArrayList<j>();
            // Example: a queue of three entries whose second episode is missing from
            // episodeManager yields two maps, so the list sent can be shorter than the queue.
            for (int i = 0; i < queue.size(); i++) {
                UpNextEntry entry = queue.get(i);
                Episode episode = episodeManager.getEpisode(entry.getEpisodeUuid());
                if (episode == null) {
                    continue;
                }
                // A podcast that cannot be found still produces an entry: the title is computed
                // with a null podcast title and the image is null.
                Podcast2 podcast = podcastManager.findPodcastByUuid(episode.getPodcastId());

                j episodeMap = new j();
                episodeMap.a("title", episode.getTitleWithoutPrefix(podcast == null ? null : podcast.getTitle()));
                episodeMap.a("uuid", episode.getUuid());
                episodeMap.a("image", createArtworkAsset(podcast));

                dataMaps.add(episodeMap);
            }
            putDataReq.a().a("upnextlist", dataMaps);
            sendRequest(putDataReq);
        }
    }

    private o upNextRequestPath() {
        return o.a("/upnext");
    }

    private void sendRequest(o putDataReq) {
        // Returns quietly when there is nothing to send or when connect has not yet built
        // apiClient; the result of the send is not examined.
        if (putDataReq == null) {
            return;
        }

        p request = putDataReq.b();

        if ((apiClient == null) || (request == null)) {
            return;
        }

        q.a.a(apiClient, request);
    }

    private void registerReceiver() {
        // If this runs more than once, the previous receiver is unregistered first, so each event
        // starts one sync rather than one per receiver.
        if (upNextReceiver != null) {
            broadcastManager.unregisterReceiver(upNextReceiver);
        }
        upNextReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleBroadcast(intent);
            }
        };
        broadcastManager.registerReceiver(upNextReceiver, EventType.UP_NEXT_QUEUE_CHANGED, EventType.PLAYBACK_COMPLETED, EventType.PLAYBACK_FAILED, EventType.PLAYBACK_INITIALISING);
    }

    private void handleBroadcast(Intent intent) {
        EventType action = null;
        // An action string that names no EventType makes valueOf throw IllegalArgumentException;
        // action then stays null and no sync starts.
        try {
            action = EventType.valueOf(intent.getAction());
        } catch (IllegalArgumentException ignored) { }
        if (EventType.UP_NEXT_QUEUE_CHANGED.equals(action) || EventType.PLAYBACK_COMPLETED.equals(action) || EventType.PLAYBACK_FAILED.equals(action) || EventType.PLAYBACK_INITIALISING.equals(action)) {
            syncIfConnected();
        }
    }

    private Asset createArtworkAsset(Podcast2 podcast) {
        Bitmap artworkBitmap;

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        artworkBitmap = renderArtwork(podcast);
        if (artworkBitmap == null) {
            return null;
        }
        artworkBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
        Asset asset = Asset.a(byteStream.toByteArray());
        return asset;
    }

    private Bitmap renderArtwork(Podcast2 podcast) {
        if (podcast == null) {
            return null;
        }

        // A new ArtworkLoader is built for every queued episode, using the Settings2 instance and
        // application context saved by connect, with 100 passed to loadBitmap.
        ArtworkLoader artworkLoader = new ArtworkLoader(imageLoader, context);
        return artworkLoader.loadBitmap(podcast, 100);
    }
}
