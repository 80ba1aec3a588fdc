package com.obrorix.player.radio.fm.ui.player;

/**
 * Deferred call that makes PlayerSettingsActionB run its pending action.
 */
final class SettingsActionRunnableB implements Runnable {
    private final PlayerSettingsActionB owner;

    private SettingsActionRunnableB(PlayerSettingsActionB owner) {
        this.owner = owner;
    }

    public static Runnable create(PlayerSettingsActionB owner) {
        return new SettingsActionRunnableB(owner);
    }

    @Override
    public void run() {
        owner.runPendingAction();
    }
}
