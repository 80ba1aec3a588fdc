/*
 * Implements the event bus on LocalBroadcastManager, so events stay within this app's process.
 * Each event becomes an intent whose action is the event's toString(). registerReceiver builds an
 * IntentFilter from the same strings, and parseIntent turns the action back into an EventType.
 * String and serializable payloads travel under the "DATA" extra. The typed helpers use fixed keys
 * such as "episode_uuid" and all send through sendEventWithIntent.
 */
package au.com.cytera.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.obrorix.player.radio.fm.util.logging.AppLog;

import java.io.Serializable;

public class LocalEventBus implements EventBus {
    /**
     * Used only to fetch the LocalBroadcastManager instance on each call.
     */
    private Context context;

    public LocalEventBus(Context context) {
        this.context = context;
    }

    @Override
    public void registerReceiver(BroadcastReceiver receiver, EventType... events) {
        // One filter holds every requested action, so a single receiver gets all of the listed
        // events.
        IntentFilter intentFilter = new IntentFilter();
        for (EventType event : events) {
            intentFilter.addAction(event.toString());
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Null is ignored, so callers may unregister a receiver that was never created.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    @Override
    public EventIntent parseIntent(Intent intent) {
        return new IntentEvent(intent);
    }

    @Override
    public void sendEvent(EventType event) {
        AppLog.logNotification(event);

        // This action string must equal the one registered in registerReceiver for delivery.
        // parseIntent can resolve it only if it is also a constant name.
        Intent intent = new Intent(event.toString());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void sendEventWithString(EventType event, String data) {
        AppLog.logNotificationExtra(event, data);

        Intent intent = new Intent(event.toString());
        Bundle bundle = new Bundle(1);
        // Receivers read this payload under the "DATA" key; the Bundle size is only a capacity
        // hint.
        bundle.putString("DATA", data);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void sendEventWithSerializable(EventType event, Serializable data) {
        AppLog.logNotification(event);

        Intent intent = new Intent(event.toString());
        Bundle bundle = new Bundle(1);
        bundle.putSerializable("DATA", data);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void sendEventWithIntent(EventType event, Intent data) {
        AppLog.logNotification(event);
        // A non-null intent is changed in place. Its action is overwritten and its existing extras
        // are kept. A null intent is replaced by a bare intent for the event.
        if (data == null) {
            data = new Intent(event.toString());
        } else {
            data.setAction(event.toString());
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(data);
    }

    @Override
    public void sendCurrentTimeChanged(String episodeUuid, int currentTimeMs) {
        // Example: episode "e1" at 90000 ms arrives with extras episode_uuid="e1" and
        // current_time_ms=90000, which a receiver reads with getStringExtra and getIntExtra.
        Bundle bundle = new Bundle(2);
        bundle.putString("episode_uuid", episodeUuid);
        bundle.putInt("current_time_ms", currentTimeMs);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        sendEventWithIntent(EventType.CURRENT_TIME_CHANGED_ON_SYNC, intent);
    }

    @Override
    public void sendPlaybackInitialising(String episodeUuid, String podcastUuid, boolean autoPlay) {
        Bundle bundle = new Bundle(3);
        bundle.putString("episode_uuid", episodeUuid);
        bundle.putString("podcast_uuid", podcastUuid);
        bundle.putBoolean("auto_play", autoPlay);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        sendEventWithIntent(EventType.PLAYBACK_INITIALISING, intent);
    }

    @Override
    public void sendEpisodeDownloadCompleted(String episodeUuid) {
        sendEventWithEpisodeUuid(EventType.EPISODE_DOWNLOAD_COMPLETED, episodeUuid);
    }

    @Override
    public void sendPlaybackError(String episodeUuid) {
        sendEventWithEpisodeUuid(EventType.PLAYBACK_ERROR, episodeUuid);
    }

    /**
     * Shared by the download-completed and playback-error sends, which differ only in event type.
     */
    private void sendEventWithEpisodeUuid(EventType event, String episodeUuid) {
        Bundle bundle = new Bundle(1);
        bundle.putString("episode_uuid", episodeUuid);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        sendEventWithIntent(event, intent);
    }

    /**
     * Alias; it passes its arguments unchanged to registerReceiver.
     */
    @Override
    public void register(BroadcastReceiver receiver, EventType... events) {
        registerReceiver(receiver, events);
    }

    @Override
    public void unregister(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
    }

    /**
     * Alias for sendEvent.
     */
    @Override
    public void post(EventType event) {
        sendEvent(event);
    }

    @Override
    public void post(EventType event, String data) {
        sendEventWithString(event, data);
    }

    /**
     * Identical to post(event), so the broadcast stays local to the process.
     */
    @Override
    public void broadcast(EventType event) {
        sendEvent(event);
    }
}
