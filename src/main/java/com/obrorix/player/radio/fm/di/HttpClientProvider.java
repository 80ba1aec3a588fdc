/*
 * Supplies the OkHttpClient to the graph by passing the application, taken from its provider, to
 * AppModule.provideHttpClient on every get().
 */
package com.obrorix.player.radio.fm.di;

import com.obrorix.player.radio.fm.PocketcastsApplication;

public final class HttpClientProvider implements dagger.internal.Factory {
    private final AppModule module;

    private final javax.inject.Provider<PocketcastsApplication> applicationProvider;

    @Override
    public Object get() {
        return provideHttpClient();
    }

    public HttpClientProvider(AppModule module, javax.inject.Provider<PocketcastsApplication> applicationProvider) {
        // The asserts check only when assertions are enabled; otherwise a null is kept until first
        // use.
        assert module != null;
        this.module = module;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    /**
     * No result is kept, so each call builds a new client with a new Cache on the shared HttpCache
     * folder; a null from the module throws NullPointerException.
     */
    public okhttp3.OkHttpClient provideHttpClient() {
        return dagger.internal.Preconditions.checkNotNull(
                module.provideHttpClient(applicationProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<okhttp3.OkHttpClient> create(
            AppModule module, javax.inject.Provider<PocketcastsApplication> applicationProvider) {
        return new HttpClientProvider(module, applicationProvider);
    }
}
