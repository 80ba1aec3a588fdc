/*
 * Wraps SleepTimerTickTask.runPendingAction in a Runnable, so each tick's work can be posted to
 * another thread.
 */
package com.obrorix.player.radio.fm.ui.player;

/**
 * Deferred call that makes SleepTimerTickTask run its pending action.
 */
final class SleepTimerTickRunnable implements Runnable {
    /**
     * The task whose pending action each run triggers.
     */
    private final SleepTimerTickTask owner;

    private SleepTimerTickRunnable(SleepTimerTickTask owner) {
        this.owner = owner;
    }

    public static Runnable create(SleepTimerTickTask owner) {
        return new SleepTimerTickRunnable(owner);
    }

    @Override
    public void run() {
        owner.runPendingAction();
    }
}
