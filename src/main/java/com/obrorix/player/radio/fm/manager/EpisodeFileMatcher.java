/*
 * Wraps CustomFileManager.syncEpisodeFiles as an EpisodeFilter. It binds one File array, so every
 * episode tested is checked against the same files, and test returns whatever syncEpisodeFiles
 * returns.
 */
package com.obrorix.player.radio.fm.manager;

import java.io.File;

import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.EpisodeFilter;

final class EpisodeFileMatcher implements EpisodeFilter<Episode> {

    private final File[] path;
    private final CustomFileManager manager;

    private EpisodeFileMatcher(CustomFileManager manager, File[] path) {
        // The array reference is kept, not copied, so later changes to its elements show up in
        // later test calls.
        this.path = path;
        this.manager = manager;
    }

    public static EpisodeFilter<Episode> create(CustomFileManager manager, File[] path) {
        return new EpisodeFileMatcher(manager, path);
    }

    @Override
    public boolean test(Episode episode) {

        return manager.syncEpisodeFiles(path, episode);

    }
}
