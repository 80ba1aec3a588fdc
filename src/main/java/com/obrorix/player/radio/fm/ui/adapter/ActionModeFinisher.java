/*
 * Wraps an EpisodeActionModeCallback and one of its action modes as a Runnable, so code given only
 * a Runnable can later close that mode through finishActionMode, which refreshes the list first.
 */
package com.obrorix.player.radio.fm.ui.adapter;

import android.support.v7.view.ActionMode;

final class ActionModeFinisher implements Runnable {
    private final EpisodeActionModeCallback owner;
    private final ActionMode actionMode;

    private ActionModeFinisher(EpisodeActionModeCallback owner, ActionMode actionMode) {
        this.owner = owner;
        this.actionMode = actionMode;
    }

    public static Runnable create(EpisodeActionModeCallback owner, ActionMode actionMode) {
        return new ActionModeFinisher(owner, actionMode);
    }

    @Override
    public void run() {
        owner.finishActionMode(actionMode);
    }
}
