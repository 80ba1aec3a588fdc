/*
 * Single shared raw Comparator that casts both arguments to Record and delegates the ordering to
 * RefreshPodcastsTask.compareRecords.
 */
package com.obrorix.player.radio.fm.server;

import au.com.cytera.sqlite.SqlDataAccess.Record;

import java.util.Comparator;

final class ItemComparator implements Comparator {
    private static final ItemComparator instance = new ItemComparator();

    private ItemComparator() {
    }

    public static Comparator get() {
        return instance;
    }

    @Override
    public int compare(Object first, Object second) {
        // Passing anything that is not a Record throws ClassCastException.
        return RefreshPodcastsTask.compareRecords((Record)first, (Record)second);
    }
}
