/*
 * Runnable that carries a detached result onto a worker thread and, when run, has the service
 * build and send the top-level items through loadRootItems.
 */
package com.obrorix.player.radio.fm.auto;

import android.support.v4.media.MediaBrowserServiceCompat;

final class RootChildrenTask implements Runnable {

    private final PocketCastsMediaBrowserService service;
    private final MediaBrowserServiceCompat.Result callback;

    private RootChildrenTask(PocketCastsMediaBrowserService service, MediaBrowserServiceCompat.Result callback) {
        this.service = service;
        this.callback = callback;
    }

    public static Runnable create(PocketCastsMediaBrowserService service, MediaBrowserServiceCompat.Result callback) {
        return new RootChildrenTask(service, callback);
    }

    @Override
    public void run() {
        service.loadRootItems(callback);
    }

}
