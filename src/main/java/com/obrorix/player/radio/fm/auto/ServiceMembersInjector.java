/*
 * Fills the six package-private dependency fields of the media browser service from Dagger
 * providers. The constructor keeps one provider per field. injectMembers then calls get on each
 * provider once and assigns the value, so every field is set before any of the service's loading
 * methods can use it. Whether each get returns a shared or a fresh instance depends on each
 * provider's scope.
 */
package com.obrorix.player.radio.fm.auto;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.service.PlaybackControls;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ServiceMembersInjector implements MembersInjector<PocketCastsMediaBrowserService> {
    private final Provider<PlaylistStore> podcastManagerProvider;
    private final Provider<EpisodeStore> episodeManagerProvider;
    private final Provider<PodcastStore> dataManagerProvider;
    private final Provider<PlaybackControls> serviceHolderProvider;
    private final Provider<PlaybackController> playerManagerProvider;
    private final Provider<Settings2> imageLoaderProvider;

    public ServiceMembersInjector(Provider<PlaylistStore> podcastManagerProvider, Provider<EpisodeStore> episodeManagerProvider, Provider<PodcastStore> dataManagerProvider, Provider<PlaybackControls> serviceHolderProvider, Provider<PlaybackController> playerManagerProvider, Provider<Settings2> imageLoaderProvider) {
        // These asserts only run when the JVM has assertions enabled, so a null provider can
        // otherwise pass and fail later, when injectMembers calls get.
        assert podcastManagerProvider != null;
        this.podcastManagerProvider = podcastManagerProvider;

        assert episodeManagerProvider != null;
        this.episodeManagerProvider = episodeManagerProvider;

        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;

        assert serviceHolderProvider != null;
        this.serviceHolderProvider = serviceHolderProvider;

        assert playerManagerProvider != null;
        this.playerManagerProvider = playerManagerProvider;

        assert imageLoaderProvider != null;
        this.imageLoaderProvider = imageLoaderProvider;
    }

    /**
     * Static factory that takes the same providers in the same order as the constructor.
     */
    public static MembersInjector<PocketCastsMediaBrowserService> create(Provider<PlaylistStore> podcastManagerProvider, Provider<EpisodeStore> episodeManagerProvider, Provider<PodcastStore> dataManagerProvider, Provider<PlaybackControls> serviceHolderProvider, Provider<PlaybackController> playerManagerProvider, Provider<Settings2> imageLoaderProvider) {
        return new ServiceMembersInjector(podcastManagerProvider, episodeManagerProvider, dataManagerProvider, serviceHolderProvider, playerManagerProvider, imageLoaderProvider);
    }

    @Override
    public void injectMembers( PocketCastsMediaBrowserService instance) {
        // A null instance fails at once with a clear message, before any provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The service's field names differ from the provider names: serviceHolderProvider fills
        // mediaServiceHolder, and imageLoaderProvider fills a Settings2 field.
        instance.podcastManager = podcastManagerProvider.get();
        instance.episodeManager = episodeManagerProvider.get();
        instance.dataManager = dataManagerProvider.get();
        instance.mediaServiceHolder = serviceHolderProvider.get();
        instance.playerManager = playerManagerProvider.get();
        instance.imageLoader = imageLoaderProvider.get();
    }
}
