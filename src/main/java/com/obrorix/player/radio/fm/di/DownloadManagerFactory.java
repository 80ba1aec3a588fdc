/*
 * Produces an EpisodeStore by gathering seven values from providers, a PodcastStore, the EventBus,
 * Settings2, a FileStorage, a DataAccess, a DownloadServiceManager and the application, and
 * handing them to AppModule.provideEpisodeManager. The constructor and create take the providers
 * in the same order as the module call. provideDownloadManager asks all seven providers again on
 * every get(), so each request pays for whatever those providers do.
 */
package com.obrorix.player.radio.fm.di;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DownloadManagerFactory implements Factory {
  private final AppModule module;

  private final Provider<com.obrorix.player.radio.fm.manager.PodcastStore> playlistManager;

  private final Provider<au.com.cytera.events.EventBus> analytics;

  private final Provider<Settings2> settings;

  private final Provider<com.obrorix.player.radio.fm.data.FileStorage> database;

  private final Provider<au.com.cytera.sqlite.DataAccess> storage;

  private final Provider<com.obrorix.player.radio.fm.service.DownloadServiceManager> apiClient;

  private final Provider<PocketcastsApplication> application;

  @Override
  public Object get() {
    return provideDownloadManager();
  }

  /**
   * Each parameter is asserted non-null before it is stored; the asserts run only with assertions
   * enabled, so otherwise a null provider shows up later as a NullPointerException in
   * provideDownloadManager.
   */
  public DownloadManagerFactory(
      AppModule module,
      Provider<com.obrorix.player.radio.fm.manager.PodcastStore> playlistManager,
      Provider<au.com.cytera.events.EventBus> analytics,
      Provider<Settings2> settings,
      Provider<com.obrorix.player.radio.fm.data.FileStorage> database,
      Provider<au.com.cytera.sqlite.DataAccess> storage,
      Provider<com.obrorix.player.radio.fm.service.DownloadServiceManager> apiClient,
      Provider<PocketcastsApplication> application) {  assert module != null;
    this.module = module;
    assert playlistManager != null;
    this.playlistManager = playlistManager;
    assert analytics != null;
    this.analytics = analytics;
    assert settings != null;
    this.settings = settings;
    assert database != null;
    this.database = database;
    assert storage != null;
    this.storage = storage;
    assert apiClient != null;
    this.apiClient = apiClient;
    assert application != null;
    this.application = application;
  }

  public com.obrorix.player.radio.fm.manager.EpisodeStore provideDownloadManager() {
    // Providers are called left to right, from playlistManager to application. A
    // NullPointerException from checkNotNull means provideEpisodeManager itself returned null; a
    // provider that returns null is not checked here and its null is passed straight into the
    // module.
    return Preconditions.checkNotNull(
    module.provideEpisodeManager(playlistManager.get(), analytics.get(), settings.get(), database.get(), storage.get(), apiClient.get(), application.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<com.obrorix.player.radio.fm.manager.EpisodeStore> create(
      AppModule module,
      Provider<com.obrorix.player.radio.fm.manager.PodcastStore> playlistManager,
      Provider<au.com.cytera.events.EventBus> analytics,
      Provider<Settings2> settings,
      Provider<com.obrorix.player.radio.fm.data.FileStorage> database,
      Provider<au.com.cytera.sqlite.DataAccess> storage,
      Provider<com.obrorix.player.radio.fm.service.DownloadServiceManager> apiClient,
      Provider<PocketcastsApplication> application) {
    return new DownloadManagerFactory(module, playlistManager, analytics, settings, database, storage, apiClient, application);
  }
}
