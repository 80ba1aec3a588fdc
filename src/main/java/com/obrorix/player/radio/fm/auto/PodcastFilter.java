/*
 * Adapts the service's addPodcastItem into an EpisodeFilter callback, so that each podcast passed
 * to test is appended as a browsable item to the list shared with loadPodcasts.
 */
package com.obrorix.player.radio.fm.auto;

import android.support.v4.media.MediaBrowserCompat;

import com.obrorix.player.radio.fm.data.Podcast2;

import java.util.List;

final class PodcastFilter implements com.obrorix.player.radio.fm.data.EpisodeFilter {

    private final PocketCastsMediaBrowserService service;
    private final List<MediaBrowserCompat.MediaItem> items;

    private PodcastFilter(PocketCastsMediaBrowserService service, List<MediaBrowserCompat.MediaItem> items) {
        this.service = service;
        this.items = items;
    }

    public static com.obrorix.player.radio.fm.data.EpisodeFilter create(PocketCastsMediaBrowserService service, List<MediaBrowserCompat.MediaItem> items) {
        return new PodcastFilter(service, items);
    }

    @Override
    public boolean test(Object item) {
        // The argument must be a Podcast2, or the cast throws ClassCastException.
        return service.addPodcastItem(items, (Podcast2)item);
    }
}
