/*
 * Builds a PodcastStore from five provided values, the EventBus, Settings2, a DataAccess, a
 * DownloadServiceManager and the application, handed in that order to
 * AppModule.provideSyncManagerCore. The DataAccess and DownloadServiceManager are the types
 * StorageFactory and ApiClientFactory produce. The resulting PodcastStore is an input to
 * DownloadManagerFactory, MediaPlayerFactory and PlaybackServiceFactory.
 */
package com.obrorix.player.radio.fm.di;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PlaylistManagerFactory implements Factory {
  private final AppModule module;

  private final Provider<au.com.cytera.events.EventBus> analytics;

  private final Provider<Settings2> settings;

  private final Provider<au.com.cytera.sqlite.DataAccess> storage;

  private final Provider<com.obrorix.player.radio.fm.service.DownloadServiceManager> apiClient;

  private final Provider<PocketcastsApplication> application;

  @Override
  public Object get() {
    return providePlaylistManager();
  }

  /**
   * The null checks are assert statements, active only with assertions enabled; with them off, a
   * null provider is kept and fails on the first get().
   */
  public PlaylistManagerFactory(
      AppModule module,
      Provider<au.com.cytera.events.EventBus> analytics,
      Provider<Settings2> settings,
      Provider<au.com.cytera.sqlite.DataAccess> storage,
      Provider<com.obrorix.player.radio.fm.service.DownloadServiceManager> apiClient,
      Provider<PocketcastsApplication> application) {  assert module != null;
    this.module = module;
    assert analytics != null;
    this.analytics = analytics;
    assert settings != null;
    this.settings = settings;
    assert storage != null;
    this.storage = storage;
    assert apiClient != null;
    this.apiClient = apiClient;
    assert application != null;
    this.application = application;
  }

  public com.obrorix.player.radio.fm.manager.PodcastStore providePlaylistManager() {
    // Each call asks all five providers again, and nothing here caches the PodcastStore. Sharing
    // one instance therefore depends on the module or on how this factory is wrapped.
    return Preconditions.checkNotNull(
    module.provideSyncManagerCore(analytics.get(), settings.get(), storage.get(), apiClient.get(), application.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<com.obrorix.player.radio.fm.manager.PodcastStore> create(
      AppModule module,
      Provider<au.com.cytera.events.EventBus> analytics,
      Provider<Settings2> settings,
      Provider<au.com.cytera.sqlite.DataAccess> storage,
      Provider<com.obrorix.player.radio.fm.service.DownloadServiceManager> apiClient,
      Provider<PocketcastsApplication> application) {
    return new PlaylistManagerFactory(module, analytics, settings, storage, apiClient, application);
  }
}
