package com.obrorix.player.radio.fm.ui.player;

import java.util.TimerTask;

/**
 * PlayerFragment's timer task that hides the landscape video controls. The timer thread posts
 * runPendingAction to the UI thread through HideControlsRunnable.
 */
abstract class HideControlsTask extends TimerTask {
    abstract void runPendingAction();
}
