/*
 * Ties a Timer to a dialog's cancel path, such as a back press; a plain dismiss does not trigger
 * it. A cancelled Timer accepts no new tasks, so each new dialog needs a new Timer.
 */
package com.obrorix.player.radio.fm.ui.player;

import android.content.DialogInterface;

import java.util.Timer;

/**
 * When the dialog is cancelled, stops the Timer captured at creation.
 */
final class SleepTimerCancelForwarder implements DialogInterface.OnCancelListener {
    private final Timer timer;

    private SleepTimerCancelForwarder(Timer timer) {
        this.timer = timer;
    }

    public static DialogInterface.OnCancelListener create(Timer timer) {
        return new SleepTimerCancelForwarder(timer);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        timer.cancel();
    }
}
