/*
 * Read-only view of a received event: its type plus its extras.
 */
package au.com.cytera.events;

public interface EventIntent {
    boolean hasEvent(EventType event);
    String getStringExtra(String name);
    int getIntExtra(String name);
}
