/*
 * Wraps a grid view holder in an Action so that performing it runs PodcastGridAdapter.hideTitle on
 * that holder; create is the only way to build one, since the constructor is private.
 */
package com.obrorix.player.radio.fm.ui.adapter;

import au.com.cytera.util2.Action;

// Hides a grid cell's title once its artwork shows (PodcastGridAdapter.hideTitle).
final class HideTitleAction implements Action {
    private final PodcastGridAdapter.PodcastViewHolder holder;

    private HideTitleAction(PodcastGridAdapter.PodcastViewHolder holder) {
        this.holder = holder;
    }

    public static Action create(PodcastGridAdapter.PodcastViewHolder holder) {
        return new HideTitleAction(holder);
    }

    @Override
    public void perform() {
        PodcastGridAdapter.hideTitle(holder);
    }
}
