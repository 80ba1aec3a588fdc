/*
 * Dagger members injector that fills DownloadArtworkColorsJob's four package-visible fields from
 * providers. Each provider's get is called once per injectMembers call, in a fixed order. Whether
 * an injected object is new or shared depends on how each provider is bound.
 */
package com.obrorix.player.radio.fm.ui.colors;

import com.obrorix.player.radio.fm.manager.PlaylistStore;
import au.com.cytera.events.EventBus;
import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class DownloadArtworkColorsJob_MembersInjector
        implements MembersInjector<DownloadArtworkColorsJob> {
    private final Provider<PlaylistStore> podcastManagerProvider;
    private final Provider<OkHttpClient> httpClientProvider;
    private final Provider<EventBus> eventBusProvider;
    private final Provider<ColorManager> colorManagerProvider;

    public DownloadArtworkColorsJob_MembersInjector(
            Provider<PlaylistStore> podcastManagerProvider,
            Provider<OkHttpClient> httpClientProvider,
            Provider<EventBus> eventBusProvider,
            Provider<ColorManager> colorManagerProvider) {
        // These checks run only when assertions are enabled; otherwise a null provider fails
        // later, at get.
        assert (podcastManagerProvider != null);
        this.podcastManagerProvider = podcastManagerProvider;
        assert (httpClientProvider != null);
        this.httpClientProvider = httpClientProvider;
        assert (eventBusProvider != null);
        this.eventBusProvider = eventBusProvider;
        assert (colorManagerProvider != null);
        this.colorManagerProvider = colorManagerProvider;
    }

    public static MembersInjector<DownloadArtworkColorsJob> create(
            Provider<PlaylistStore> podcastManagerProvider,
            Provider<OkHttpClient> httpClientProvider,
            Provider<EventBus> eventBusProvider,
            Provider<ColorManager> colorManagerProvider) {
        return new DownloadArtworkColorsJob_MembersInjector(
                podcastManagerProvider, httpClientProvider, eventBusProvider, colorManagerProvider);
    }

    @Override
    public void injectMembers(DownloadArtworkColorsJob instance) {
        // Fails fast with a clear message instead of an NPE on the first field assignment.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.podcastManager = podcastManagerProvider.get();
        instance.httpClient = httpClientProvider.get();
        instance.eventBus = eventBusProvider.get();
        instance.colorManager = colorManagerProvider.get();
    }
}
