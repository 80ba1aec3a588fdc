/*
 * Decides on each playback change whether the playback notification is handed to the service,
 * posted directly or removed, and builds it. updateNotification dismisses it when there is no
 * episode, or when paused with the hide-on-pause setting on. Otherwise it builds a fresh
 * notification and either gives it to the notifier while playing, or posts it through
 * NotificationManagerCompat and lets the service leave the foreground. The showing flag records
 * the outcome of the last update or dismiss. Every post and cancel uses the same id, so each call
 * replaces or removes one notification.
 */
package com.obrorix.player.radio.fm.ui.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.chromecast.CastController;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.player.PlayerBroadcastReceiver;
import com.obrorix.player.radio.fm.service.PlaybackControls;
import com.obrorix.player.radio.fm.ui.player.PlayerActivity;

/**
 * Builds the playback notification: the episode and podcast, skip back, play or pause and skip
 * forward, tied to the media session. While playing it keeps the playback service in the
 * foreground; when paused it stays, no longer ongoing, unless the "hideNotificationOnPause"
 * setting asks for it to go. Swiping it away sends PAUSE_AND_HIDE, which releases the player.
 */
public class NotificationHelperImpl implements NotificationHelper {
    /**
     * Shared by the notifier, notify and cancel, so each update replaces the same notification and
     * a dismiss removes it whichever path posted it.
     */
    static final int NOTIFICATION_ID = 21483650;
    /**
     * On Android O and later buildNotification creates this channel with low importance before
     * every build, so it exists before the first post.
     */
    private static final String CHANNEL_ID = "playback";
    /**
     * Joined with a name in playerAction to form the broadcast's intent action, for example
     * ACTION_PREFIX followed by PAUSE.
     */
    private static final String ACTION_PREFIX = "com.obrorix.player.radio.fm.action.";

    private final Settings2 settings;
    private final CastController castManager;
    private final PlaybackControls playbackControls;
    private final Context context;
    /**
     * Set after either posting branch of updateNotification and cleared by dismissNotification, so
     * it reflects only calls made through this instance.
     */
    private boolean showing;

    /**
     * Keeps the application, not an activity, as the context for the notification manager, the
     * channel and every pending intent.
     */
    public NotificationHelperImpl(Settings2 settings, PlaylistStore podcastManager, CastController castManager,
                                  PlaybackControls playbackControls, PocketcastsApplication application) {
        this.settings = settings;
        this.castManager = castManager;
        this.playbackControls = playbackControls;
        this.context = application;
    }

    @Override
    public void updateNotification(Episode episode, Podcast2 podcast, boolean playing, PlaybackController.PlaybackNotifier notifier) {
        // Both cases go through dismissNotification, so a running service also leaves the
        // foreground instead of keeping a stale notification.
        if (episode == null || (!playing && settings.isHideNotificationOnPause())) {
            dismissNotification(notifier);
            return;
        }

        Notification notification = buildNotification(episode, podcast, playing);
        // Only a playing episode with a running service goes through the notifier, which keeps the
        // service in the foreground; a paused one, or one with no service yet, is posted directly.
        if (playing && notifier != null) {
            notifier.showNotification(NOTIFICATION_ID, notification);
        } else {
            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification);
            if (notifier != null) {
                // leaves the foreground but keeps the notification
                notifier.leaveForeground(false);
            }
        }
        showing = true;
    }

    @Override
    public void dismissNotification(PlaybackController.PlaybackNotifier notifier) {
        // A null notifier means no service has started, so only the posted notification is
        // cancelled below.
        if (notifier != null) {
            // leaves the foreground and removes the notification
            notifier.leaveForeground(true);
        }
        // Cancelled here as well, which covers a notification that the paused branch posted
        // directly.
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
        showing = false;
    }

    @Override
    public boolean isNotificationShowing() {
        return showing;
    }

    private Notification buildNotification(Episode episode, Podcast2 podcast, boolean playing) {
        // Channels exist only from Android O; creating one again with an existing id does not
        // fail, so this runs on every build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Playback", NotificationManager.IMPORTANCE_LOW));
        }

        // A missing podcast leaves the content text empty and passes null to
        // getTitleWithoutPrefix.
        String podcastTitle = podcast == null ? null : podcast.getTitle();
        // NEW_TASK because the activity is started from the notification, outside any activity's
        // task.
        Intent playerIntent = new Intent(context, PlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Actions take positions 0 skip back, 1 play or pause and 2 skip forward;
        // setShowActionsInCompactView(0, 1, 2) refers to these positions, so reordering the
        // addAction calls changes the compact view. Ongoing only while playing, so only a paused
        // notification can be swiped away and fire the delete intent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_playback_notification)
                .setContentTitle(episode.getTitleWithoutPrefix(podcastTitle))
                .setContentText(podcastTitle)
                .setContentIntent(PendingIntent.getActivity(context, 0, playerIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setDeleteIntent(playerAction("PAUSE_AND_HIDE"))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(playing)
                .setShowWhen(false)
                .addAction(R.drawable.ic_playback_skip_back, "Skip back", playerAction("SKIP_BACKWARD"))
                .addAction(playing ? R.drawable.ic_playback_pause : R.drawable.ic_playback_play, playing ? "Pause" : "Play", playerAction(playing ? "PAUSE" : "PLAY"))
                .addAction(R.drawable.ic_playback_skip_forward, "Skip forward", playerAction("SKIP_FORWARD"))
                .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(playbackControls.getMediaSession().getSessionToken())
                        .setShowActionsInCompactView(0, 1, 2));
        // The subtext names the cast device only while connected; otherwise it stays unset.
        if (castManager.isConnected()) {
            builder.setSubText("Casting to " + castManager.getTitle());
        }
        return builder.build();
    }

    /**
     * An action for PlayerBroadcastReceiver, which hands it to the playback service.
     */
    private PendingIntent playerAction(String action) {
        // Actions differ only in their intent action, which is enough for PendingIntent to keep
        // them apart despite the shared request code 0; FLAG_UPDATE_CURRENT refreshes an existing
        // one.
        Intent intent = new Intent(context, PlayerBroadcastReceiver.class).setAction(ACTION_PREFIX + action);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
