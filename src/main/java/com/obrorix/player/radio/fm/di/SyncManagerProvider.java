/*
 * Supplies the PlayerWidgetUpdater by calling AppModule.provideBillingManager with a Settings2, a
 * PlaylistStore and the application, fetched from their providers at each get(). The module backs
 * it with a new PlayerWidgetManager.
 */
package com.obrorix.player.radio.fm.di;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.PlayerWidgetUpdater;
import com.obrorix.player.radio.fm.manager.PlaylistStore;

public final class SyncManagerProvider implements dagger.internal.Factory {
    private final AppModule module;

    private final javax.inject.Provider<Settings2> settingsProvider;

    /**
     * Supplies the PlaylistStore, which is passed second; in AppModule that type is built by
     * provideUserManager.
     */
    private final javax.inject.Provider<PlaylistStore> managerProvider;

    private final javax.inject.Provider<PocketcastsApplication> applicationProvider;

    @Override
    public Object get() {
        return provideSyncManager();
    }

    public SyncManagerProvider(
            AppModule module,
            javax.inject.Provider<Settings2> settingsProvider,
            javax.inject.Provider<PlaylistStore> managerProvider,
            javax.inject.Provider<PocketcastsApplication> applicationProvider) {
        // The asserts check only when assertions are enabled; otherwise a null provider is kept
        // and throws NullPointerException at the first provideSyncManager call.
        assert module != null;
        this.module = module;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert managerProvider != null;
        this.managerProvider = managerProvider;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    public PlayerWidgetUpdater provideSyncManager() {
        // Providers are called left to right, settings first. No result is kept, so each call
        // yields a separate PlayerWidgetManager, and a null from the module throws
        // NullPointerException with this message.
        return dagger.internal.Preconditions.checkNotNull(
                module.provideBillingManager(
                        settingsProvider.get(), managerProvider.get(), applicationProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<PlayerWidgetUpdater> create(
            AppModule module,
            javax.inject.Provider<Settings2> settingsProvider,
            javax.inject.Provider<PlaylistStore> managerProvider,
            javax.inject.Provider<PocketcastsApplication> applicationProvider) {
        return new SyncManagerProvider(module, settingsProvider, managerProvider, applicationProvider);
    }
}
