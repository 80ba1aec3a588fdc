package com.obrorix.player.radio.fm.ui.player;

import java.util.TimerTask;

/**
 * PlayerFragment's once-a-second sleep timer task. The timer thread posts runPendingAction, the
 * next step of the sleep animation, to the UI thread through SleepTimerTickRunnable.
 */
abstract class SleepTimerTickTask extends TimerTask {
    abstract void runPendingAction();
}
