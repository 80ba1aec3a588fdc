/*
 * Read-only view of the Up Next queue: ordered entries, membership and current-episode checks, and
 * the queued episodes; UpNextQueue implements it.
 */
package com.obrorix.player.radio.fm.player;

import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.UpNextEntry;

import java.util.List;

public interface UpNextSource {
    List<UpNextEntry> getQueue(boolean includeCurrent, int max);

    boolean isQueued(Episode episode);

    boolean isEmpty();

    boolean isCurrent(Episode episode);

    Episode getCurrentEpisode();

    List<Episode> getEpisodes();
}
