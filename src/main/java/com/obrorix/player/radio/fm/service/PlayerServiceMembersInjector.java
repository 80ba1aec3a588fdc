/*
 * Fills the dependency fields of a DownloadQueue from nine Providers given at construction. A
 * caller builds the injector with create or the constructor, then passes an existing DownloadQueue
 * to injectMembers. Each injectMembers call pulls one value from every provider and writes it
 * straight into a field. The injector keeps only the provider references, so one injector can fill
 * many instances.
 */
package com.obrorix.player.radio.fm.service;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.server.PodcastServer;

import au.com.cytera.events.EventBus;
import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class PlayerServiceMembersInjector implements MembersInjector<DownloadQueue> {
    /**
     * The providers are held rather than their values, so each injectMembers call asks every
     * provider again.
     */
    private final Provider<PodcastServer> apiProvider;
    private final Provider<OkHttpClient> httpClientProvider;
    private final Provider<PlaylistStore> podcastManagerProvider;
    private final Provider<PodcastStore> playerManagerProvider;
    private final Provider<EpisodeStore> downloadManagerProvider;
    private final Provider<Settings2> preferencesProvider;
    private final Provider<FileStorage> repositoryProvider;
    private final Provider<PlaybackController> playerProvider;
    private final Provider<EventBus> trackerProvider;

    /**
     * Each provider is checked with assert before it is stored. These checks run only when the JVM
     * has assertions enabled; otherwise a null provider is kept and fails later, on get inside
     * injectMembers.
     */
    public PlayerServiceMembersInjector(Provider<PodcastServer> apiProvider, Provider<OkHttpClient> httpClientProvider, Provider<PlaylistStore> podcastManagerProvider, Provider<PodcastStore> playerManagerProvider, Provider<EpisodeStore> downloadManagerProvider, Provider<Settings2> preferencesProvider, Provider<FileStorage> repositoryProvider, Provider<PlaybackController> playerProvider, Provider<EventBus> trackerProvider) {
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert httpClientProvider != null;
        this.httpClientProvider = httpClientProvider;
        assert podcastManagerProvider != null;
        this.podcastManagerProvider = podcastManagerProvider;
        assert playerManagerProvider != null;
        this.playerManagerProvider = playerManagerProvider;
        assert downloadManagerProvider != null;
        this.downloadManagerProvider = downloadManagerProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
        assert playerProvider != null;
        this.playerProvider = playerProvider;
        assert trackerProvider != null;
        this.trackerProvider = trackerProvider;
    }

    /**
     * Builds the same injector as the constructor, but typed as MembersInjector so callers see
     * only injectMembers.
     */
    public static MembersInjector<DownloadQueue> create(Provider<PodcastServer> apiProvider, Provider<OkHttpClient> httpClientProvider, Provider<PlaylistStore> podcastManagerProvider, Provider<PodcastStore> playerManagerProvider, Provider<EpisodeStore> downloadManagerProvider, Provider<Settings2> preferencesProvider, Provider<FileStorage> repositoryProvider, Provider<PlaybackController> playerProvider, Provider<EventBus> trackerProvider) {
        return new PlayerServiceMembersInjector(apiProvider, httpClientProvider, podcastManagerProvider, playerManagerProvider, downloadManagerProvider, preferencesProvider, repositoryProvider, playerProvider, trackerProvider);
    }

    @Override
    public void injectMembers(DownloadQueue instance) {
        // A null target is rejected before any provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The fields are written directly rather than through setters, so they must be visible
        // from this package. If a get throws, the fields set before it keep their new values and
        // the later ones are left as they were.
        instance.serverClient = this.apiProvider.get();
        instance.httpClient = this.httpClientProvider.get();
        instance.podcastManager = this.podcastManagerProvider.get();
        // The PodcastStore from playerManagerProvider goes into downloadRuleManager, and later the
        // PlaybackController from playerProvider goes into playerManager; keep these pairings when
        // editing.
        instance.downloadRuleManager = this.playerManagerProvider.get();
        instance.episodeManager = this.downloadManagerProvider.get();
        instance.settings = this.preferencesProvider.get();
        instance.dataStorage = this.repositoryProvider.get();
        instance.playerManager = this.playerProvider.get();
        instance.eventBus = this.trackerProvider.get();
    }
}
