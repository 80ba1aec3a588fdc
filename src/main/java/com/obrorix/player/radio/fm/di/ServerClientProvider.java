/*
 * Supplies the PodcastServer by calling AppModule.provideServerClient with an OkHttpClient, a
 * Settings2 and the application, fetched from their providers in that order at each get(). The
 * module builds a new PodcastServer each time.
 */
package com.obrorix.player.radio.fm.di;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.server.PodcastServer;

public final class ServerClientProvider implements dagger.internal.Factory {
    private final AppModule module;

    /**
     * The client this provider returns is used as is, so its timeouts, cache and interceptor come
     * from how that client was built, such as by AppModule.provideHttpClient.
     */
    private final javax.inject.Provider<okhttp3.OkHttpClient> httpClientProvider;

    private final javax.inject.Provider<Settings2> settingsProvider;

    private final javax.inject.Provider<PocketcastsApplication> applicationProvider;

    @Override
    public Object get() {
        return provideServerClient();
    }

    public ServerClientProvider(
            AppModule module,
            javax.inject.Provider<okhttp3.OkHttpClient> httpClientProvider,
            javax.inject.Provider<Settings2> settingsProvider,
            javax.inject.Provider<PocketcastsApplication> applicationProvider) {
        // The asserts check only when assertions are enabled; otherwise nulls are kept until
        // provideServerClient dereferences them.
        assert module != null;
        this.module = module;
        assert httpClientProvider != null;
        this.httpClientProvider = httpClientProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    public PodcastServer provideServerClient() {
        // No result is cached, so repeated calls give distinct PodcastServer objects; a null from
        // the module throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNull(
                module.provideServerClient(
                        httpClientProvider.get(), settingsProvider.get(), applicationProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<PodcastServer> create(
            AppModule module,
            javax.inject.Provider<okhttp3.OkHttpClient> httpClientProvider,
            javax.inject.Provider<Settings2> settingsProvider,
            javax.inject.Provider<PocketcastsApplication> applicationProvider) {
        return new ServerClientProvider(module, httpClientProvider, settingsProvider, applicationProvider);
    }
}
