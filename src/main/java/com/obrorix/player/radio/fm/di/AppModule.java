/*
 * Builds the app's services from one another. Two SharedPreferences files feed a Settings2.
 * Settings2, the EventBus, the DataAccess and the application then feed the stores, the
 * OkHttpClient and the server clients, the playback helpers, and finally PlaybackController, which
 * takes fifteen of them. Every method constructs a new object on each call, except the two
 * preferences methods, which return what the platform hands back for that file. Nothing here
 * caches results, so whether consumers share one instance depends on how callers, such as the
 * provider factories, invoke these methods.
 */
package com.obrorix.player.radio.fm.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obrorix.player.radio.fm.AppPreferences;
import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.chromecast.CastController;
import com.obrorix.player.radio.fm.chromecast.CastListener;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.manager.DatabaseEpisodeManager;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.ListeningStats;
import com.obrorix.player.radio.fm.manager.ListeningStatsStore;
import com.obrorix.player.radio.fm.manager.PlaybackSyncReceiver;
import com.obrorix.player.radio.fm.manager.PlayerWidgetManager;
import com.obrorix.player.radio.fm.manager.PlayerWidgetUpdater;
import com.obrorix.player.radio.fm.manager.PlaylistManager;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastManager;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.manager.WakeLockHolder;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.player.PlayerFactory;
import com.obrorix.player.radio.fm.player.PlayerFactoryImpl;
import com.obrorix.player.radio.fm.player.UpNextQueue;
import com.obrorix.player.radio.fm.server.ListShareClient;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.server.ShareServer;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;
import com.obrorix.player.radio.fm.service.PlaybackControls;
import com.obrorix.player.radio.fm.service.PlaybackControlsImpl;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;
import com.obrorix.player.radio.fm.ui.helper.NotificationHelper;
import com.obrorix.player.radio.fm.ui.helper.NotificationHelperImpl;
import au.com.cytera.events.EventBus;
import au.com.cytera.events.LocalEventBus;
import au.com.cytera.sqlite.DataAccess;
import au.com.cytera.sqlite.SqlDataAccess;

import java.util.concurrent.TimeUnit;

public class AppModule {
    /**
     * Reads the app's default preferences file; the platform keeps one SharedPreferences object
     * per file name within a process, so repeated calls share the same state.
     */
    SharedPreferences providePreferences(PocketcastsApplication application) {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    SharedPreferences provideSecurePreferences(PocketcastsApplication application) {
        // MODE_PRIVATE limits the file to this app's user ID, and its name keeps it apart from the
        // default file read by providePreferences.
        return application.getSharedPreferences("POCKETCASTS_SECURE", Context.MODE_PRIVATE);
    }

    Settings2 provideSettings(
            SharedPreferences sharedPreferences,
            SharedPreferences securePreferences,
            PocketcastsApplication application) {
        // The first SharedPreferences argument is the default file and the second is the
        // POCKETCASTS_SECURE file, which matches how provideHttpClient calls this method.
        return new AppPreferences(sharedPreferences, securePreferences, application);
    }

    PlaylistStore provideUserManager(
            EpisodeStore episodeManager,
            PodcastStore syncManager,
            PodcastServer server,
            Settings2 settings,
            DataAccess analytics,
            EventBus statsTracker,
            FileStorage dataStore,
            DownloadServiceManager mediaService,
            PocketcastsApplication application) {
        // The PlaylistStore interface is backed here by PodcastManager, built from the
        // EpisodeStore, the PodcastStore and the server client plus the shared helpers.
        return new PodcastManager(
                episodeManager,
                syncManager,
                server,
                settings,
                analytics,
                statsTracker,
                dataStore,
                mediaService,
                application);
    }

    EpisodeStore provideEpisodeManager(
            PodcastStore store,
            EventBus statsTracker,
            Settings2 settings,
            FileStorage dataStore,
            DataAccess analytics,
            DownloadServiceManager mediaService,
            PocketcastsApplication application) {
        // EpisodeStore needs a PodcastStore, and PlaylistStore needs both, so the graph must build
        // PodcastStore first, then EpisodeStore, then PlaylistStore.
        return new DatabaseEpisodeManager(
                store, statsTracker, settings, dataStore, analytics, mediaService, application);
    }

    PodcastStore provideSyncManagerCore(
            EventBus statsTracker,
            Settings2 settings,
            DataAccess analytics,
            DownloadServiceManager mediaService,
            PocketcastsApplication application) {
        // PodcastStore is backed by PlaylistManager and needs no other store, which makes it the
        // root of the three store types.
        return new PlaylistManager(statsTracker, settings, analytics, mediaService, application);
    }

    FileStorage provideDataStore(
            Settings2 settings, EventBus statsTracker, PocketcastsApplication application) {
        return new FileStorage(settings, statsTracker, application);
    }

    DataAccess provideAnalytics(PocketcastsApplication application) {
        return new SqlDataAccess(application);
    }

    EventBus provideStatsTracker(PocketcastsApplication application) {
        return new LocalEventBus(application);
    }

    ListeningStats provideAccountStore(
            PodcastServer server, Settings2 settings, PocketcastsApplication application) {
        return new ListeningStatsStore(server, settings, application);
    }

    ColorManager provideColorManager(
            PlaylistStore manager, Settings2 settings, PocketcastsApplication application) {
        return new ColorManager(manager, settings, application);
    }

    PlaybackControls provideSyncService(
            PodcastStore syncManager,
            PlaylistStore userManager,
            EpisodeStore episodeManager,
            EventBus statsTracker,
            Settings2 settings,
            PocketcastsApplication application) {
        return new PlaybackControlsImpl(
                syncManager, userManager, episodeManager, statsTracker, settings, application);
    }

    okhttp3.OkHttpClient provideHttpClient(PocketcastsApplication application) {
        // The cache lives in an HttpCache folder under the app's cache directory, which the
        // platform may clear when storage runs low, so cached responses are not guaranteed to
        // persist.
        java.io.File cacheDirectory = new java.io.File(application.getCacheDir().getAbsolutePath(), "HttpCache");

        // 10 MiB cache
        okhttp3.Cache cache = new okhttp3.Cache(cacheDirectory, 10 * 1024 * 1024);

        // Each call creates a fresh client and a fresh Cache object on the same folder. Connect,
        // write and read each time out after 30 seconds, and a request that stalls in any of those
        // phases fails with an IOException.
        return new okhttp3.OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .cache(cache)
                .addInterceptor(new com.obrorix.player.radio.fm.server.ServerUrlInterceptor(provideSettings(providePreferences(application), provideSecurePreferences(application), application)))
                .build();
    }

    PodcastServer provideServerClient(
            okhttp3.OkHttpClient httpClient, Settings2 settings, PocketcastsApplication application) {
        return new PodcastServer(httpClient, settings, application);
    }

    ShareServer provideServerApi(
            okhttp3.OkHttpClient httpClient, Settings2 settings, PocketcastsApplication application) {
        // ShareServer is backed by ListShareClient. It takes the same OkHttpClient type as
        // PodcastServer, so both go through ServerUrlInterceptor when given a client built by
        // provideHttpClient.
        return new ListShareClient(httpClient, settings, application);
    }

    UpNextQueue providePlayer(
            Settings2 settings,
            DataAccess analytics,
            EventBus statsTracker,
            EpisodeStore episodeManager,
            CastController chromecastManager,
            PocketcastsApplication application) {
        return new UpNextQueue(
                settings, analytics, statsTracker, episodeManager, chromecastManager, application);
    }

    PlaybackSyncReceiver provideDownloadQueue(
            PlaylistStore manager, EventBus statsTracker, PocketcastsApplication application) {
        return new PlaybackSyncReceiver(manager, statsTracker, application);
    }

    DownloadServiceManager provideMediaService(PocketcastsApplication application) {
        return new DownloadServiceManager(application);
    }

    PlayerFactory providePlayerState(Settings2 settings, PocketcastsApplication application) {
        return new PlayerFactoryImpl(settings, application);
    }

    PlayerWidgetUpdater provideBillingManager(
            Settings2 settings, PlaylistStore manager, PocketcastsApplication application) {
        // PlayerWidgetUpdater is backed by PlayerWidgetManager; SyncManagerProvider reaches it
        // through this method, passing the settings, the PlaylistStore and the application in that
        // order.
        return new PlayerWidgetManager(settings, manager, application);
    }

    CastController provideCastManager(PocketcastsApplication application) {
        return new CastListener(application);
    }

    WakeLockHolder provideNetworkMonitor(PocketcastsApplication application) {
        return new WakeLockHolder(application);
    }

    NotificationHelper provideUiHelper(
            Settings2 settings,
            PlaylistStore manager,
            CastController chromecastManager,
            PlaybackControls mediaService,
            PocketcastsApplication application) {
        return new NotificationHelperImpl(
                settings, manager, chromecastManager, mediaService, application);
    }

    PlaybackController providePlayerController(
            Settings2 settings,
            PlaylistStore manager,
            EpisodeStore store,
            ListeningStats accountManager,
            PlayerFactory playerState,
            CastController chromecastManager,
            EventBus statsTracker,
            PlaybackControls mediaService,
            PocketcastsApplication application,
            PlayerWidgetUpdater billingManager,
            NotificationHelper uiHelper,
            FileStorage dataStore,
            WakeLockHolder networkMonitor,
            UpNextQueue player,
            PodcastStore syncManager) {
        // Arguments go in the constructor's order, which differs from this method's parameters:
        // the UpNextQueue comes before the WakeLockHolder here, though the parameter list has them
        // the other way round.
        return new PlaybackController(
                settings,
                manager,
                store,
                accountManager,
                playerState,
                chromecastManager,
                statsTracker,
                mediaService,
                application,
                billingManager,
                uiHelper,
                dataStore,
                player,
                networkMonitor,
                syncManager);
    }
}
