/*
 * Holds a StringBuilder, a key and a raw Map as an EpisodeFilter. Each test call casts its
 * argument to Episode and returns whatever EmailSender.access$3100 gives for those captured
 * values.
 */
package com.obrorix.player.radio.fm.util.filter;

import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.EpisodeFilter;

import java.util.Map;

// Delegates the check to the matching lambda body in EmailSender.
final class ItemMatchPredicate implements EpisodeFilter {
    private final StringBuilder builder;
    private final String key;
    private final Map map;

    private ItemMatchPredicate(StringBuilder builder, String key, Map map) {
        this.builder = builder;
        this.key = key;
        this.map = map;
    }

    public static EpisodeFilter create(StringBuilder builder, String key, Map map) {
        return new ItemMatchPredicate(builder, key, map);
    }

    @Override
    public boolean test(Object obj) {
        // An argument that is not an Episode throws ClassCastException from this cast.
        return EmailSender.access$3100(this.builder, this.key, this.map, (Episode) obj);
    }
}
