/*
 * Wraps an Android intent so handlers can ask which EventType it carries and read its extras. The
 * constructor resolves the event once, from the intent action.
 */
package au.com.cytera.events;

import android.content.Intent;

public class IntentEvent implements EventIntent {
    private Intent intent;
    private EventType event;

    public IntentEvent(Intent intent) {
        // valueOf matches only an action equal to a constant name. Any other action throws
        // IllegalArgumentException and is then compared with the fixed external action strings
        // below.
        try {
            event = EventType.valueOf(intent.getAction());
        } catch (IllegalArgumentException e) {
            // an external intent, not one we created
            if ("com.obrorix.player.radio.fm.action.PLAY".equals(intent.getAction()))
                event = EventType.PLAY_EVENT;
            else if ("com.obrorix.player.radio.fm.action.PAUSE".equals(intent.getAction()))
                event = EventType.PAUSE_EVENT;
            else if ("com.obrorix.player.radio.fm.action.NEXT".equals(intent.getAction()))
                event = EventType.PLAY_NEXT_EVENT;
            else if ("com.obrorix.player.radio.fm.action.SKIP_FORWARD".equals(intent.getAction()))
                event = EventType.SKIP_FORWARD_EVENT;
            else if ("com.obrorix.player.radio.fm.action.SKIP_BACKWARD".equals(intent.getAction()))
                event = EventType.SKIP_BACKWARD_EVENT;
            else if ("com.obrorix.player.radio.fm.action.PAUSE_AND_HIDE".equals(intent.getAction()))
                event = EventType.USER_DELETED_NOTIFICATION;
        }
        this.intent = intent;
    }

    @Override
    public String getStringExtra(String name) {
        return intent.getStringExtra(name);
    }

    @Override
    public int getIntExtra(String name) {
        // A missing int extra reads as 0, the same as a stored 0.
        return intent.getIntExtra(name, 0);
    }

    @Override
    public boolean hasEvent(EventType event) {
        // An action that matched nothing leaves event null, so every query returns false.
        return this.event != null && this.event == event;
    }
}
