/*
 * Adapts the service's addEpisodeItem into an EpisodeFilter callback. Each episode passed to test
 * becomes a playable item appended to the shared list, using the one podcast fixed at creation.
 */
package com.obrorix.player.radio.fm.auto;

import android.support.v4.media.MediaBrowserCompat;

import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Podcast2;

import java.util.List;

final class EpisodeItemFilter implements com.obrorix.player.radio.fm.data.EpisodeFilter {

    private final PocketCastsMediaBrowserService service;
    private final List<MediaBrowserCompat.MediaItem> items;
    private final Podcast2 podcast;

    private EpisodeItemFilter(PocketCastsMediaBrowserService service, List<MediaBrowserCompat.MediaItem> items, Podcast2 podcast) {
        this.service = service;
        this.items = items;
        this.podcast = podcast;
    }

    public static com.obrorix.player.radio.fm.data.EpisodeFilter create(PocketCastsMediaBrowserService service, List<MediaBrowserCompat.MediaItem> items, Podcast2 podcast) {
        return new EpisodeItemFilter(service, items, podcast);
    }

    @Override
    public boolean test(Object item) {
        // The argument must be an Episode, or the cast throws ClassCastException. The result is
        // addEpisodeItem's, which is always true.
        return service.addEpisodeItem(items, podcast, (Episode)item);
    }
}
