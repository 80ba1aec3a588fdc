/*
 * Runnable that carries a detached result onto a worker thread and, when run, has the service
 * build and send the Podcasts list through loadPodcasts.
 */
package com.obrorix.player.radio.fm.auto;

import android.support.v4.media.MediaBrowserServiceCompat;

final class PodcastsChildrenTask implements Runnable {

    private final PocketCastsMediaBrowserService service;
    private final MediaBrowserServiceCompat.Result callback;

    private PodcastsChildrenTask(PocketCastsMediaBrowserService service, MediaBrowserServiceCompat.Result callback) {
        this.service = service;
        this.callback = callback;
    }

    public static Runnable create(PocketCastsMediaBrowserService service, MediaBrowserServiceCompat.Result callback) {
        return new PodcastsChildrenTask(service, callback);
    }

    @Override
    public void run() {
        service.loadPodcasts(callback);
    }

}
