/*
 * Wraps HideControlsTask.runPendingAction in a Runnable, so the task's work can be posted to
 * another thread.
 */
package com.obrorix.player.radio.fm.ui.player;

/**
 * Deferred call that makes HideControlsTask run its pending action.
 */
final class HideControlsRunnable implements Runnable {
    /**
     * The task whose pending action each run triggers.
     */
    private final HideControlsTask owner;

    private HideControlsRunnable(HideControlsTask owner) {
        this.owner = owner;
    }

    public static Runnable create(HideControlsTask owner) {
        return new HideControlsRunnable(owner);
    }

    @Override
    public void run() {
        owner.runPendingAction();
    }
}
