/*
 * Carries one parent id and its detached result onto a worker thread. run hands both to the
 * service's loadChildren, which fills the item list and sends the result. onLoadChildren uses this
 * for every id other than the root and Podcasts ids.
 */
package com.obrorix.player.radio.fm.auto;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;

import java.util.List;

final class ChildrenTask implements Runnable {

    private final PocketCastsMediaBrowserService service;
    private final String parentId;
    private final MediaBrowserServiceCompat.Result callback;

    /**
     * The constructor is private, so instances come only from create.
     */
    private ChildrenTask(PocketCastsMediaBrowserService service, String parentId, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> callback) {
        this.service = service;
        this.parentId = parentId;
        this.callback = callback;
    }

    public static Runnable create(PocketCastsMediaBrowserService service, String parentId, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> callback) {
        return new ChildrenTask(service, parentId, callback);
    }

    @Override
    public void run() {
        service.loadChildren(parentId, callback);
    }

}
