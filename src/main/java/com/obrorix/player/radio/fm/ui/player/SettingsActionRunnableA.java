package com.obrorix.player.radio.fm.ui.player;

/**
 * Deferred call that makes PlayerSettingsActionA run its pending action.
 */
final class SettingsActionRunnableA implements Runnable {
    private final PlayerSettingsActionA owner;

    private SettingsActionRunnableA(PlayerSettingsActionA owner) {
        this.owner = owner;
    }

    public static Runnable create(PlayerSettingsActionA owner) {
        return new SettingsActionRunnableA(owner);
    }

    @Override
    public void run() {
        owner.runPendingAction();
    }
}
