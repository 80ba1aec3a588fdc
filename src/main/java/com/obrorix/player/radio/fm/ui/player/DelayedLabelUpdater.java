/*
 * Defers a label refresh: run() passes the TextView and Switch captured at creation to
 * PlayerFragment.updateSavedTimeLabel, so the label is computed from state at the moment the task
 * runs, not when it was built.
 */
package com.obrorix.player.radio.fm.ui.player;

import android.widget.Switch;
import android.widget.TextView;

final class DelayedLabelUpdater implements Runnable {
    private final PlayerFragment owner;
    private final TextView label;
    private final Switch toggle;

    private DelayedLabelUpdater(PlayerFragment owner, TextView label, Switch toggle) {
        this.owner = owner;
        this.label = label;
        this.toggle = toggle;
    }

    public static Runnable create(PlayerFragment owner, TextView label, Switch toggle) {
        return new DelayedLabelUpdater(owner, label, toggle);
    }

    @Override
    public void run() {
        owner.updateSavedTimeLabel(label, toggle);
    }
}
