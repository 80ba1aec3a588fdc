/*
 * Wraps a playback event and its intent so StatsFragment can post them with runOnUiThread; run
 * passes both to onPlaybackEvent.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.content.Intent;

import au.com.cytera.events.EventType;

final class StatsEventRunnable implements Runnable {
    private final StatsFragment fragment;
    private final EventType event;
    private final Intent intent;

    private StatsEventRunnable(StatsFragment fragment, EventType event, Intent intent) {
        this.fragment = fragment;
        this.event = event;
        this.intent = intent;
    }

    /**
     * Factory used in place of the private constructor.
     */
    public static Runnable create(StatsFragment fragment, EventType event, Intent intent) {
        return new StatsEventRunnable(fragment, event, intent);
    }

    @Override public void run() {
        fragment.onPlaybackEvent(event, intent);
    }
}
