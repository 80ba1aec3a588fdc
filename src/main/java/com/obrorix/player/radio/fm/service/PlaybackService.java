/*
 * Android service that hosts playback, owned by an injected PlaybackController. onCreate injects
 * the fields, gives the controller its audio focus, engine and cast helpers, and links it to the
 * media session. The notifier lets the controller move the service into and out of the foreground
 * or stop it. Media-button, headset and notification intents arrive through onStartCommand or a
 * registered receiver, and both paths use handleMediaButton.
 */
package com.obrorix.player.radio.fm.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaButtonReceiver;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventIntent;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.chromecast.CastListener;
import com.obrorix.player.radio.fm.player.AudioFocusManager;
import com.obrorix.player.radio.fm.player.NoisyAudioHandler;
import com.obrorix.player.radio.fm.player.PlaybackController;

import javax.inject.Inject;

public class PlaybackService extends Service {
    private PlaybackBinder binder = new PlaybackBinder();
    private BroadcastReceiver receiver;

    /**
     * Injected fields are null until onCreate runs inject, so they must not be used before it.
     */
    @Inject
    PlaybackController player;

    @Inject
    PlaybackControls mediaSession;

    @Inject
    EventBus mediaButtonHandler;

    @Inject
    Settings2 settings;

    public class PlaybackBinder extends Binder {
        public PlaybackService getService() {
            return PlaybackService.this;
        }
    }

    @Override
    public void onCreate() {
        // Injection must come before the setup below, which uses all four injected fields.
        super.onCreate();

        ((PocketcastsApplication)getApplication()).getComponent().inject(this);

        player.setAudioFocus(new AudioFocusManager(settings, this));
        player.setPlayerEngine(new NoisyAudioHandler(this));
        player.setCastManager(new CastListener(this));
        mediaSession.setPlayer(player);

        // handle requests back to playback service from the notification
        player.setNotifier(new PlaybackController.PlaybackNotifier() {
            @Override
            public void showNotification(int id, Notification notification) {
                // A foreground notification keeps the service running while audio plays.
                startForeground(id, notification);
            }

            @Override
            public void clearNotification() {
                stopSelf();
            }

            @Override
            public void leaveForeground(boolean removeNotification) {
                stopForeground(removeNotification);
            }
        });
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY, Android may restart the service with a null intent after its process
        // was killed; that case is treated as playback having completed.
        if (intent == null) {
            player.onPlaybackCompleted();
        } else {
            handleMediaButton(intent);
        }

        // Asks Android to recreate the service if it is killed, which is what produces the null
        // intent handled above.
        return START_STICKY;
    }

    // handle intents from the remote control buttons, headset and notification intents
    private void handleMediaButton(Intent intent) {
        if ((intent != null) && (intent.getAction() != null)) {
            // Intents the media session recognises as media buttons are dispatched to the session
            // and stop here; only the rest are parsed as events.
            if (MediaButtonReceiver.handleIntent(mediaSession.getMediaSession(), intent) != null) {
                return;
            }

            EventIntent event = mediaButtonHandler.parseIntent(intent);
            if (event != null) {
                player.onPlaybackEvent(event);
            }
        }
    }

    private void registerReceiver() {
        // Drops any earlier receiver first so that only one is registered at a time.
        if (receiver != null) {
            unregisterReceiver();
        }

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleMediaButton(intent);
            }
        };

        // Registration goes through the controller with the event bus rather than through this
        // service's own registerReceiver.
        player.registerPlaybackReceiver(mediaButtonHandler, receiver);
    }

    private void unregisterReceiver() {
        mediaButtonHandler.unregisterReceiver(receiver);
    }
}
