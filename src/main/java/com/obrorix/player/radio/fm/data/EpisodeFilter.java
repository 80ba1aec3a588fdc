package com.obrorix.player.radio.fm.data;

/**
 * Visits items one at a time, as the stores and queries hand them on; returning false stops the
 * walk.
 */
public interface EpisodeFilter<T> {
    boolean test(T item);
}
