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

/**
 * Fills all eleven dependency fields of a PodcastService, replacing any earlier values on each
 * call.
 */
public final class PodcastServiceMembersInjector implements a.a_2<PodcastService> {
    private final javax.a.a_2<PocketcastsApplication> applicationProvider;
    private final javax.a.a_2<Settings2> settingsProvider;
    private final javax.a.a_2<EpisodeStore> playbackManagerProvider;
    private final javax.a.a_2<PlaylistStore> syncManagerProvider;
    private final javax.a.a_2<PodcastStore> notificationManagerProvider;
    private final javax.a.a_2<EventBus> eventBusProvider;
    private final javax.a.a_2<ListeningStats> accountManagerProvider;
    private final javax.a.a_2<PodcastServer> serverClientProvider;
    private final javax.a.a_2<FileStorage> databaseProvider;
    private final javax.a.a_2<PlaybackController> playerProvider;
    private final javax.a.a_2<ColorManager> uiHelperProvider;

    /**
     * All eleven provider types differ, so a swapped argument fails to compile. The parameter
     * names do not always match the types they carry (syncManagerProvider supplies a
     * PlaylistStore), so pair them by type.
     */
    public PodcastServiceMembersInjector(javax.a.a_2<PocketcastsApplication> applicationProvider, javax.a.a_2<Settings2> settingsProvider, javax.a.a_2<EpisodeStore> playbackManagerProvider, javax.a.a_2<PlaylistStore> syncManagerProvider, javax.a.a_2<PodcastStore> notificationManagerProvider, javax.a.a_2<EventBus> eventBusProvider, javax.a.a_2<ListeningStats> accountManagerProvider, javax.a.a_2<PodcastServer> serverClientProvider, javax.a.a_2<FileStorage> databaseProvider, javax.a.a_2<PlaybackController> playerProvider, javax.a.a_2<ColorManager> uiHelperProvider) {

        // Asserts only run when enabled. Otherwise a null provider is accepted here and fails
        // later inside a().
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
     * Takes the same parameters, in the same order, as the constructor.
     */
    public static a.a_2<PodcastService> create(javax.a.a_2<PocketcastsApplication> applicationProvider, javax.a.a_2<Settings2> settingsProvider, javax.a.a_2<EpisodeStore> playbackManagerProvider, javax.a.a_2<PlaylistStore> syncManagerProvider, javax.a.a_2<PodcastStore> notificationManagerProvider, javax.a.a_2<EventBus> eventBusProvider, javax.a.a_2<ListeningStats> accountManagerProvider, javax.a.a_2<PodcastServer> serverClientProvider, javax.a.a_2<FileStorage> databaseProvider, javax.a.a_2<PlaybackController> playerProvider, javax.a.a_2<ColorManager> uiHelperProvider) {
        return new com.obrorix.player.radio.fm.service.PodcastServiceMembersInjector(applicationProvider, settingsProvider, playbackManagerProvider, syncManagerProvider, notificationManagerProvider, eventBusProvider, accountManagerProvider, serverClientProvider, databaseProvider, playerProvider, uiHelperProvider);
    }

    @Override
    public void a(PodcastService instance) {
        // Fails fast on a null target, before any provider is read.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each provider is read exactly once, in this order. If one throws, the fields after it
        // keep their previous values.
        instance.application = applicationProvider.b();
        instance.settings = settingsProvider.b();
        instance.playbackManager = playbackManagerProvider.b();
        instance.syncManager = syncManagerProvider.b();
        instance.notificationManager = notificationManagerProvider.b();
        instance.eventBus = eventBusProvider.b();
        instance.accountManager = accountManagerProvider.b();
        instance.serverClient = serverClientProvider.b();
        instance.database = databaseProvider.b();
        instance.player = playerProvider.b();
        instance.uiHelper = uiHelperProvider.b();
    }
}
