/*
 * Runnable that binds a fragment to one LayoutConfig; run() passes that config to
 * PlayerFragment.applyLayoutFlags, so the flags applied are the ones fixed at creation even when
 * it runs later.
 */
package com.obrorix.player.radio.fm.ui.player;

final class PlayerSettingsTaskRunnable implements Runnable {
    private final PlayerFragment owner;
    private final PlayerFragment.LayoutConfig task;

    private PlayerSettingsTaskRunnable(PlayerFragment owner, PlayerFragment.LayoutConfig task) {
        this.owner = owner;
        this.task = task;
    }

    public static Runnable create(PlayerFragment owner, PlayerFragment.LayoutConfig task) {
        return new PlayerSettingsTaskRunnable(owner, task);
    }

    @Override
    public void run() {
        owner.applyLayoutFlags(task);
    }
}
