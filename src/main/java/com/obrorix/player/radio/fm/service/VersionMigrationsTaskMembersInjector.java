/*
 * Dagger members injector that sets three fields of an existing VersionMigrationsTask, calling
 * get() on each stored provider every time injectMembers runs.
 */
package com.obrorix.player.radio.fm.service;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.manager.PlaylistStore;

public final class VersionMigrationsTaskMembersInjector implements dagger.MembersInjector<VersionMigrationsTask> {
    /**
     * Names differ from targets: managerProvider fills dataStore with the PlaylistStore, and
     * databaseProvider fills fileStorage.
     */
    private final javax.inject.Provider<PlaylistStore> managerProvider;
    private final javax.inject.Provider<Settings2> settingsProvider;
    private final javax.inject.Provider<FileStorage> databaseProvider;

    public VersionMigrationsTaskMembersInjector(javax.inject.Provider<PlaylistStore> managerProvider, javax.inject.Provider<Settings2> settingsProvider, javax.inject.Provider<FileStorage> databaseProvider) {

        // These null checks are assert statements and run only when assertions are enabled.
        assert managerProvider != null;
        this.managerProvider = managerProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert databaseProvider != null;
        this.databaseProvider = databaseProvider;
    }

    public static dagger.MembersInjector<VersionMigrationsTask> create(javax.inject.Provider<PlaylistStore> managerProvider, javax.inject.Provider<Settings2> settingsProvider, javax.inject.Provider<FileStorage> databaseProvider) {
        return new com.obrorix.player.radio.fm.service.VersionMigrationsTaskMembersInjector(managerProvider, settingsProvider, databaseProvider);
    }

    @Override
    public void injectMembers(VersionMigrationsTask instance) {
        // A null task throws before any provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // If a provider throws, the earlier fields stay set and the later ones remain unset.
        instance.dataStore = managerProvider.get();
        instance.settings = settingsProvider.get();
        instance.fileStorage = databaseProvider.get();
    }
}
