/*
 * Connects a MediaSessionCompat to the app's event bus in both directions. The constructor binds
 * PlaybackService, and the binding callbacks announce connects and disconnects as events.
 * getMediaSession builds the session lazily and registers playbackReceiver, so the four playback
 * events keep the session's state and metadata in step. SessionCallback turns transport commands
 * into PLAY, PAUSE and SKIP events, except seeking, which calls the player given through setPlayer
 * directly. updateState and updateMetadata use mediaSession without a null check, so they depend
 * on getMediaSession having run first.
 */
package com.obrorix.player.radio.fm.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.player.PlaybackController;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;

/**
 * The media session: media buttons, Bluetooth, the lock screen and Android Auto reach playback
 * through it. Its commands go out as playback events on the event bus, which PlaybackService passes
 * to the player; the playback events coming back keep its state and metadata current. Made with the
 * application, it binds PlaybackService at once, so the service has set up the player (audio focus,
 * headphones, notification) before anything plays.
 */
public class PlaybackControlsImpl implements PlaybackControls {
    /**
     * These transport actions are advertised in every playback state this class publishes. A
     * command added to SessionCallback also needs its flag here for controllers to offer it.
     */
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP
            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            | PlaybackStateCompat.ACTION_FAST_FORWARD | PlaybackStateCompat.ACTION_REWIND
            | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID;

    /**
     * Used only in updateMetadata, to find the episode's podcast by uuid.
     */
    private final PlaylistStore podcastManager;
    private final EpisodeStore episodeManager;
    private final EventBus eventBus;
    private final Context context;
    /**
     * Null until getMediaSession first runs.
     */
    private MediaSessionCompat mediaSession;
    /**
     * Set by setPlayer. While it is null, positions are reported as unknown and seek commands are
     * dropped.
     */
    private PlaybackController player;

    public PlaybackControlsImpl(PodcastStore playlistManager, PlaylistStore podcastManager, EpisodeStore episodeManager,
                                EventBus eventBus, Settings2 settings, PocketcastsApplication application) {
        this.podcastManager = podcastManager;
        this.episodeManager = episodeManager;
        this.eventBus = eventBus;
        this.context = application;
        // serviceConnection is already assigned here because field initializers run before the
        // constructor body. BIND_AUTO_CREATE creates the service if it is not running.
        context.bindService(new Intent(context, PlaybackService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Only the connect and disconnect moments matter, and each becomes one event on the bus.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            eventBus.sendEvent(EventType.AUDIO_SERVICE_CONNECTED);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            eventBus.sendEvent(EventType.AUDIO_SERVICE_DISCONNECTED);
        }
    };

    /**
     * Made on first use.
     */
    @Override
    public MediaSessionCompat getMediaSession() {
        if (mediaSession == null) {
            // Media button presses arrive as ACTION_MEDIA_BUTTON broadcasts to the support
            // library's MediaButtonReceiver. FLAG_IMMUTABLE stops holders of the pending intent
            // from changing it.
            ComponentName buttonReceiver = new ComponentName(context, MediaButtonReceiver.class);
            Intent buttonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(buttonReceiver);
            PendingIntent buttonPendingIntent = PendingIntent.getBroadcast(context, 0, buttonIntent, PendingIntent.FLAG_IMMUTABLE);
            mediaSession = new MediaSessionCompat(context, "PlaybackSession", buttonReceiver, buttonPendingIntent);
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mediaSession.setCallback(new SessionCallback());
            // An initial STATE_NONE gives controllers a valid state before any playback event
            // arrives.
            updateState(PlaybackStateCompat.STATE_NONE);
            // The receiver is registered only once the session exists, so no playback event can
            // reach mediaSession while it is null.
            eventBus.registerReceiver(playbackReceiver, EventType.PLAYBACK_INITIALISING, EventType.PLAYBACK_PLAYING,
                    EventType.PLAYBACK_PAUSED, EventType.PLAYBACK_COMPLETED);
        }
        return mediaSession;
    }

    @Override
    public void setPlayer(PlaybackController player) {
        this.player = player;
    }

    @Override
    public void setExtras(Bundle extras) {
        // Like every public setter here, this creates the session on first use.
        getMediaSession().setExtras(extras);
    }

    /**
     * Starting playback also starts the playback service, which keeps it going in the background.
     */
    @Override
    public void setPlaying(boolean playing) {
        if (playing) {
            context.startService(new Intent(context, PlaybackService.class));
        }
        // The session is activated for both playing and paused, so it keeps receiving commands
        // while paused.
        getMediaSession().setActive(true);
        updateState(playing ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED);
    }

    private void updateState(int state) {
        // The position is read from the player at the moment of the update. Speed is 1.0 only
        // while playing, so controllers advance the shown progress only in that state.
        long position = player == null ? PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN : player.getPositionMs();
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setState(state, position, state == PlaybackStateCompat.STATE_PLAYING ? 1.0f : 0f)
                .build());
    }

    /**
     * A null uuid or an episode not in the store leaves the previous metadata. A missing podcast
     * leaves the artist and album null and passes a null title to getTitleWithoutPrefix.
     */
    private void updateMetadata(String episodeUuid) {
        Episode episode = episodeUuid == null ? null : episodeManager.getEpisode(episodeUuid);
        if (episode == null) {
            return;
        }
        Podcast2 podcast = podcastManager.findPodcastByUuid(episode.getPodcastId());
        String podcastTitle = podcast == null ? null : podcast.getTitle();
        mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, episode.getUuid())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, episode.getTitleWithoutPrefix(podcastTitle))
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, podcastTitle)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, podcastTitle)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, episode.getDurationMillis())
                .build());
    }

    /**
     * INITIALISING changes only the metadata. PLAYING activates the session and sets
     * STATE_PLAYING, and PAUSED sets STATE_PAUSED. COMPLETED sets STATE_STOPPED and then
     * deactivates the session.
     */
    private final BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (EventType.PLAYBACK_INITIALISING.name().equals(action)) {
                updateMetadata(intent.getStringExtra("episode_uuid"));
            } else if (EventType.PLAYBACK_PLAYING.name().equals(action)) {
                mediaSession.setActive(true);
                updateState(PlaybackStateCompat.STATE_PLAYING);
            } else if (EventType.PLAYBACK_PAUSED.name().equals(action)) {
                updateState(PlaybackStateCompat.STATE_PAUSED);
            } else if (EventType.PLAYBACK_COMPLETED.name().equals(action)) {
                updateState(PlaybackStateCompat.STATE_STOPPED);
                mediaSession.setActive(false);
            }
        }
    };

    /**
     * The session's commands. Next and previous skip forward and back, as the headset buttons do in
     * an episode.
     */
    private class SessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            eventBus.sendEvent(EventType.PLAY_EVENT);
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            Intent intent = new Intent();
            intent.putExtra("episode_uuid", mediaId);
            // The media id is treated as an episode uuid and travels in the episode_uuid extra,
            // the same key the INITIALISING event is read with.
            eventBus.sendEventWithIntent(EventType.PLAY_EVENT, intent);
        }

        @Override
        public void onPause() {
            eventBus.sendEvent(EventType.PAUSE_EVENT);
        }

        @Override
        public void onStop() {
            // Stop sends the same PAUSE_EVENT that pause does.
            eventBus.sendEvent(EventType.PAUSE_EVENT);
        }

        @Override
        public void onSkipToNext() {
            eventBus.sendEvent(EventType.SKIP_FORWARD_EVENT);
        }

        @Override
        public void onFastForward() {
            // Fast forward and skip-to-next both send SKIP_FORWARD_EVENT, and rewind and
            // skip-to-previous both send SKIP_BACKWARD_EVENT.
            eventBus.sendEvent(EventType.SKIP_FORWARD_EVENT);
        }

        @Override
        public void onSkipToPrevious() {
            eventBus.sendEvent(EventType.SKIP_BACKWARD_EVENT);
        }

        @Override
        public void onRewind() {
            eventBus.sendEvent(EventType.SKIP_BACKWARD_EVENT);
        }

        @Override
        public void onSeekTo(long positionMs) {
            if (player != null) {
                // Seeking skips the event bus and needs the player to be set. The int cast wraps
                // positions beyond Integer.MAX_VALUE milliseconds, about 24.8 days.
                player.seekTo((int) positionMs);
            }
        }
    }
}
