/*
 * Adapts an EpisodeCallback to EpisodeFilter. test casts its argument to Episode and returns the
 * callback's accept result, so any non-Episode argument throws ClassCastException.
 */
package com.obrorix.player.radio.fm.ui;

import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.EpisodeFilter;

final class CallbackFilter implements EpisodeFilter {

    private final EpisodeCallback callback;

    private CallbackFilter(EpisodeCallback callback) {
        this.callback = callback;
    }

    public static EpisodeFilter of(EpisodeCallback callback) {
        return new CallbackFilter(callback);
    }

    @Override
    public boolean test(Object episode) {
        return callback.accept((Episode) episode);
    }
}
