/*
 * Lets WearSyncManager run its Up Next push on a separate Thread: run() just calls sync() on the
 * manager given to create.
 */
package com.obrorix.player.radio.fm.wear;

final class UpNextSyncRunnable implements Runnable {
    private final WearSyncManager syncManager;

    private UpNextSyncRunnable(WearSyncManager syncManager) {
        this.syncManager = syncManager;
    }

    public static Runnable create(WearSyncManager syncManager) {
        return new UpNextSyncRunnable(syncManager);
    }

    @Override
    public void run() {
        syncManager.sync();
    }
}
