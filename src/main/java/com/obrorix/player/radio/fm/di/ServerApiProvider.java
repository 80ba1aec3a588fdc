/*
 * Supplies the ShareServer by passing an OkHttpClient, a Settings2 and the application, each
 * fetched from its provider on every get(), to AppModule.provideServerApi, which wraps them in a
 * new ListShareClient.
 */
package com.obrorix.player.radio.fm.di;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.server.ShareServer;

public final class ServerApiProvider implements dagger.internal.Factory {
    private final AppModule module;

    /**
     * The client is whatever this provider returns at call time, so whether ShareServer and
     * PodcastServer share one OkHttpClient depends on that provider, not on this class.
     */
    private final javax.inject.Provider<okhttp3.OkHttpClient> httpClientProvider;

    private final javax.inject.Provider<Settings2> settingsProvider;

    private final javax.inject.Provider<PocketcastsApplication> applicationProvider;

    @Override
    public Object get() {
        return provideServerApi();
    }

    public ServerApiProvider(
            AppModule module,
            javax.inject.Provider<okhttp3.OkHttpClient> httpClientProvider,
            javax.inject.Provider<Settings2> settingsProvider,
            javax.inject.Provider<PocketcastsApplication> applicationProvider) {
        // These asserts check only when assertions are enabled; otherwise a null is stored and
        // fails at the first provideServerApi call.
        assert module != null;
        this.module = module;
        assert httpClientProvider != null;
        this.httpClientProvider = httpClientProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    public ShareServer provideServerApi() {
        // A null from the module throws NullPointerException with this message.
        return dagger.internal.Preconditions.checkNotNull(
                module.provideServerApi(
                        httpClientProvider.get(), settingsProvider.get(), applicationProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<ShareServer> create(
            AppModule module,
            javax.inject.Provider<okhttp3.OkHttpClient> httpClientProvider,
            javax.inject.Provider<Settings2> settingsProvider,
            javax.inject.Provider<PocketcastsApplication> applicationProvider) {
        return new ServerApiProvider(module, httpClientProvider, settingsProvider, applicationProvider);
    }
}
