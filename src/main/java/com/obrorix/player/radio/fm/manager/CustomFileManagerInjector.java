/*
 * Dagger members injector that fills five fields of a CustomFileManager from five Providers. A
 * caller builds it with create and then calls injectMembers on each instance. The providers map to
 * fields by type rather than by name: PlaylistStore fills podcastManager, EpisodeStore fills
 * episodeManager, FileStorage fills fileStorage, PlaybackController fills playerState, and
 * EventBus fills eventBus.
 */
package com.obrorix.player.radio.fm.manager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CustomFileManagerInjector implements MembersInjector<CustomFileManager> {
    private final Provider<PlaylistStore> playlistStoreProvider;
    private final Provider<EpisodeStore> episodeStoreProvider;
    private final Provider<com.obrorix.player.radio.fm.data.FileStorage> dataProvider;
    private final Provider<com.obrorix.player.radio.fm.player.PlaybackController> playerProvider;
    private final Provider<au.com.cytera.events.EventBus> analyticsProvider;

    /**
     * The asserts only run when JVM assertions are enabled. Without them a null provider is stored
     * as is, and the NullPointerException comes later, from the get call in injectMembers.
     */
    public CustomFileManagerInjector(Provider<PlaylistStore> playlistStoreProvider, Provider<EpisodeStore> episodeStoreProvider,
                                     Provider<com.obrorix.player.radio.fm.data.FileStorage> dataProvider, Provider<com.obrorix.player.radio.fm.player.PlaybackController> playerProvider,
                                     Provider<au.com.cytera.events.EventBus> analyticsProvider) {
        assert playlistStoreProvider != null;
        this.playlistStoreProvider = playlistStoreProvider;
        assert episodeStoreProvider != null;
        this.episodeStoreProvider = episodeStoreProvider;
        assert dataProvider != null;
        this.dataProvider = dataProvider;
        assert playerProvider != null;
        this.playerProvider = playerProvider;
        assert analyticsProvider != null;
        this.analyticsProvider = analyticsProvider;
    }

    public static MembersInjector<CustomFileManager> create(Provider<PlaylistStore> playlistStoreProvider, Provider<EpisodeStore> episodeStoreProvider,
                                                            Provider<com.obrorix.player.radio.fm.data.FileStorage> dataProvider, Provider<com.obrorix.player.radio.fm.player.PlaybackController> playerProvider,
                                                            Provider<au.com.cytera.events.EventBus> analyticsProvider) {
        return new CustomFileManagerInjector(playlistStoreProvider, episodeStoreProvider, dataProvider, playerProvider, analyticsProvider);
    }

    @Override
    public void injectMembers(CustomFileManager instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each get is called once per injectMembers call. Whether two injected instances share an
        // object depends on the provider's scoping, not on this class.
        instance.podcastManager = playlistStoreProvider.get();
        instance.episodeManager = episodeStoreProvider.get();
        instance.fileStorage = dataProvider.get();
        instance.playerState = playerProvider.get();
        instance.eventBus = analyticsProvider.get();

    }
}
