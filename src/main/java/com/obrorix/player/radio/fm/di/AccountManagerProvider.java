/*
 * Builds the ListeningStats object for the graph by calling AppModule.provideAccountStore with a
 * PodcastServer, a Settings2 and the application, each drawn from its own provider. The
 * constructor, or the static create method, stores the module and the three providers. Each get()
 * then goes through provideAccountManager, which asks the providers for their values at that
 * moment and checks that the result is non-null.
 */
package com.obrorix.player.radio.fm.di;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.ListeningStats;
import com.obrorix.player.radio.fm.server.PodcastServer;

public final class AccountManagerProvider implements dagger.internal.Factory {
    private final AppModule module;

    private final javax.inject.Provider<PodcastServer> serverProvider;

    private final javax.inject.Provider<Settings2> settingsProvider;

    private final javax.inject.Provider<PocketcastsApplication> applicationProvider;

    @Override
    public Object get() {
        return provideAccountManager();
    }

    public AccountManagerProvider(
            AppModule module,
            javax.inject.Provider<PodcastServer> serverProvider,
            javax.inject.Provider<Settings2> settingsProvider,
            javax.inject.Provider<PocketcastsApplication> applicationProvider) {
        // These asserts run only when Java assertions are enabled; otherwise a null is stored and
        // fails later, at the first get().
        assert module != null;
        this.module = module;
        assert serverProvider != null;
        this.serverProvider = serverProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    public ListeningStats provideAccountManager() {
        // AppModule's method builds a new ListeningStatsStore here, so every call yields a
        // separate object; a null result throws NullPointerException with this message.
        return dagger.internal.Preconditions.checkNotNull(
                module.provideAccountStore(
                        serverProvider.get(), settingsProvider.get(), applicationProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<ListeningStats> create(
            AppModule module,
            javax.inject.Provider<PodcastServer> serverProvider,
            javax.inject.Provider<Settings2> settingsProvider,
            javax.inject.Provider<PocketcastsApplication> applicationProvider) {
        return new AccountManagerProvider(module, serverProvider, settingsProvider, applicationProvider);
    }
}
