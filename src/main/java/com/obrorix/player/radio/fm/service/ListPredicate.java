/*
 * Wraps a raw List as an EpisodeFilter: each test call casts the item to Podcast2 and defers to
 * the static VersionMigrationsTask.matchesList with the stored list.
 */
package com.obrorix.player.radio.fm.service;

import java.util.List;

import com.obrorix.player.radio.fm.data.EpisodeFilter;
import com.obrorix.player.radio.fm.data.Podcast2;

final class ListPredicate implements EpisodeFilter {
    private final List list;

    private ListPredicate(List list) { this.list = list; }

    public static EpisodeFilter create(List list) { return new com.obrorix.player.radio.fm.service.ListPredicate(list); }

    @Override
    public boolean test(Object item) { return VersionMigrationsTask.matchesList(list, (Podcast2) item); }
}
