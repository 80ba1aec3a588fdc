/*
 * Checks that a LocalEventBus delivers an event only to receivers registered for its type,
 * together with its string data, and that it stops delivering after unregistering. Sends are only
 * delivered when the main looper runs, so the test idles that looper before each check.
 */
package au.com.cytera.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalEventBusTest {
    @Test
    public void deliversRegisteredEventWithItsData() {
        final EventBus bus = new LocalEventBus(RuntimeEnvironment.getApplication());
        final List<String> got = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The assertion inside the receiver fails if any event type other than
                // PODCAST_CHANGED reaches it.
                EventIntent event = bus.parseIntent(intent);
                assertTrue(event.hasEvent(EventType.PODCAST_CHANGED));
                got.add(event.getStringExtra("DATA"));
            }
        };
        bus.registerReceiver(receiver, EventType.PODCAST_CHANGED);
        bus.sendEventWithString(EventType.PODCAST_CHANGED, "uuid-1");
        // An event of a type with no receiver is sent on purpose. The count of 1 below shows it
        // was not delivered.
        bus.sendEvent(EventType.EPISODE_CHANGED);
        // Without idling the main looper, got would still be empty at the check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals("uuid-1", got.get(0));

        bus.unregisterReceiver(receiver);
        bus.sendEventWithString(EventType.PODCAST_CHANGED, "uuid-2");
        shadowOf(Looper.getMainLooper()).idle();
        // The count is still 1 because the send made after unregistering reached no receiver.
        assertEquals(1, got.size());
    }
}
