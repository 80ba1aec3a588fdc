/*
 * Builds the UpNextQueue for the graph by calling AppModule.providePlayer with six values drawn
 * from stored providers. The constructor and the static create method take the module and the
 * providers in the same order and keep them. get() delegates to providePlayer, which asks every
 * provider for its value at call time. The queue therefore sees whatever each provider returns
 * then, not values captured at construction.
 */
package com.obrorix.player.radio.fm.di;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.chromecast.CastController;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.player.UpNextQueue;
import au.com.cytera.events.EventBus;
import au.com.cytera.sqlite.DataAccess;

public final class PlayerProvider implements dagger.internal.Factory {
    private final AppModule module;

    private final javax.inject.Provider<Settings2> settingsProvider;

    /**
     * Supplies the DataAccess, which is passed second to providePlayer.
     */
    private final javax.inject.Provider<DataAccess> authProvider;

    /**
     * Supplies the EventBus, which is passed third.
     */
    private final javax.inject.Provider<EventBus> analyticsProvider;

    private final javax.inject.Provider<EpisodeStore> managerProvider;

    private final javax.inject.Provider<CastController> chromecastProvider;

    private final javax.inject.Provider<PocketcastsApplication> applicationProvider;

    @Override
    public Object get() {
        return providePlayer();
    }

    public PlayerProvider(
            AppModule module,
            javax.inject.Provider<Settings2> settingsProvider,
            javax.inject.Provider<DataAccess> authProvider,
            javax.inject.Provider<EventBus> analyticsProvider,
            javax.inject.Provider<EpisodeStore> managerProvider,
            javax.inject.Provider<CastController> chromecastProvider,
            javax.inject.Provider<PocketcastsApplication> applicationProvider) {
        // Each assert runs only when Java assertions are enabled; without them a null provider is
        // kept and surfaces as a NullPointerException on the first providePlayer call instead of
        // here.
        assert module != null;
        this.module = module;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert authProvider != null;
        this.authProvider = authProvider;
        assert analyticsProvider != null;
        this.analyticsProvider = analyticsProvider;
        assert managerProvider != null;
        this.managerProvider = managerProvider;
        assert chromecastProvider != null;
        this.chromecastProvider = chromecastProvider;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    public UpNextQueue providePlayer() {
        // The get() calls run in argument order, settings first and application last, so a
        // provider that builds its value on demand does so in that order. AppModule then
        // constructs a new UpNextQueue, and a null result throws NullPointerException with this
        // message.
        return dagger.internal.Preconditions.checkNotNull(
                module.providePlayer(
                        settingsProvider.get(),
                        authProvider.get(),
                        analyticsProvider.get(),
                        managerProvider.get(),
                        chromecastProvider.get(),
                        applicationProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<UpNextQueue> create(
            AppModule module,
            javax.inject.Provider<Settings2> settingsProvider,
            javax.inject.Provider<DataAccess> authProvider,
            javax.inject.Provider<EventBus> analyticsProvider,
            javax.inject.Provider<EpisodeStore> managerProvider,
            javax.inject.Provider<CastController> chromecastProvider,
            javax.inject.Provider<PocketcastsApplication> applicationProvider) {
        return new PlayerProvider(
                module,
                settingsProvider,
                authProvider,
                analyticsProvider,
                managerProvider,
                chromecastProvider,
                applicationProvider);
    }
}
