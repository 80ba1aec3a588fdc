/*
 * Declares the app's event bus. Receivers subscribe to EventType values, and senders post events
 * that carry no payload or a string, serializable or intent payload. parseIntent wraps a received
 * intent so a handler can test which event it carries and read its extras.
 */
package au.com.cytera.events;

import android.content.BroadcastReceiver;
import android.content.Intent;

import java.io.Serializable;

public interface EventBus {
    void registerReceiver(BroadcastReceiver receiver, EventType... events);
    void unregisterReceiver(BroadcastReceiver receiver);
    EventIntent parseIntent(Intent intent);
    void sendEvent(EventType event);
    void sendEventWithString(EventType event, String data);
    void sendEventWithSerializable(EventType event, Serializable data);
    void sendEventWithIntent(EventType event, Intent data);

    /**
     * Typed helpers that pack episode fields into extras, which receivers read back through
     * EventIntent.
     */
    void sendCurrentTimeChanged(String episodeUuid, int currentTimeMs);
    void sendPlaybackInitialising(String episodeUuid, String podcastUuid, boolean autoPlay);
    void sendEpisodeDownloadCompleted(String episodeUuid);

    void sendPlaybackError(String episodeUuid);

    /**
     * Short names for the calls above; in LocalEventBus each one delegates to a longer method.
     */
    void register(BroadcastReceiver receiver, EventType... events);
    void unregister(BroadcastReceiver receiver);
    void post(EventType event);
    void post(EventType event, String data);
    void broadcast(EventType event);
}
