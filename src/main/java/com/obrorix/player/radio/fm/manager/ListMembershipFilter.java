/*
 * Wraps a list as an EpisodeFilter that answers through DatabaseEpisodeManager.isInItems with the
 * stored list and the tested episode.
 */
package com.obrorix.player.radio.fm.manager;

import java.util.List;

import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.EpisodeFilter;

final class ListMembershipFilter implements EpisodeFilter {
    private final List items;

    private ListMembershipFilter(List items) {
        this.items = items;
    }

    public static EpisodeFilter wrap(List items) {
        return new ListMembershipFilter(items);
    }

    @Override
    public final boolean test(Object episode) {
        // A static call, so no manager instance is needed, only the list given to wrap.
        return DatabaseEpisodeManager.isInItems(this.items, (Episode) episode);
    }
}
