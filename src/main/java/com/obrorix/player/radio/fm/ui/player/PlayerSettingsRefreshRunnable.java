/*
 * Runnable that calls PlayerFragment.refreshVideoController on the fragment captured at creation;
 * it holds no other state.
 */
package com.obrorix.player.radio.fm.ui.player;

final class PlayerSettingsRefreshRunnable implements Runnable {
    private final PlayerFragment owner;

    private PlayerSettingsRefreshRunnable(PlayerFragment owner) {
        this.owner = owner;
    }

    public static Runnable create(PlayerFragment owner) {
        return new PlayerSettingsRefreshRunnable(owner);
    }

    @Override
    public void run() {
        owner.refreshVideoController();
    }
}
