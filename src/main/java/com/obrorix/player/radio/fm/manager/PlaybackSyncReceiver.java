/*
 * Watches playback events on the event bus and calls close on the playlist store 15 seconds after
 * playback pauses or completes. Playing, resuming or a podcast refresh before then cancels the
 * call. At most one timer is pending at a time, and unregistering drops both the receiver and the
 * timer.
 */
package com.obrorix.player.radio.fm.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Timer;
import java.util.TimerTask;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;

/**
 * Listens for playback events and, once playback stops, schedules a delayed call on the playlist store
 */
public class PlaybackSyncReceiver {
    private Timer timer;
    private PlaylistStore podcastManager;
    private EventBus eventBus;
    private Context context;
    private BroadcastReceiver receiver;

    public PlaybackSyncReceiver(PlaylistStore podcastManager, EventBus eventBus, Context context) {
        this.podcastManager = podcastManager;
        this.eventBus = eventBus;
        this.context = context.getApplicationContext();
    }

    /**
     * Repeated calls with the same value do nothing, because the receiver field records whether
     * one is registered.
     */
    public void setRegistered(boolean isRegistered) {
        if (!isRegistered) {
            if (receiver != null) {
                eventBus.unregisterReceiver(receiver);
                receiver = null;
                cancelSync();
            }
        } else {
            if (receiver == null) {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        onEvent(intent);
                    }
                };
                eventBus.registerReceiver(receiver, EventType.PLAYBACK_PAUSED, EventType.PLAYBACK_RESUMED, EventType.PLAYBACK_PLAYING, EventType.PLAYBACK_COMPLETED, EventType.PODCASTS_REFRESHED);
            }
        }
    }

    public void onEvent(Intent intent) {
        EventType eventType = null;
        try {
            // An action that is not an EventType name leaves eventType null, which matches no
            // branch and is ignored.
            eventType = EventType.valueOf(intent.getAction());
        } catch (IllegalArgumentException e) {
            // event type not found, do nothing
        }

        if (EventType.PLAYBACK_PAUSED.equals(eventType) || EventType.PLAYBACK_COMPLETED.equals(eventType)) {
            scheduleSync();
        } else if (EventType.PLAYBACK_PLAYING.equals(eventType) || EventType.PLAYBACK_RESUMED.equals(eventType) || EventType.PODCASTS_REFRESHED.equals(eventType)) {
            cancelSync();
        }
        // otherwise ignore
    }

    private void scheduleSync() {
        // Cancelling the previous timer restarts the countdown, so a pause at 0 s and another at
        // 10 s close the store at 25 s.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not the main thread.
                podcastManager.close();
            }
        }, 15 * 1000);
    }

    /**
     * Clearing the field lets a later cancel or schedule see that no timer is pending.
     */
    private void cancelSync() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
