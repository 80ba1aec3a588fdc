/*
 * Adapts VersionMigrationsTask.applyKeepSetting into an EpisodeFilter. A task and an int version
 * are bound at creation, and each test call casts the item to Podcast2 and passes it along with
 * that same version.
 */
package com.obrorix.player.radio.fm.service;

import com.obrorix.player.radio.fm.data.EpisodeFilter;
import com.obrorix.player.radio.fm.data.Podcast2;

final class VersionMigrationPredicate implements EpisodeFilter {
    private final VersionMigrationsTask task;
    private final int version;

    private VersionMigrationPredicate(VersionMigrationsTask task, int version) {
        this.task = task;
        this.version = version;
    }

    public static EpisodeFilter create(VersionMigrationsTask task, int version) { return new com.obrorix.player.radio.fm.service.VersionMigrationPredicate(task, version); }

    @Override
    public boolean test(Object item) { return task.applyKeepSetting(version, (Podcast2) item); }
}
