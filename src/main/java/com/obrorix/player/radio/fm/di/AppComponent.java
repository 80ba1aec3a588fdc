/*
 * Wires the app's object graph and fills the injectable fields of its activities, fragments,
 * services, receivers, tasks, views and other classes on request. A Builder collects a required
 * ApplicationHolder and an AppModule, which defaults when absent, and build constructs the
 * component. The component's initialize step then creates every provider and members injector
 * once, in dependency order. Every provider is wrapped in ScopedProvider, so each core object,
 * such as Settings2, PodcastServer or PlaybackController, is made on its first get and then shared
 * by every class this component injects. Each inject overload hands its argument to the matching
 * MembersInjector, which reads from those shared providers; callers see only the AppInjector
 * interface that build returns.
 */
package com.obrorix.player.radio.fm.di;

import android.content.SharedPreferences;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.PocketcastsApplicationMembersInjector;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.auto.PocketCastsMediaBrowserService;
import com.obrorix.player.radio.fm.auto.ServiceMembersInjector;
import com.obrorix.player.radio.fm.chromecast.CastController;
import com.obrorix.player.radio.fm.data.EpisodeManager;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.data.MembersInjectorFactory;
import com.obrorix.player.radio.fm.manager.CustomFileManager;
import com.obrorix.player.radio.fm.manager.CustomFileManagerInjector;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.ListeningStats;
import com.obrorix.player.radio.fm.manager.PlayerWidgetUpdater;
import com.obrorix.player.radio.fm.manager.PlaybackSyncReceiver;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.manager.WakeLockHolder;
import com.obrorix.player.radio.fm.phone.PhoneStateReceiver;
import com.obrorix.player.radio.fm.phone.PhoneStateReceiverInjector;
import com.obrorix.player.radio.fm.player.BoostedAudioRenderer;
import com.obrorix.player.radio.fm.player.BoostedAudioRenderer_MembersInjector;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.player.PlayerBroadcastReceiver;
import com.obrorix.player.radio.fm.player.PlayerBroadcastReceiver_MembersInjector;
import com.obrorix.player.radio.fm.player.PlayerFactory;
import com.obrorix.player.radio.fm.player.UpNextQueue;
import com.obrorix.player.radio.fm.server.OpmlImporter;
import com.obrorix.player.radio.fm.server.OpmlImporterInjector;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.server.RefreshPodcastsTask;
import com.obrorix.player.radio.fm.server.RefreshPodcastsTaskInjector;
import com.obrorix.player.radio.fm.server.ShareServer;
import com.obrorix.player.radio.fm.server.download.UpdateEpisodesFileDetails;
import com.obrorix.player.radio.fm.server.download.UpdateEpisodesFileDetailsInjector;
import com.obrorix.player.radio.fm.service.DownloadQueue;
import com.obrorix.player.radio.fm.service.PlayerServiceMembersInjector;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;
import com.obrorix.player.radio.fm.service.NotificationBroadcastReceiver;
import com.obrorix.player.radio.fm.service.NotificationReceiverMembersInjector;
import com.obrorix.player.radio.fm.service.PlaybackControls;
import com.obrorix.player.radio.fm.service.PlaybackService;
import com.obrorix.player.radio.fm.service.PlaybackServiceMembersInjector;
import com.obrorix.player.radio.fm.service.PodcastService;
import com.obrorix.player.radio.fm.service.PodcastServiceMembersInjector;
import com.obrorix.player.radio.fm.service.VersionMigrationsTask;
import com.obrorix.player.radio.fm.service.VersionMigrationsTaskMembersInjector;
import com.obrorix.player.radio.fm.ui.BootReceiver;
import com.obrorix.player.radio.fm.ui.BootReceiverMembersInjector;
import com.obrorix.player.radio.fm.ui.BaseActivity;
import com.obrorix.player.radio.fm.ui.BaseActivityMembersInjector;
import com.obrorix.player.radio.fm.ui.EpisodeListFragment;
import com.obrorix.player.radio.fm.ui.EpisodeListFragmentMembersInjector;
import com.obrorix.player.radio.fm.ui.EpisodeView;
import com.obrorix.player.radio.fm.ui.EpisodeViewMembersInjector;
import com.obrorix.player.radio.fm.ui.PodcastView;
import com.obrorix.player.radio.fm.ui.PodcastViewMembersInjector;
import com.obrorix.player.radio.fm.ui.PodcastsFragment;
import com.obrorix.player.radio.fm.ui.PodcastsFragmentMembersInjector;
import com.obrorix.player.radio.fm.ui.RefreshReceiver;
import com.obrorix.player.radio.fm.ui.RefreshReceiverMembersInjector;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;
import com.obrorix.player.radio.fm.ui.colors.DownloadArtworkColorsJob;
import com.obrorix.player.radio.fm.ui.colors.DownloadArtworkColorsJob_MembersInjector;
import com.obrorix.player.radio.fm.ui.discover.DiscoverActivity;
import com.obrorix.player.radio.fm.ui.discover.DiscoverActivityMembersInjector;
import com.obrorix.player.radio.fm.ui.discover.DiscoverBaseFragment;
import com.obrorix.player.radio.fm.ui.discover.DiscoverBaseFragmentMembersInjector;
import com.obrorix.player.radio.fm.ui.discover.DiscoverFragment;
import com.obrorix.player.radio.fm.ui.discover.DiscoverFragmentMembersInjector;
import com.obrorix.player.radio.fm.ui.helper.NotificationHelper;
import com.obrorix.player.radio.fm.ui.navigation.NavigationFragment;
import com.obrorix.player.radio.fm.ui.navigation.NavigationFragment_MembersInjector;
import com.obrorix.player.radio.fm.ui.player.PlayerFragment;
import com.obrorix.player.radio.fm.ui.player.PlayerActivityMembersInjector;
import com.obrorix.player.radio.fm.ui.player.ShowNotesFragment;
import com.obrorix.player.radio.fm.ui.player.ShowNotesFragmentMembersInjector;
import com.obrorix.player.radio.fm.ui.player.SleepTimer;
import com.obrorix.player.radio.fm.ui.player.SleepTimerMembersInjector;
import com.obrorix.player.radio.fm.ui.player.UpNextFragment;
import com.obrorix.player.radio.fm.ui.player.UpNextFragmentMembersInjector;
import com.obrorix.player.radio.fm.ui.settings.AppearanceSettingsActivity;
import com.obrorix.player.radio.fm.ui.settings.AppearanceSettingsActivityMembersInjector;
import com.obrorix.player.radio.fm.ui.settings.AppearanceSettingsFragment;
import com.obrorix.player.radio.fm.ui.settings.SettingsFragmentMembersInjector;
import com.obrorix.player.radio.fm.ui.settings.AutoDownloadSettingsActivity;
import com.obrorix.player.radio.fm.ui.settings.AutoDownloadSettingsActivityMembersInjector;
import com.obrorix.player.radio.fm.ui.settings.AutoDownloadSettingsFragment;
import com.obrorix.player.radio.fm.ui.settings.AutoDownloadSettingsFragmentMembersInjector;
import com.obrorix.player.radio.fm.ui.settings.BasePodcastListActivity;
import com.obrorix.player.radio.fm.ui.settings.BasePodcastListActivityMembersInjector;
import com.obrorix.player.radio.fm.ui.settings.ExportSettingsActivity;
import com.obrorix.player.radio.fm.ui.settings.ExportSettingsActivityMembersInjector;
import com.obrorix.player.radio.fm.ui.settings.ExportSettingsFragment;
import com.obrorix.player.radio.fm.ui.settings.ExportSettingsFragmentMembersInjector;
import com.obrorix.player.radio.fm.ui.settings.HelpActivity;
import com.obrorix.player.radio.fm.ui.settings.HelpActivityMembersInjector;
import com.obrorix.player.radio.fm.ui.settings.HelpFragment;
import com.obrorix.player.radio.fm.ui.settings.HelpFragmentMembersInjector;
import com.obrorix.player.radio.fm.ui.settings.LicensesActivity;
import com.obrorix.player.radio.fm.ui.settings.LicensesActivityMembersInjector;
import com.obrorix.player.radio.fm.ui.settings.NotificationsSettingsActivity;
import com.obrorix.player.radio.fm.ui.settings.NotificationsSettingsActivityMembersInjector;
import com.obrorix.player.radio.fm.ui.settings.NotificationsSettingsFragment;
import com.obrorix.player.radio.fm.ui.settings.NotificationsSettingsFragmentMembersInjector;
import com.obrorix.player.radio.fm.ui.settings.PlaybackSettingsActivity;
import com.obrorix.player.radio.fm.ui.settings.PlaybackSettingsActivityMembersInjector;
import com.obrorix.player.radio.fm.ui.settings.PlaybackSettingsFragment;
import com.obrorix.player.radio.fm.ui.settings.PlaybackSettingsFragmentMembersInjector;
import com.obrorix.player.radio.fm.ui.settings.PlaylistEditActivity;
import com.obrorix.player.radio.fm.ui.settings.PlaylistEditActivityMembersInjector;
import com.obrorix.player.radio.fm.ui.settings.PlaylistEditPodcastsActivity;
import com.obrorix.player.radio.fm.ui.settings.PlaylistEditPodcastsActivity_MembersInjector;
import com.obrorix.player.radio.fm.ui.settings.PlaylistSettingsFragment;
import com.obrorix.player.radio.fm.ui.settings.PlaylistSettingsFragment_MembersInjector;
import com.obrorix.player.radio.fm.ui.settings.PodcastSettingsActivity;
import com.obrorix.player.radio.fm.ui.settings.PodcastSettingsActivityMembersInjector;
import com.obrorix.player.radio.fm.ui.settings.PodcastSettingsFragment;
import com.obrorix.player.radio.fm.ui.settings.PodcastSettingsFragmentMembersInjector;
import com.obrorix.player.radio.fm.ui.settings.SettingsActivity;
import com.obrorix.player.radio.fm.ui.settings.SettingsActivityMembersInjector;
import com.obrorix.player.radio.fm.ui.settings.SettingsContainerActivity;
import com.obrorix.player.radio.fm.ui.settings.SettingsContainerActivityMembersInjector;
import com.obrorix.player.radio.fm.ui.settings.StatsActivity;
import com.obrorix.player.radio.fm.ui.settings.StatsActivityMembersInjector;
import com.obrorix.player.radio.fm.ui.settings.StatsFragment;
import com.obrorix.player.radio.fm.ui.settings.StatsFragmentMembersInjector;
import com.obrorix.player.radio.fm.ui.settings.StorageSettingsActivity;
import com.obrorix.player.radio.fm.ui.settings.StorageSettingsActivityMembersInjector;
import com.obrorix.player.radio.fm.ui.settings.StorageSettingsFragment;
import com.obrorix.player.radio.fm.ui.settings.StorageSettingsFragment_MembersInjector;
import com.obrorix.player.radio.fm.ui.settings.SyncSettingsActivity;
import com.obrorix.player.radio.fm.ui.settings.SyncSettingsActivity_MembersInjector;
import com.obrorix.player.radio.fm.ui.settings.SyncSettingsFragment;
import com.obrorix.player.radio.fm.ui.settings.SyncSettingsFragmentMembersInjector;
import com.obrorix.player.radio.fm.ui.share.ShareListCreateActivity;
import com.obrorix.player.radio.fm.ui.share.ShareListCreateActivityMembersInjector;
import com.obrorix.player.radio.fm.ui.share.SharePodcastsFragment;
import com.obrorix.player.radio.fm.ui.share.SharePodcastsFragmentMembersInjector;
import com.obrorix.player.radio.fm.ui.sync.LoginActivity;
import com.obrorix.player.radio.fm.ui.sync.LoginActivityMembersInjector;
import com.obrorix.player.radio.fm.ui.sync.SyncSetupActivity;
import com.obrorix.player.radio.fm.ui.sync.SyncSetupActivityMembersInjector;
import com.obrorix.player.radio.fm.ui.sync.SyncSetupFragment;
import com.obrorix.player.radio.fm.ui.sync.SyncSetupFragmentMembersInjector;
import com.obrorix.player.radio.fm.ui.task.RefreshArtworkTask;
import com.obrorix.player.radio.fm.ui.task.RefreshArtworkTaskInjector;
import com.obrorix.player.radio.fm.ui.task.StorageLocationMigraterTask;
import com.obrorix.player.radio.fm.ui.task.StorageLocationMigraterTaskInjector;
import com.obrorix.player.radio.fm.ui.task.SubscribeToPodcastTask;
import com.obrorix.player.radio.fm.ui.task.SubscribeToPodcastTaskInjector;
import com.obrorix.player.radio.fm.ui.task.UnsubscribeFromPodcastTask;
import com.obrorix.player.radio.fm.ui.task.UnsubscribeFromPodcastTaskMembersInjector;
import com.obrorix.player.radio.fm.ui.widget.PodcastWidget;
import com.obrorix.player.radio.fm.ui.widget.PodcastWidgetMembersInjector;
import com.obrorix.player.radio.fm.wear.WearListener;
import com.obrorix.player.radio.fm.wear.WearListenerMembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

import au.com.cytera.events.EventBus;
import au.com.cytera.sqlite.DataAccess;

import okhttp3.OkHttpClient;

/**
 * Holds one field per provider or members injector. None is final because initialize assigns them
 * rather than the declarations, and each is written once, during construction, before any inject
 * call can reach it.
 */
public final class AppComponent implements AppInjector {
  /**
   * Injector for the application object; it receives 13 providers, more than any other injector
   * here except the one for BaseActivity.
   */
  private MembersInjector<PocketcastsApplication> applicationInjector;

  /**
   * Root of the graph: it is the only provider built from the ApplicationHolder, and every other
   * scoped provider below receives it directly.
   */
  private Provider<PocketcastsApplication> applicationProvider;

  /**
   * Single OkHttpClient shared by PodcastServer, ShareServer, DownloadArtworkColorsJob and
   * DownloadQueue, so connection settings made in one place apply to all four.
   */
  private Provider<OkHttpClient> okHttpClientProvider;

  /**
   * First of two SharedPreferences providers; the pair have the same type, so their order in the
   * Settings2 factory call is not checked by the compiler.
   */
  private Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Second SharedPreferences provider, built by a different factory from the one above and passed
   * to the Settings2 factory right after it.
   */
  private Provider<SharedPreferences> defaultPreferencesProvider;

  /**
   * Supplies Settings2. It is the dependency most often passed to the factories and injectors
   * below, so changes to how it is built reach nearly every injected class.
   */
  private Provider<Settings2> contextProvider;

  /**
   * Supplies PodcastServer, built from the shared OkHttpClient and Settings2.
   */
  private Provider<PodcastServer> networkProvider;

  /**
   * Supplies ListeningStats. It is the only provider handed to the BoostedAudioRenderer injector.
   */
  private Provider<ListeningStats> settingsManagerProvider;

  /**
   * Supplies the EventBus; it depends only on the application, so it can be created before any
   * store or player object.
   */
  private Provider<EventBus> clientProvider;

  /**
   * Supplies DataAccess, built from the application alone.
   */
  private Provider<DataAccess> apiProvider;

  /**
   * Supplies DownloadServiceManager, built from the application alone.
   */
  private Provider<DownloadServiceManager> downloadServiceProvider;

  /**
   * Supplies PodcastStore, which sits below EpisodeStore and PlaylistStore in the dependency
   * chain.
   */
  private Provider<PodcastStore> episodeManagerProvider;

  /**
   * Supplies FileStorage, built from Settings2 and the EventBus.
   */
  private Provider<FileStorage> dataStoreProvider;

  /**
   * Supplies EpisodeStore, which needs PodcastStore and FileStorage to exist first.
   */
  private Provider<EpisodeStore> podcastManagerProvider;

  /**
   * Supplies PlaylistStore, whose factory takes nine other providers and is itself a dependency of
   * most later factories and injectors.
   */
  private Provider<PlaylistStore> playlistManagerProvider;

  /**
   * Supplies the PlayerFactory type from the player package; the factory that builds it lives in
   * this package under the same simple name.
   */
  private Provider<PlayerFactory> playerProvider;

  /**
   * Supplies CastController, which depends only on the application.
   */
  private Provider<CastController> chromecastProvider;

  /**
   * Supplies PlaybackControls, built from the three stores, the EventBus and Settings2.
   */
  private Provider<PlaybackControls> syncServiceProvider;

  /**
   * Supplies PlayerWidgetUpdater; its consumers are PlaybackController, PodcastWidget and
   * AppearanceSettingsFragment.
   */
  private Provider<PlayerWidgetUpdater> imageLoaderProvider;

  /**
   * Supplies NotificationHelper; the PlaybackController factory is its only consumer in this
   * component.
   */
  private Provider<NotificationHelper> uiHelperProvider;

  /**
   * Supplies WakeLockHolder; the PlaybackController factory is its only consumer in this
   * component.
   */
  private Provider<WakeLockHolder> notificationManagerProvider;

  /**
   * Supplies UpNextQueue; the PlaybackController factory is its only consumer in this component.
   */
  private Provider<UpNextQueue> playbackProvider;

  /**
   * Supplies PlaybackController, the object with the most dependencies here; one instance is
   * shared by the services, activities, fragments, views, widget and wear listener that receive
   * it.
   */
  private Provider<PlaybackController> playerControlProvider;

  /**
   * Supplies PlaybackSyncReceiver; it is passed only to the application and BaseActivity
   * injectors.
   */
  private Provider<PlaybackSyncReceiver> authManagerProvider;

  private MembersInjector<PodcastService> serviceInjector;

  private MembersInjector<PlaybackService> playbackServiceInjector;

  /**
   * Supplies ColorManager, built from PlaylistStore and Settings2.
   */
  private Provider<ColorManager> viewModelProvider;

  /**
   * Supplies ShareServer; its consumers are the SharePodcastsFragment and DiscoverBaseFragment
   * injectors.
   */
  private Provider<ShareServer> episodeProvider;

  /**
   * Injector for StatsFragment; the field name does not follow the target type, so search by the
   * type when changing it.
   */
  private MembersInjector<StatsFragment> settingsInjector;

  private MembersInjector<EpisodeListFragment> fragmentInjector;

  private MembersInjector<PlayerFragment> playerFragmentInjector;

  private MembersInjector<PodcastSettingsFragment> preferenceInjector;

  private MembersInjector<SharePodcastsFragment> shareInjector;

  private MembersInjector<ShareListCreateActivity> shareListCreateActivityInjector;

  private MembersInjector<BaseActivity> baseInjector;

  private MembersInjector<DownloadArtworkColorsJob> dialogInjector;

  private MembersInjector<PodcastView> podcastViewInjector;

  private MembersInjector<EpisodeView> episodeViewInjector;

  private MembersInjector<OpmlImporter> opmlImporterInjector;

  private MembersInjector<VersionMigrationsTask> versionMigrationsTaskInjector;

  private MembersInjector<ShowNotesFragment> playerActivityInjector;

  private MembersInjector<UpNextFragment> playerSheetInjector;

  private MembersInjector<SubscribeToPodcastTask> subscribeToPodcastTaskInjector;

  private MembersInjector<RefreshArtworkTask> refreshArtworkTaskInjector;

  private MembersInjector<PodcastsFragment> podcastListInjector;

  private MembersInjector<DiscoverBaseFragment> discoverInjector;

  private MembersInjector<LoginActivity> loginActivityInjector;

  private MembersInjector<RefreshPodcastsTask> refreshPodcastsTaskInjector;

  private MembersInjector<ExportSettingsFragment> settingsListInjector;

  private MembersInjector<DownloadQueue> serviceHelperInjector;

  private MembersInjector<PlaylistSettingsFragment> settingsDialogInjector;

  private MembersInjector<NavigationFragment> navigationInjector;

  private MembersInjector<PlaylistEditPodcastsActivity> playlistEditPodcastsInjector;

  private MembersInjector<HelpFragment> settingsPageInjector;

  private MembersInjector<CustomFileManager> customFileManagerInjector;

  private MembersInjector<UnsubscribeFromPodcastTask> unsubscribeTaskInjector;

  private MembersInjector<StorageSettingsFragment> settingsItemInjector;

  private MembersInjector<PocketCastsMediaBrowserService> mediaBrowserServiceInjector;

  private MembersInjector<BasePodcastListActivity> settingsCategoryInjector;

  private MembersInjector<PodcastSettingsActivity> podcastSettingsInjector;

  private MembersInjector<NotificationsSettingsFragment> autoPlaySettingsInjector;

  private MembersInjector<PlaybackSettingsFragment> downloadSettingsInjector;

  private MembersInjector<DiscoverFragment> discoverItemInjector;

  private MembersInjector<SyncSettingsFragment> settingsPrefInjector;

  private MembersInjector<SyncSetupFragment> syncSetupFragmentInjector;

  private MembersInjector<AppearanceSettingsFragment> settingsFooterInjector;

  private MembersInjector<BootReceiver> bootReceiverInjector;

  private MembersInjector<StorageLocationMigraterTask> storageMigrationTaskInjector;

  private MembersInjector<EpisodeManager> dataSourceInjector;

  private MembersInjector<StatsActivity> statsActivityInjector;

  private MembersInjector<SettingsActivity> settingsActivityInjector;

  private MembersInjector<SettingsContainerActivity> settingsRowInjector;

  private MembersInjector<PlaybackSettingsActivity> playbackSettingsInjector;

  private MembersInjector<AppearanceSettingsActivity> appearanceSettingsInjector;

  private MembersInjector<AutoDownloadSettingsActivity> autoDownloadSettingsInjector;

  private MembersInjector<ExportSettingsActivity> exportSettingsInjector;

  private MembersInjector<NotificationsSettingsActivity> notificationsSettingsInjector;

  private MembersInjector<PlaylistEditActivity> playlistEditInjector;

  private MembersInjector<StorageSettingsActivity> storageSettingsInjector;

  private MembersInjector<SyncSettingsActivity> syncSettingsInjector;

  private MembersInjector<NotificationBroadcastReceiver> notificationReceiverInjector;

  private MembersInjector<DiscoverActivity> discoverFragmentInjector;

  private MembersInjector<SyncSetupActivity> syncSetupActivityInjector;

  private MembersInjector<HelpActivity> helpActivityInjector;

  private MembersInjector<PodcastWidget> podcastWidgetInjector;

  private MembersInjector<WearListener> wearListenerInjector;

  private MembersInjector<RefreshReceiver> refreshReceiverInjector;

  private MembersInjector<PlayerBroadcastReceiver> playerReceiverInjector;

  private MembersInjector<UpdateEpisodesFileDetails> updateDetailsInjector;

  private MembersInjector<AutoDownloadSettingsFragment> settingsAboutInjector;

  private MembersInjector<LicensesActivity> licensesActivityInjector;

  /**
   * Injector for BoostedAudioRenderer, which receives only the ListeningStats provider.
   */
  private MembersInjector<BoostedAudioRenderer> playerControllerInjector;

  private MembersInjector<SleepTimer> sleepTimerInjector;

  /**
   * Injector for PhoneStateReceiver, which receives only the EventBus provider.
   */
  private MembersInjector<PhoneStateReceiver> analyticsInjector;

  /**
   * Only Builder.build calls this. The assert runs only when assertions are enabled, so a null
   * builder otherwise fails on the first field read in initialize.
   */
  private AppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Returns a fresh Builder with both modules unset; setAppModule must be called before build or
   * build throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds the providers in dependency order. Each create call copies the current field values, so
   * a provider assigned after a call that uses it would be captured as null there. ScopedProvider
   * defers object creation to the first get, so no app object is built here, only the wiring.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Built from the ApplicationHolder; everything after this line depends on it, so it must stay
    // first.
    this.applicationProvider =
        dagger.internal.ScopedProvider.create(ApplicationProvider.create(builder.appModule));

    // Needs only the application; must precede PodcastServer, ShareServer and the two injectors
    // that take the client.
    this.okHttpClientProvider =
        dagger.internal.ScopedProvider.create(HttpClientProvider.create(builder.serviceModule, applicationProvider));

    // Needs only the application; feeds the Settings2 factory as its first preferences argument.
    this.sharedPreferencesProvider =
        dagger.internal.ScopedProvider.create(DefaultPreferencesFactory.create(builder.serviceModule, applicationProvider));

    // Needs only the application; feeds the Settings2 factory as its second preferences argument.
    this.defaultPreferencesProvider =
        dagger.internal.ScopedProvider.create(AppPreferencesFactory.create(builder.serviceModule, applicationProvider));

    // The two SharedPreferences providers go in this order; swapping them would still compile and
    // would hand Settings2 each store in the other's place.
    this.contextProvider =
        dagger.internal.ScopedProvider.create(SettingsFactory.create(
            builder.serviceModule, sharedPreferencesProvider, defaultPreferencesProvider, applicationProvider));

    // Needs the OkHttpClient and Settings2, both assigned above.
    this.networkProvider =
        dagger.internal.ScopedProvider.create(ServerClientProvider.create(
            builder.serviceModule, okHttpClientProvider, contextProvider, applicationProvider));

    // Needs PodcastServer and Settings2, so it must follow both.
    this.settingsManagerProvider =
        dagger.internal.ScopedProvider.create(AccountManagerProvider.create(builder.serviceModule, networkProvider, contextProvider, applicationProvider));

    // Independent of all other providers but the application; placed before the stores, which all
    // take it.
    this.clientProvider =
        dagger.internal.ScopedProvider.create(AnalyticsFactory.create(builder.serviceModule, applicationProvider));

    // Independent of all other providers but the application; the stores below receive it.
    this.apiProvider =
        dagger.internal.ScopedProvider.create(StorageFactory.create(builder.serviceModule, applicationProvider));

    // Independent of all other providers but the application; the stores, injectors and
    // PlaybackController below receive it.
    this.downloadServiceProvider =
        dagger.internal.ScopedProvider.create(ApiClientFactory.create(builder.serviceModule, applicationProvider));

    // First store in the chain; takes the EventBus, Settings2, DataAccess and
    // DownloadServiceManager, all assigned above.
    this.episodeManagerProvider =
        dagger.internal.ScopedProvider.create(PlaylistManagerFactory.create(
            builder.serviceModule,
            clientProvider,
            contextProvider,
            apiProvider,
            downloadServiceProvider,
            applicationProvider));

    // Takes Settings2 and the EventBus; must precede EpisodeStore and PlaylistStore, which both
    // take it.
    this.dataStoreProvider =
        dagger.internal.ScopedProvider.create(DatabaseFactory.create(
            builder.serviceModule, contextProvider, clientProvider, applicationProvider));

    // Takes PodcastStore and FileStorage, so it must come after both; seven providers in all.
    this.podcastManagerProvider =
        dagger.internal.ScopedProvider.create(DownloadManagerFactory.create(
            builder.serviceModule,
            episodeManagerProvider,
            clientProvider,
            contextProvider,
            dataStoreProvider,
            apiProvider,
            downloadServiceProvider,
            applicationProvider));

    // Takes EpisodeStore, PodcastStore and PodcastServer among nine providers; every later factory
    // that needs PlaylistStore must stay below this line.
    this.playlistManagerProvider =
        dagger.internal.ScopedProvider.create(PlaybackManagerFactory.create(
            builder.serviceModule,
            podcastManagerProvider,
            episodeManagerProvider,
                networkProvider,
                contextProvider,
                apiProvider,
                clientProvider,
                dataStoreProvider,
                downloadServiceProvider,
            applicationProvider));

    // The factory is named by its full package because the simple name PlayerFactory refers to the
    // imported player type in this file.
    this.playerProvider =
        dagger.internal.ScopedProvider.create(com.obrorix.player.radio.fm.di.PlayerFactory.create(builder.serviceModule, contextProvider, applicationProvider));

    // Independent of all other providers but the application; must precede the NotificationHelper,
    // UpNextQueue and PlaybackController factories.
    this.chromecastProvider =
        dagger.internal.ScopedProvider.create(CastManagerFactory.create(builder.serviceModule, applicationProvider));

    // Needs all three stores plus the EventBus and Settings2; must precede NotificationHelper and
    // PlaybackController.
    this.syncServiceProvider =
        dagger.internal.ScopedProvider.create(PlaybackServiceFactory.create(
            builder.serviceModule,
            episodeManagerProvider,
            playlistManagerProvider,
            podcastManagerProvider,
            clientProvider,
            contextProvider,
            applicationProvider));

    // Needs Settings2 and PlaylistStore.
    this.imageLoaderProvider =
        dagger.internal.ScopedProvider.create(SyncManagerProvider.create(
            builder.serviceModule, contextProvider, playlistManagerProvider, applicationProvider));

    // Needs CastController and PlaybackControls, so it sits after both.
    this.uiHelperProvider =
        dagger.internal.ScopedProvider.create(ViewHelperFactory.create(
            builder.serviceModule,
            contextProvider,
            playlistManagerProvider,
            chromecastProvider,
            syncServiceProvider,
            applicationProvider));

    // Independent of all other providers but the application.
    this.notificationManagerProvider =
        dagger.internal.ScopedProvider.create(SyncManagerFactory.create(builder.serviceModule, applicationProvider));

    // Needs EpisodeStore and CastController among its inputs.
    this.playbackProvider =
        dagger.internal.ScopedProvider.create(PlayerProvider.create(
            builder.serviceModule,
            contextProvider,
            apiProvider,
            clientProvider,
            podcastManagerProvider,
            chromecastProvider,
            applicationProvider));

    // Takes 15 providers, including every one assigned above it except the OkHttpClient,
    // PodcastServer, DownloadServiceManager and the two SharedPreferences providers, so it must
    // follow them all. Each argument has a distinct Provider type, so a reorder that mismatches
    // one fails to compile.
    this.playerControlProvider =
        dagger.internal.ScopedProvider.create(MediaPlayerFactory.create(
            builder.serviceModule,
            contextProvider,
            playlistManagerProvider,
            podcastManagerProvider,
            settingsManagerProvider,
            playerProvider,
            chromecastProvider,
            clientProvider,
            syncServiceProvider,
            applicationProvider,
            imageLoaderProvider,
            uiHelperProvider,
            dataStoreProvider,
            notificationManagerProvider,
            playbackProvider,
            episodeManagerProvider));

    // Needs PlaylistStore and the EventBus; must precede the application and BaseActivity
    // injectors.
    this.authManagerProvider =
        dagger.internal.ScopedProvider.create(PodcastManagerFactory.create(
            builder.serviceModule, playlistManagerProvider, clientProvider, applicationProvider));

    // Needs PlaylistStore and Settings2; must precede the many injectors that take it, starting
    // with the PodcastService one.
    this.viewModelProvider =
        dagger.internal.ScopedProvider.create(NavigatorFactory.create(
            builder.serviceModule, playlistManagerProvider, contextProvider, applicationProvider));

    // From here on the code builds members injectors. They are not scoped, but they hold the
    // scoped providers, so every injected target shares the same objects. The this. prefix on two
    // arguments changes nothing.
    this.applicationInjector =
        PocketcastsApplicationMembersInjector.create(
            settingsManagerProvider,
            networkProvider,
            this.playlistManagerProvider,
            podcastManagerProvider,
            contextProvider,
            dataStoreProvider,
            apiProvider,
            this.episodeManagerProvider,
            playerControlProvider,
            clientProvider,
            authManagerProvider,
            downloadServiceProvider,
            syncServiceProvider);

    // Gives PodcastService eleven providers, among them ColorManager, which must already be
    // assigned.
    this.serviceInjector =
        PodcastServiceMembersInjector.create(
            applicationProvider,
            contextProvider,
            podcastManagerProvider,
            playlistManagerProvider,
            episodeManagerProvider,
            clientProvider,
            settingsManagerProvider,
            networkProvider,
            dataStoreProvider,
            playerControlProvider,
            viewModelProvider);

    // Gives PlaybackService the PlaybackController, PlaybackControls, EventBus and Settings2
    // providers.
    this.playbackServiceInjector =
        PlaybackServiceMembersInjector.create(
            playerControlProvider, syncServiceProvider, clientProvider, contextProvider);

    // Gives StatsFragment ListeningStats, Settings2, FileStorage and the EventBus.
    this.settingsInjector =
        StatsFragmentMembersInjector.create(
            settingsManagerProvider, contextProvider, dataStoreProvider, clientProvider);

    // Gives EpisodeListFragment ten providers, including PlaybackController and CastController.
    this.fragmentInjector =
        EpisodeListFragmentMembersInjector.create(
            playlistManagerProvider,
            podcastManagerProvider,
            episodeManagerProvider,
            viewModelProvider,
            networkProvider,
            contextProvider,
            playerControlProvider,
            clientProvider,
            downloadServiceProvider,
            chromecastProvider);

    // The PlayerFragment injector comes from a class named for an activity; it receives eight
    // providers, ListeningStats among them.
    this.playerFragmentInjector =
        PlayerActivityMembersInjector.create(
            settingsManagerProvider,
            viewModelProvider,
            contextProvider,
            playerControlProvider,
            podcastManagerProvider,
            playlistManagerProvider,
            clientProvider,
            chromecastProvider);

    // Gives PodcastSettingsFragment PlaylistStore, EpisodeStore and PlaybackController.
    this.preferenceInjector =
        PodcastSettingsFragmentMembersInjector.create(
            playlistManagerProvider, podcastManagerProvider, playerControlProvider);

    // ShareServer is created here, after several injectors that do not use it. It must stay above
    // the SharePodcastsFragment and DiscoverBaseFragment injectors, which capture it.
    this.episodeProvider =
        dagger.internal.ScopedProvider.create(ServerApiProvider.create(
            builder.serviceModule, okHttpClientProvider, contextProvider, applicationProvider));

    // Gives SharePodcastsFragment PlaylistStore, ShareServer and Settings2.
    this.shareInjector =
        SharePodcastsFragmentMembersInjector.create(
            playlistManagerProvider, episodeProvider, contextProvider);

    // Gives ShareListCreateActivity only Settings2.
    this.shareListCreateActivityInjector =
        ShareListCreateActivityMembersInjector.create(contextProvider);

    // Gives BaseActivity 13 providers, including PlaybackSyncReceiver, which otherwise goes only
    // to the application injector.
    this.baseInjector =
        BaseActivityMembersInjector.create(
            playlistManagerProvider,
            podcastManagerProvider,
            viewModelProvider,
            contextProvider,
            networkProvider,
            episodeManagerProvider,
            dataStoreProvider,
            downloadServiceProvider,
            playerControlProvider,
            authManagerProvider,
            syncServiceProvider,
            clientProvider,
            chromecastProvider);

    // Gives DownloadArtworkColorsJob the OkHttpClient directly, alongside PlaylistStore, the
    // EventBus and ColorManager.
    this.dialogInjector =
        DownloadArtworkColorsJob_MembersInjector.create(
            playlistManagerProvider, okHttpClientProvider, clientProvider, viewModelProvider);

    // Gives PodcastView five providers, including PodcastServer and ColorManager.
    this.podcastViewInjector =
        PodcastViewMembersInjector.create(
            playlistManagerProvider,
            podcastManagerProvider,
            viewModelProvider,
            networkProvider,
            contextProvider);

    // Gives EpisodeView the same ten providers as EpisodeListFragment, in a different argument
    // order.
    this.episodeViewInjector =
        EpisodeViewMembersInjector.create(
            playlistManagerProvider,
            podcastManagerProvider,
            episodeManagerProvider,
            viewModelProvider,
            networkProvider,
            contextProvider,
            playerControlProvider,
            downloadServiceProvider,
            chromecastProvider,
            clientProvider);

    // Gives OpmlImporter the stores, PodcastServer, FileStorage, the EventBus and ColorManager.
    this.opmlImporterInjector =
        OpmlImporterInjector.create(
            playlistManagerProvider,
            podcastManagerProvider,
            networkProvider,
            dataStoreProvider,
            clientProvider,
            viewModelProvider);

    // Gives VersionMigrationsTask PlaylistStore, Settings2 and FileStorage.
    this.versionMigrationsTaskInjector =
        VersionMigrationsTaskMembersInjector.create(
            playlistManagerProvider, contextProvider, dataStoreProvider);

    // Gives ShowNotesFragment seven providers, including PodcastServer and PlaybackController.
    this.playerActivityInjector =
        ShowNotesFragmentMembersInjector.create(
            viewModelProvider,
            networkProvider,
            podcastManagerProvider,
            playlistManagerProvider,
            contextProvider,
            playerControlProvider,
            clientProvider);

    // Gives UpNextFragment six providers; unlike ShowNotesFragment it does not receive
    // PodcastServer.
    this.playerSheetInjector =
        UpNextFragmentMembersInjector.create(
            viewModelProvider,
            podcastManagerProvider,
            playlistManagerProvider,
            contextProvider,
            playerControlProvider,
            clientProvider);

    // Gives SubscribeToPodcastTask PlaylistStore, PodcastServer, the EventBus and ColorManager.
    this.subscribeToPodcastTaskInjector =
        SubscribeToPodcastTaskInjector.create(
            playlistManagerProvider, networkProvider, clientProvider, viewModelProvider);

    // Gives RefreshArtworkTask Settings2, PlaylistStore, the EventBus and ColorManager.
    this.refreshArtworkTaskInjector =
        RefreshArtworkTaskInjector.create(
            contextProvider, playlistManagerProvider, clientProvider, viewModelProvider);

    // Gives PodcastsFragment the EventBus, two stores, Settings2 and CastController.
    this.podcastListInjector =
        PodcastsFragmentMembersInjector.create(
            clientProvider,
            playlistManagerProvider,
            podcastManagerProvider,
            contextProvider,
            chromecastProvider);

    // Gives DiscoverBaseFragment both servers, PodcastServer and ShareServer, along with five
    // other providers.
    this.discoverInjector =
        DiscoverBaseFragmentMembersInjector.create(
            contextProvider,
            viewModelProvider,
            playlistManagerProvider,
            clientProvider,
            networkProvider,
            episodeProvider,
            playerControlProvider);

    // Gives LoginActivity PodcastServer, PlaylistStore and Settings2.
    this.loginActivityInjector =
        LoginActivityMembersInjector.create(networkProvider, playlistManagerProvider, contextProvider);

    // Gives RefreshPodcastsTask nine providers, spanning the stores, FileStorage,
    // PlaybackController and DownloadServiceManager.
    this.refreshPodcastsTaskInjector =
        RefreshPodcastsTaskInjector.create(
            networkProvider,
            playlistManagerProvider,
            episodeManagerProvider,
            contextProvider,
            clientProvider,
            dataStoreProvider,
            playerControlProvider,
            podcastManagerProvider,
            downloadServiceProvider);

    // Gives ExportSettingsFragment PodcastServer, Settings2, PlaylistStore and the EventBus.
    this.settingsListInjector =
        ExportSettingsFragmentMembersInjector.create(
            networkProvider, contextProvider, playlistManagerProvider, clientProvider);

    // The DownloadQueue injector comes from a class named for a player service; it receives nine
    // providers, the OkHttpClient among them.
    this.serviceHelperInjector =
        PlayerServiceMembersInjector.create(
            networkProvider,
            okHttpClientProvider,
            playlistManagerProvider,
            episodeManagerProvider,
            podcastManagerProvider,
            contextProvider,
            dataStoreProvider,
            playerControlProvider,
            clientProvider);

    // Gives PlaylistSettingsFragment PodcastStore, the EventBus, EpisodeStore and
    // PlaybackController.
    this.settingsDialogInjector =
        PlaylistSettingsFragment_MembersInjector.create(
            episodeManagerProvider, clientProvider, podcastManagerProvider, playerControlProvider);

    // Gives NavigationFragment six providers, including all three stores.
    this.navigationInjector =
        NavigationFragment_MembersInjector.create(
            episodeManagerProvider,
            playlistManagerProvider,
            podcastManagerProvider,
            contextProvider,
            playerControlProvider,
            clientProvider);

    // Gives PlaylistEditPodcastsActivity PlaylistStore, PodcastStore and Settings2.
    this.playlistEditPodcastsInjector =
        PlaylistEditPodcastsActivity_MembersInjector.create(
            playlistManagerProvider, episodeManagerProvider, contextProvider);

    // Gives HelpFragment seven providers, including FileStorage and DownloadServiceManager.
    this.settingsPageInjector =
        HelpFragmentMembersInjector.create(
            playlistManagerProvider,
            podcastManagerProvider,
            episodeManagerProvider,
            contextProvider,
            dataStoreProvider,
            playerControlProvider,
            downloadServiceProvider);

    // Gives CustomFileManager two stores, FileStorage, PlaybackController and the EventBus.
    this.customFileManagerInjector =
        CustomFileManagerInjector.create(
            playlistManagerProvider,
            podcastManagerProvider,
            dataStoreProvider,
            playerControlProvider,
            clientProvider);

    // Gives UnsubscribeFromPodcastTask only PlaylistStore and PlaybackController.
    this.unsubscribeTaskInjector =
        UnsubscribeFromPodcastTaskMembersInjector.create(playlistManagerProvider, playerControlProvider);

    // Gives StorageSettingsFragment five providers, including FileStorage.
    this.settingsItemInjector =
        StorageSettingsFragment_MembersInjector.create(
            playlistManagerProvider,
            podcastManagerProvider,
            playerControlProvider,
            contextProvider,
            dataStoreProvider);

    // Gives PocketCastsMediaBrowserService all three stores, PlaybackControls, PlaybackController
    // and Settings2.
    this.mediaBrowserServiceInjector =
        ServiceMembersInjector.create(
            playlistManagerProvider,
            podcastManagerProvider,
            episodeManagerProvider,
            syncServiceProvider,
            playerControlProvider,
            contextProvider);

    // Gives BasePodcastListActivity PlaylistStore, PodcastStore and Settings2.
    this.settingsCategoryInjector =
        BasePodcastListActivityMembersInjector.create(
            playlistManagerProvider, episodeManagerProvider, contextProvider);

    // Gives NotificationsSettingsFragment PlaylistStore and Settings2.
    this.autoPlaySettingsInjector =
        NotificationsSettingsFragmentMembersInjector.create(playlistManagerProvider, contextProvider);

    // Gives PlaybackSettingsFragment only Settings2.
    this.downloadSettingsInjector =
        PlaybackSettingsFragmentMembersInjector.create(contextProvider);

    // Gives DiscoverFragment Settings2 and CastController.
    this.discoverItemInjector =
        DiscoverFragmentMembersInjector.create(contextProvider, chromecastProvider);

    // Gives SyncSettingsFragment Settings2, PlaylistStore and the EventBus.
    this.settingsPrefInjector =
        SyncSettingsFragmentMembersInjector.create(contextProvider, playlistManagerProvider, clientProvider);

    this.syncSetupFragmentInjector =
        SyncSetupFragmentMembersInjector.create(contextProvider);

    // The AppearanceSettingsFragment injector comes from a generically named settings class; it
    // receives six providers, PlayerWidgetUpdater among them.
    this.settingsFooterInjector =
        SettingsFragmentMembersInjector.create(
            contextProvider,
            playerControlProvider,
            playlistManagerProvider,
            imageLoaderProvider,
            dataStoreProvider,
            clientProvider);

    // Gives BootReceiver PlaylistStore and Settings2.
    this.bootReceiverInjector =
        BootReceiverMembersInjector.create(playlistManagerProvider, contextProvider);

    // Gives StorageLocationMigraterTask FileStorage, two stores and the EventBus.
    this.storageMigrationTaskInjector =
        StorageLocationMigraterTaskInjector.create(
            dataStoreProvider, playlistManagerProvider, podcastManagerProvider, clientProvider);

    // Gives EpisodeManager only Settings2, through a generically named injector factory.
    this.dataSourceInjector =
        MembersInjectorFactory.create(contextProvider);

    // This and the settings-activity injectors below receive only Settings2.
    this.statsActivityInjector =
        StatsActivityMembersInjector.create(contextProvider);

    this.settingsActivityInjector =
        SettingsActivityMembersInjector.create(contextProvider);

    this.settingsRowInjector =
        SettingsContainerActivityMembersInjector.create(contextProvider);

    this.playbackSettingsInjector =
        PlaybackSettingsActivityMembersInjector.create(contextProvider);

    this.appearanceSettingsInjector =
        AppearanceSettingsActivityMembersInjector.create(contextProvider);

    this.autoDownloadSettingsInjector =
        AutoDownloadSettingsActivityMembersInjector.create(contextProvider);

    this.exportSettingsInjector =
        ExportSettingsActivityMembersInjector.create(contextProvider);

    this.notificationsSettingsInjector =
        NotificationsSettingsActivityMembersInjector.create(contextProvider);

    this.playlistEditInjector =
        PlaylistEditActivityMembersInjector.create(contextProvider);

    this.podcastSettingsInjector =
        PodcastSettingsActivityMembersInjector.create(contextProvider);

    this.storageSettingsInjector =
        StorageSettingsActivityMembersInjector.create(contextProvider);

    this.syncSettingsInjector =
        SyncSettingsActivity_MembersInjector.create(contextProvider);

    // Gives NotificationBroadcastReceiver Settings2, EpisodeStore, DownloadServiceManager and
    // PlaybackController.
    this.notificationReceiverInjector =
        NotificationReceiverMembersInjector.create(
            contextProvider, podcastManagerProvider, downloadServiceProvider, playerControlProvider);

    // Gives DiscoverActivity PlaylistStore, Settings2 and the EventBus.
    this.discoverFragmentInjector =
        DiscoverActivityMembersInjector.create(playlistManagerProvider, contextProvider, clientProvider);

    this.syncSetupActivityInjector =
        SyncSetupActivityMembersInjector.create(contextProvider);

    this.helpActivityInjector =
        HelpActivityMembersInjector.create(contextProvider);

    // Gives PodcastWidget PlayerWidgetUpdater and PlaybackController, the same two objects
    // PlaybackController itself shares.
    this.podcastWidgetInjector =
        PodcastWidgetMembersInjector.create(imageLoaderProvider, playerControlProvider);

    // Gives WearListener PlaybackController and EpisodeStore.
    this.wearListenerInjector =
        WearListenerMembersInjector.create(playerControlProvider, podcastManagerProvider);

    // Gives RefreshReceiver only PlaylistStore.
    this.refreshReceiverInjector =
        RefreshReceiverMembersInjector.create(playlistManagerProvider);

    // Gives PlayerBroadcastReceiver only PlaylistStore.
    this.playerReceiverInjector =
        PlayerBroadcastReceiver_MembersInjector.create(playlistManagerProvider);

    // Gives UpdateEpisodesFileDetails EpisodeStore and the EventBus.
    this.updateDetailsInjector =
        UpdateEpisodesFileDetailsInjector.create(podcastManagerProvider, clientProvider);

    // Gives AutoDownloadSettingsFragment only PlaylistStore.
    this.settingsAboutInjector =
        AutoDownloadSettingsFragmentMembersInjector.create(playlistManagerProvider);

    this.licensesActivityInjector =
        LicensesActivityMembersInjector.create(contextProvider);

    // Gives BoostedAudioRenderer only ListeningStats.
    this.playerControllerInjector =
        BoostedAudioRenderer_MembersInjector.create(settingsManagerProvider);

    // Gives SleepTimer PlaybackController and the EventBus.
    this.sleepTimerInjector =
        SleepTimerMembersInjector.create(playerControlProvider, clientProvider);

    // Last assignment; once it runs, every field used by the inject overloads is set.
    this.analyticsInjector =
        PhoneStateReceiverInjector.create(clientProvider);
  }

  /**
   * Fills the application's fields from the shared providers; calling it again on the same object
   * fills them again.
   */
  @Override
  public void inject(PocketcastsApplication app) {
    applicationInjector.injectMembers(app);
  }

  @Override
  public void inject(PodcastService service) {
    serviceInjector.injectMembers(service);
  }

  /**
   * PlaybackService and the media browser service get the same PlaybackController instance, since
   * its provider is scoped.
   */
  @Override
  public void inject(PlaybackService service) {
    playbackServiceInjector.injectMembers(service);
  }

  @Override
  public void inject(StatsFragment fragment) {
    settingsInjector.injectMembers(fragment);
  }

  @Override
  public void inject(EpisodeListFragment episodeListFragment) {
    fragmentInjector.injectMembers(episodeListFragment);
  }

  @Override
  public void inject(PlayerFragment playerFragment) {
    playerFragmentInjector.injectMembers(playerFragment);
  }

  @Override
  public void inject(PodcastSettingsFragment podcastSettingsFragment) {
    preferenceInjector.injectMembers(podcastSettingsFragment);
  }

  @Override
  public void inject(SharePodcastsFragment sharePodcastsFragment) {
    shareInjector.injectMembers(sharePodcastsFragment);
  }

  @Override
  public void inject(ShareListCreateActivity shareListCreateActivity) {
    shareListCreateActivityInjector.injectMembers(shareListCreateActivity);
  }

  /**
   * Subclasses of BaseActivity are filled through this overload when passed with that static type.
   */
  @Override
  public void inject(BaseActivity baseActivity) {
    baseInjector.injectMembers(baseActivity);
  }

  @Override
  public void inject(DownloadArtworkColorsJob downloadArtworkColorsJob) {
    dialogInjector.injectMembers(downloadArtworkColorsJob);
  }

  @Override
  public void inject(PodcastView podcastView) {
    podcastViewInjector.injectMembers(podcastView);
  }

  @Override
  public void inject(EpisodeView episodeView) {
    episodeViewInjector.injectMembers(episodeView);
  }

  @Override
  public void inject(OpmlImporter opmlImporter) {
    opmlImporterInjector.injectMembers(opmlImporter);
  }

  @Override
  public void inject(VersionMigrationsTask versionMigrationsTask) {
    versionMigrationsTaskInjector.injectMembers(versionMigrationsTask);
  }

  @Override
  public void inject(ShowNotesFragment playerActivityFragment) {
    playerActivityInjector.injectMembers(playerActivityFragment);
  }

  @Override
  public void inject(UpNextFragment upNextFragment) {
    playerSheetInjector.injectMembers(upNextFragment);
  }

  @Override
  public void inject(SubscribeToPodcastTask subscribeToPodcastTask) {
    subscribeToPodcastTaskInjector.injectMembers(subscribeToPodcastTask);
  }

  @Override
  public void inject(RefreshArtworkTask refreshArtworkTask) {
    refreshArtworkTaskInjector.injectMembers(refreshArtworkTask);
  }

  @Override
  public void inject(PodcastsFragment podcastsFragment) {
    podcastListInjector.injectMembers(podcastsFragment);
  }

  @Override
  public void inject(DiscoverBaseFragment discoverBaseFragment) {
    discoverInjector.injectMembers(discoverBaseFragment);
  }

  @Override
  public void inject(LoginActivity loginActivity) {
    loginActivityInjector.injectMembers(loginActivity);
  }

  @Override
  public void inject(RefreshPodcastsTask refreshPodcastsTask) {
    refreshPodcastsTaskInjector.injectMembers(refreshPodcastsTask);
  }

  @Override
  public void inject(ExportSettingsFragment settingsListFragment) {
    settingsListInjector.injectMembers(settingsListFragment);
  }

  /**
   * Uses the injector named for a player service, which holds the DownloadQueue's providers.
   */
  @Override
  public void inject(DownloadQueue downloadQueue) {
    serviceHelperInjector.injectMembers(downloadQueue);
  }

  @Override
  public void inject(PlaylistSettingsFragment playlistSettingsFragment) {
    settingsDialogInjector.injectMembers(playlistSettingsFragment);
  }

  @Override
  public void inject(NavigationFragment navigationFragment) {
    navigationInjector.injectMembers(navigationFragment);
  }

  @Override
  public void inject(HelpFragment helpFragment) {
    settingsPageInjector.injectMembers(helpFragment);
  }

  @Override
  public void inject(CustomFileManager customFileManager) {
    customFileManagerInjector.injectMembers(customFileManager);
  }

  @Override
  public void inject(UnsubscribeFromPodcastTask unsubscribeFromPodcastTask) {
    unsubscribeTaskInjector.injectMembers(unsubscribeFromPodcastTask);
  }

  @Override
  public void inject(StorageSettingsFragment settingsCategoryFragment) {
    settingsItemInjector.injectMembers(settingsCategoryFragment);
  }

  @Override
  public void inject(PocketCastsMediaBrowserService pocketCastsMediaBrowserService) {
    mediaBrowserServiceInjector.injectMembers(pocketCastsMediaBrowserService);
  }

  @Override
  public void inject(BasePodcastListActivity basePodcastListActivity) {
    settingsCategoryInjector.injectMembers(basePodcastListActivity);
  }

  @Override
  public void inject(NotificationsSettingsFragment autoPlaySettingsFragment) {
    autoPlaySettingsInjector.injectMembers(autoPlaySettingsFragment);
  }

  @Override
  public void inject(PlaybackSettingsFragment downloadSettingsFragment) {
    downloadSettingsInjector.injectMembers(downloadSettingsFragment);
  }

  @Override
  public void inject(DiscoverFragment discoverFragment) {
    discoverItemInjector.injectMembers(discoverFragment);
  }

  @Override
  public void inject(SyncSettingsFragment settingsPageFragment) {
    settingsPrefInjector.injectMembers(settingsPageFragment);
  }

  @Override
  public void inject(SyncSetupFragment syncSetupFragment) {
    syncSetupFragmentInjector.injectMembers(syncSetupFragment);
  }

  @Override
  public void inject(AppearanceSettingsFragment appearanceSettingsFragment) {
    settingsFooterInjector.injectMembers(appearanceSettingsFragment);
  }

  @Override
  public void inject(BootReceiver bootReceiver) {
    bootReceiverInjector.injectMembers(bootReceiver);
  }

  @Override
  public void inject(StorageLocationMigraterTask storageLocationMigraterTask) {
    storageMigrationTaskInjector.injectMembers(storageLocationMigraterTask);
  }

  /**
   * Uses the injector built by MembersInjectorFactory, which receives only Settings2.
   */
  @Override
  public void inject(EpisodeManager episodeManager) {
    dataSourceInjector.injectMembers(episodeManager);
  }

  @Override
  public void inject(StatsActivity statsActivity) {
    statsActivityInjector.injectMembers(statsActivity);
  }

  @Override
  public void inject(SettingsActivity settingsActivity) {
    settingsActivityInjector.injectMembers(settingsActivity);
  }

  @Override
  public void inject(SettingsContainerActivity settingsContainerActivity) {
    settingsRowInjector.injectMembers(settingsContainerActivity);
  }

  @Override
  public void inject(PlaybackSettingsActivity playbackSettingsActivity) {
    playbackSettingsInjector.injectMembers(playbackSettingsActivity);
  }

  @Override
  public void inject(NotificationBroadcastReceiver notificationBroadcastReceiver) {
    notificationReceiverInjector.injectMembers(notificationBroadcastReceiver);
  }

  @Override
  public void inject(DiscoverActivity discoverActivity) {
    discoverFragmentInjector.injectMembers(discoverActivity);
  }

  @Override
  public void inject(SyncSetupActivity syncSetupActivity) {
    syncSetupActivityInjector.injectMembers(syncSetupActivity);
  }

  @Override
  public void inject(HelpActivity helpActivity) {
    helpActivityInjector.injectMembers(helpActivity);
  }

  /**
   * The widget and PlaybackController share one PlayerWidgetUpdater through the scoped provider.
   */
  @Override
  public void inject(PodcastWidget podcastWidget) {
    podcastWidgetInjector.injectMembers(podcastWidget);
  }

  @Override
  public void inject(WearListener wearListener) {
    wearListenerInjector.injectMembers(wearListener);
  }

  @Override
  public void inject(RefreshReceiver refreshReceiver) {
    refreshReceiverInjector.injectMembers(refreshReceiver);
  }

  @Override
  public void inject(PlayerBroadcastReceiver playerBroadcastReceiver) {
    playerReceiverInjector.injectMembers(playerBroadcastReceiver);
  }

  @Override
  public void inject(UpdateEpisodesFileDetails updateEpisodesFileDetails) {
    updateDetailsInjector.injectMembers(updateEpisodesFileDetails);
  }

  @Override
  public void inject(AutoDownloadSettingsFragment aboutSettingsFragment) {
    settingsAboutInjector.injectMembers(aboutSettingsFragment);
  }

  @Override
  public void inject(LicensesActivity licensesActivity) {
    licensesActivityInjector.injectMembers(licensesActivity);
  }

  /**
   * Fills the renderer with the shared ListeningStats instance.
   */
  @Override
  public void inject(BoostedAudioRenderer playerController) {
    playerControllerInjector.injectMembers(playerController);
  }

  @Override
  public void inject(SleepTimer sleepTimer) {
    sleepTimerInjector.injectMembers(sleepTimer);
  }

  @Override
  public void inject(PhoneStateReceiver phoneStateReceiver) {
    analyticsInjector.injectMembers(phoneStateReceiver);
  }

  /**
   * Collects the two modules before construction; each build call makes a new component with its
   * own set of scoped objects. For example, building twice yields two separate PlaybackController
   * instances.
   */
  public static final class Builder {
    /**
     * Required module; it is the sole source of the application provider.
     */
    private ApplicationHolder appModule;

    /**
     * Module passed to every factory except the application provider's; build supplies a default
     * when none is set.
     */
    private AppModule serviceModule;

    /**
     * Private so that builder() is the only way to obtain one.
     */
    private Builder() {
    }

    /**
     * Returns the component as AppInjector, so callers reach only the inject methods.
     */
    @SuppressWarnings("unchecked")
    public AppInjector build() {
      // The ApplicationHolder has no default, so a missing one stops construction with an error
      // naming that class.
      if (appModule == null) {
        throw new IllegalStateException(ApplicationHolder.class.getCanonicalName() + " must be set");
      }
      // A missing AppModule is replaced with a new instance rather than rejected, and the
      // replacement is kept on this builder.
      if (serviceModule == null) {
        this.serviceModule = new AppModule();
      }
      // Passes this builder to the constructor, which reads both modules during initialize.
      return new AppComponent(this);
    }

    /**
     * Stores the required module and returns this builder for chaining; a later call replaces the
     * earlier value.
     */
    @SuppressWarnings("unchecked")
    public Builder setAppModule(ApplicationHolder appModule) {
      // checkNotNull throws at once on null, so build's own null test is reached only when this
      // setter was never called.
      this.appModule = dagger.internal.Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Optional setter; without it build uses a default AppModule.
     */
    @SuppressWarnings("unchecked")
    public Builder setServiceModule(AppModule serviceModule) {
      // Rejects null here, so a null can never replace the default that build would supply.
      this.serviceModule = dagger.internal.Preconditions.checkNotNull(serviceModule);
      return this;
    }
  }
}
