/*
 * Adapts ColorManager to the EpisodeFilter callback that forEachPodcast takes, casting each
 * visited object to Podcast2 and requesting its colours.
 */
package com.obrorix.player.radio.fm.ui.colors;

import com.obrorix.player.radio.fm.data.EpisodeFilter;
import com.obrorix.player.radio.fm.data.Podcast2;

final class ColorManagerFilter implements EpisodeFilter {
    private final ColorManager manager;

    private ColorManagerFilter(ColorManager colorManager) {
        this.manager = colorManager;
    }

    public static EpisodeFilter create(ColorManager manager) {
        return new ColorManagerFilter(manager);
    }

    @Override
    public boolean test(Object object) {
        return this.manager.refreshColorsIfNeeded((Podcast2) object);
    }
}
