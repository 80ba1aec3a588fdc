/*
 * Wraps a boolean array, a StringBuilder, a key and a raw Map into an EpisodeFilter. Each test
 * call casts its argument to Podcast2 and passes it, together with those four captured values, to
 * EmailSender.access$3000, which decides the result.
 */
package com.obrorix.player.radio.fm.util.filter;

import com.obrorix.player.radio.fm.data.EpisodeFilter;
import com.obrorix.player.radio.fm.data.Podcast2;

import java.util.Map;

// Delegates the check to the matching lambda body in EmailSender.
final class FieldMatchPredicate implements EpisodeFilter {
    private final boolean[] flags;
    private final StringBuilder builder;
    private final String key;
    private final Map map;

    private FieldMatchPredicate(boolean[] flags, StringBuilder builder, String key, Map map) {
        this.flags = flags;
        this.builder = builder;
        this.key = key;
        this.map = map;
    }

    public static EpisodeFilter create(boolean[] flags, StringBuilder builder, String key, Map map) {
        return new FieldMatchPredicate(flags, builder, key, map);
    }

    @Override
    public boolean test(Object obj) {
        // A non-Podcast2 argument throws ClassCastException here, before EmailSender is reached.
        return EmailSender.access$3000(this.flags, this.builder, this.key, this.map, (Podcast2) obj);
    }
}
