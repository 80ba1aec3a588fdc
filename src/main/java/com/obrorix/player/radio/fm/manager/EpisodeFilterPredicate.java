package com.obrorix.player.radio.fm.manager;

import java.lang.invoke.LambdaForm$Hidden;

import au.com.cytera.sqlite.Record;
import com.obrorix.player.radio.fm.data.EpisodeFilter;

/**
 * Wraps a filter; test() casts its argument to Record and passes both to
 * PodcastManager.access$3300.
 */
final class EpisodeFilterPredicate implements EpisodeFilter {

    private final EpisodeFilter predicate;

    private EpisodeFilterPredicate(EpisodeFilter predicate) {
        this.predicate = predicate;
    }

    public static EpisodeFilter of(EpisodeFilter predicate) {
        return new EpisodeFilterPredicate(predicate);
    }

    @Override
    @LambdaForm$Hidden
    public boolean test(Object p1) {
        // An argument that is not a Record throws ClassCastException here.
        return PodcastManager.access$3300(predicate, (Record) p1);
    }
}
