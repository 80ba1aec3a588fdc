package com.obrorix.player.radio.fm.manager;

import au.com.cytera.sqlite.SqlDataAccess.Record;
import com.obrorix.player.radio.fm.data.EpisodeFilter;
import com.obrorix.player.radio.fm.data.Podcast2;

/**
 * Wraps a filter; test() casts its argument to Record and hands it on as a Podcast2.
 */
final class RecordFilterPredicate implements EpisodeFilter {

    private final EpisodeFilter predicate;

    private RecordFilterPredicate(EpisodeFilter predicate) {
        this.predicate = predicate;
    }

    public static EpisodeFilter of(EpisodeFilter predicate) {
        return new RecordFilterPredicate(predicate);
    }

    @Override
    public boolean test(Object p1) {
        // An argument that is not a Record throws ClassCastException here.
        return predicate.test((Podcast2) (Record) p1);
    }
}
