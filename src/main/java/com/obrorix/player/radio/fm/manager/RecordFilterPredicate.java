package com.obrorix.player.radio.fm.manager;

import java.lang.invoke.LambdaForm$Hidden;

import au.com.cytera.sqlite.Record;
import com.obrorix.player.radio.fm.data.EpisodeFilter;

/**
 * Wraps a filter; test() casts its argument to Record and passes both to
 * PodcastManager.access$3200.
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
    @LambdaForm$Hidden
    public boolean test(Object p1) {
        // An argument that is not a Record throws ClassCastException here.
        return PodcastManager.access$3200(predicate, (Record) p1);
    }
}
