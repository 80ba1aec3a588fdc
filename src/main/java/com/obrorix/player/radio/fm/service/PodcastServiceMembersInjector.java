/*
 * Dagger members injector that fills eleven fields of an existing PodcastService: the application,
 * settings, several stores, the event bus, the server client, file storage, the playback
 * controller and the color manager. Each provider is stored at construction and asked for a value
 * on every injectMembers call, in the fixed order of the assignments. A provider that builds new
 * objects therefore runs once per injection. Because the fields are assigned directly, they must
 * stay visible to this package.
 */
package com.obrorix.player.radio.fm.service;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.ListeningStats;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;
import au.com.cytera.events.EventBus;

public final class PodcastServiceMembersInjector implements dagger.MembersInjector<PodcastService> {
    private final javax.inject.Provider<PocketcastsApplication> applicationProvider;
    private final javax.inject.Provider<Settings2> settingsProvider;
    /**
     * Field names here follow other roles than their types. The pairing is playbackManager with
     * EpisodeStore, syncManager with PlaylistStore, notificationManager with PodcastStore,
     * accountManager with ListeningStats, serverClient with PodcastServer, database with
     * FileStorage and uiHelper with ColorManager.
     */
    private final javax.inject.Provider<EpisodeStore> playbackManagerProvider;
    private final javax.inject.Provider<PlaylistStore> syncManagerProvider;
    private final javax.inject.Provider<PodcastStore> notificationManagerProvider;
    private final javax.inject.Provider<EventBus> eventBusProvider;
    private final javax.inject.Provider<ListeningStats> accountManagerProvider;
    private final javax.inject.Provider<PodcastServer> serverClientProvider;
    private final javax.inject.Provider<FileStorage> databaseProvider;
    private final javax.inject.Provider<PlaybackController> playerProvider;
    private final javax.inject.Provider<ColorManager> uiHelperProvider;

    /**
     * The eleven providers arrive by position, and several parameter names do not describe their
     * types. Every type is distinct, though, so swapping two arguments fails to compile rather
     * than wiring the wrong object.
     */
    public PodcastServiceMembersInjector(javax.inject.Provider<PocketcastsApplication> applicationProvider, javax.inject.Provider<Settings2> settingsProvider, javax.inject.Provider<EpisodeStore> playbackManagerProvider, javax.inject.Provider<PlaylistStore> syncManagerProvider, javax.inject.Provider<PodcastStore> notificationManagerProvider, javax.inject.Provider<EventBus> eventBusProvider, javax.inject.Provider<ListeningStats> accountManagerProvider, javax.inject.Provider<PodcastServer> serverClientProvider, javax.inject.Provider<FileStorage> databaseProvider, javax.inject.Provider<PlaybackController> playerProvider, javax.inject.Provider<ColorManager> uiHelperProvider) {

        // The asserts guard against null providers only when assertions are enabled at runtime.
        // With them off, a null is stored and fails at the matching get() in injectMembers.
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert playbackManagerProvider != null;
        this.playbackManagerProvider = playbackManagerProvider;
        assert syncManagerProvider != null;
        this.syncManagerProvider = syncManagerProvider;
        assert notificationManagerProvider != null;
        this.notificationManagerProvider = notificationManagerProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
        assert accountManagerProvider != null;
        this.accountManagerProvider = accountManagerProvider;
        assert serverClientProvider != null;
        this.serverClientProvider = serverClientProvider;
        assert databaseProvider != null;
        this.databaseProvider = databaseProvider;
        assert playerProvider != null;
        this.playerProvider = playerProvider;
        assert uiHelperProvider != null;
        this.uiHelperProvider = uiHelperProvider;
    }

    /**
     * Static factory that forwards all eleven providers to the constructor in the same order.
     */
    public static dagger.MembersInjector<PodcastService> create(javax.inject.Provider<PocketcastsApplication> applicationProvider, javax.inject.Provider<Settings2> settingsProvider, javax.inject.Provider<EpisodeStore> playbackManagerProvider, javax.inject.Provider<PlaylistStore> syncManagerProvider, javax.inject.Provider<PodcastStore> notificationManagerProvider, javax.inject.Provider<EventBus> eventBusProvider, javax.inject.Provider<ListeningStats> accountManagerProvider, javax.inject.Provider<PodcastServer> serverClientProvider, javax.inject.Provider<FileStorage> databaseProvider, javax.inject.Provider<PlaybackController> playerProvider, javax.inject.Provider<ColorManager> uiHelperProvider) {
        return new com.obrorix.player.radio.fm.service.PodcastServiceMembersInjector(applicationProvider, settingsProvider, playbackManagerProvider, syncManagerProvider, notificationManagerProvider, eventBusProvider, accountManagerProvider, serverClientProvider, databaseProvider, playerProvider, uiHelperProvider);
    }

    @Override
    public void injectMembers(PodcastService instance) {
        // A null target throws before any provider is called, so no dependencies are created for
        // it.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The assignments run in a fixed sequence. If a provider throws, the fields before it are
        // already set and the ones after it stay unset.
        instance.application = applicationProvider.get();
        instance.settings = settingsProvider.get();
        instance.playbackManager = playbackManagerProvider.get();
        instance.syncManager = syncManagerProvider.get();
        instance.notificationManager = notificationManagerProvider.get();
        instance.eventBus = eventBusProvider.get();
        instance.accountManager = accountManagerProvider.get();
        instance.serverClient = serverClientProvider.get();
        instance.database = databaseProvider.get();
        instance.player = playerProvider.get();
        instance.uiHelper = uiHelperProvider.get();
    }
}
