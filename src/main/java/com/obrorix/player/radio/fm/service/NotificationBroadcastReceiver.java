/*
 * Injects its dependencies on each broadcast and then handles two kinds of intent. The deletion
 * action marks the notification as seen and stops. Any other intent needs an EXTRA_ACTION and an
 * EPISODE_UUID that resolves to a stored episode. Play and stream both start playback,
 * add-to-Up-Next queues the episode last, and download hands it to DownloadHelper. After any of
 * these, or an unrecognised action, the notification with the intent's NOTIFICATION_TAG and the
 * shared id is cancelled.
 */
package com.obrorix.player.radio.fm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.player.PlaybackController;

/**
 * Acts on the new-episode notifications: play, add to Up Next, download or stream the episode,
 * then takes that episode's notification away. Dismissing the notifications marks them seen.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    private static final String ACTION_PREFIX = "com.obrorix.player.radio.fm.action.";
    /**
     * Every new-episode notification shares this one id, so the tag carried by each intent is what
     * tells them apart when one is cancelled.
     */
    private static final int NEW_EPISODE_NOTIFICATION_ID = 541251;

    Settings2 settings;
    EpisodeStore playbackManager;
    DownloadServiceManager jobScheduler;
    PlaybackController player;

    @Override
    public void onReceive(Context context, Intent intent) {
        ((PocketcastsApplication) context.getApplicationContext()).getAppComponent().inject(this);

        // This is checked before the episode lookup, so a deletion needs no EXTRA_ACTION or
        // EPISODE_UUID.
        if ((ACTION_PREFIX + "NOTIFICATION_DELETED").equals(intent.getAction())) {
            settings.markNotificationSeen();
            return;
        }

        String action = intent.getStringExtra("EXTRA_ACTION");
        Episode episode = playbackManager.getEpisode(intent.getStringExtra("EPISODE_UUID"));
        // A missing action or an episode not in the store returns early and leaves the
        // notification showing.
        if (action == null || episode == null) {
            return;
        }
        if (action.equals(ACTION_PREFIX + "NOTIFICATION_PLAY_EPISODE") || action.equals(ACTION_PREFIX + "NOTIFICATION_STREAM_EPISODE")) {
            player.playEpisode(episode);
        } else if (action.equals(ACTION_PREFIX + "NOTIFICATION_ADD_TO_UP_NEXT")) {
            player.queueEpisodeLast(episode, null, jobScheduler);
        } else if (action.equals(ACTION_PREFIX + "NOTIFICATION_DOWNLOAD_EPISODE")) {
            DownloadHelper.downloadEpisode(episode, jobScheduler, playbackManager);
        }
        NotificationManagerCompat.from(context).cancel(intent.getStringExtra("NOTIFICATION_TAG"), NEW_EPISODE_NOTIFICATION_ID);
    }
}
