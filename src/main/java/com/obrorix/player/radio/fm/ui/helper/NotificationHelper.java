package com.obrorix.player.radio.fm.ui.helper;

import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.player.PlaybackController;

/**
 * The playback notification. The notifier is the playback service, which keeps itself in the
 * foreground with the notification while playing; it may be null before the service has started.
 */
public interface NotificationHelper {
    void updateNotification(Episode episode, Podcast2 podcast, boolean playing, PlaybackController.PlaybackNotifier notifier);

    void dismissNotification(PlaybackController.PlaybackNotifier notifier);

    boolean isNotificationShowing();
}
