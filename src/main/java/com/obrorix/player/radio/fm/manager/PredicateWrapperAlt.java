/*
 * Wraps an EpisodeFilter so test casts each incoming record to SqlDataAccess.Record and then
 * Podcast2; a record of any other class throws ClassCastException.
 */
package com.obrorix.player.radio.fm.manager;

import au.com.cytera.sqlite.SqlDataAccess;

import com.obrorix.player.radio.fm.data.EpisodeFilter;
import com.obrorix.player.radio.fm.data.Podcast2;

final class PredicateWrapperAlt implements EpisodeFilter {
    private final EpisodeFilter filter;
    private PredicateWrapperAlt(EpisodeFilter wrapped) { this.filter = wrapped; }
    public static EpisodeFilter of(EpisodeFilter wrapped) { return new PredicateWrapperAlt(wrapped); }
    @Override public boolean test(Object input) { return filter.test((Podcast2) (SqlDataAccess.Record) input); }
}
