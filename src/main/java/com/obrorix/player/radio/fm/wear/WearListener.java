/*
 * Reacts to events passed to a(l). When an event's a() value is "/pocketcasts-play", its b() bytes
 * are decoded as UTF-8 and treated as an episode UUID. That UUID either toggles the current
 * episode or starts a stored one. Every action is sent to PlaybackService as an Intent with a
 * PAUSE or PLAY action, never applied to the player directly. The playerManager and episodeManager
 * fields are filled by the application component in onCreate and stay null until then.
 */
package com.obrorix.player.radio.fm.wear;

import android.content.Intent;

import com.braledor.android.gms.wearable.g;
import com.braledor.android.gms.wearable.l;
import com.braledor.android.gms.wearable.r;
import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.service.PlaybackService;
import com.obrorix.player.radio.fm.util.logging.Analytics;

import au.com.cytera.logging.AppLog;

import java.io.UnsupportedEncodingException;

public class WearListener extends r {
    PlaybackController playerManager;
    EpisodeStore episodeManager;

    @Override
    public void onCreate() {
        // Injection must follow super.onCreate() and come before any message is handled, since
        // playEpisodeForWatch dereferences both injected fields.
        super.onCreate();
        ((PocketcastsApplication) getApplication()).getComponent().inject(this);
    }

    @Override
    public void a(l messageEvent) {
        AppLog.logInfo("WearablePC onMessageReceived:"+messageEvent.a());
        String s = messageEvent.a();
        if (s!=null && s.equals("/pocketcasts-play")) {
            try {
                String e = new String(messageEvent.b(), "UTF-8");

                playEpisodeForWatch(e);
            } catch (UnsupportedEncodingException e) {
                AppLog.logException(e);
            }
        }
    }

    @Override
    public void a(g dataEvents) {
    }

    private void playEpisodeForWatch(String episodeUuid) {
        Episode nowPlaying = playerManager.getCurrentEpisode();
        // Example: if the watch sends the UUID of the loaded episode while it plays, a PAUSE
        // intent goes out; if it is paused, PLAY is sent with that same UUID.
        if (nowPlaying != null && nowPlaying.getUuid().equals(episodeUuid)) {
            if (playerManager.isPlaying()) {
                Analytics.trackEvent("Playback", "Paused by user's watch.");
                Intent i = new Intent(this, PlaybackService.class);
                i.setAction("com.obrorix.player.radio.fm.action.PAUSE");
                startService(i);
            } else {
                Analytics.trackEvent("Playback", "Play by user's watch.");
                Intent i = new Intent(this, PlaybackService.class);
                i.setAction("com.obrorix.player.radio.fm.action.PLAY");
                i.putExtra("episode_uuid", nowPlaying.getUuid());
                startService(i);
            }
        } else {
            Episode episode = episodeManager.getEpisode(episodeUuid);
            if (episode != null) {
                Intent i = new Intent(this, PlaybackService.class);
                i.setAction("com.obrorix.player.radio.fm.action.PLAY");
                i.putExtra("episode_uuid", episode.getUuid());
                startService(i);
            }
        }
    }
}
