/*
 * Dagger factory that hands nine provider values to AppModule.provideUserManager and returns the
 * PlaylistStore it builds. The static create and the public constructor produce the same object.
 * get delegates to providePlaybackManager, which keeps nothing, so every get means one more
 * provideUserManager call. A null result from the module becomes a NullPointerException rather
 * than a returned null.
 */
package com.obrorix.player.radio.fm.di;

import au.com.cytera.sqlite.DataAccess;
import au.com.cytera.events.EventBus;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;

/**
 * Builds the PlaylistStore through AppModule.provideUserManager. Dependencies are pulled from
 * their providers only when a value is requested, not when the factory is built.
 */
public final  class PlaybackManagerFactory
  implements dagger.internal.Factory
{
  /**
   * Module whose provideUserManager does the construction; it is held for the life of the factory.
   */
  private final AppModule module;
  private final javax.inject.Provider<EpisodeStore> episodeManagerProvider;
  private final javax.inject.Provider<PodcastStore> podcastManagerProvider;
  private final javax.inject.Provider<PodcastServer> serverClientProvider;
  private final javax.inject.Provider<Settings2> settingsProvider;
  /**
   * Supplies a DataAccess, which becomes the fifth argument of provideUserManager.
   */
  private final javax.inject.Provider<DataAccess> analyticsProvider;
  /**
   * Supplies an EventBus, which becomes the sixth argument of provideUserManager.
   */
  private final javax.inject.Provider<EventBus> connectivityProvider;
  /**
   * Supplies a FileStorage, which becomes the seventh argument of provideUserManager.
   */
  private final javax.inject.Provider<FileStorage> dataStoreProvider;
  /**
   * Supplies a DownloadServiceManager, which becomes the eighth argument of provideUserManager.
   */
  private final javax.inject.Provider<DownloadServiceManager> mediaServiceProvider;
  private final javax.inject.Provider<PocketcastsApplication> applicationProvider;
  
  @Override
  public Object get()
  {
    // Returns Object because the class implements the raw Factory type; the value is always a
    // non-null PlaylistStore.
    return providePlaybackManager();
  }
  
  /**
   * Each assert guards one argument. With assertions disabled, which is the Java default, a null
   * provider is stored without error and only throws a NullPointerException when
   * providePlaybackManager calls get on it.
   */
  public PlaybackManagerFactory(AppModule module, javax.inject.Provider<EpisodeStore> episodeManagerProvider, javax.inject.Provider<PodcastStore> podcastManagerProvider, javax.inject.Provider<PodcastServer> serverClientProvider, javax.inject.Provider<Settings2> settingsProvider, javax.inject.Provider<DataAccess> analyticsProvider, javax.inject.Provider<EventBus> connectivityProvider, javax.inject.Provider<FileStorage> dataStoreProvider, javax.inject.Provider<DownloadServiceManager> mediaServiceProvider, javax.inject.Provider<PocketcastsApplication> applicationProvider) {
    assert (module != null);
    this.module = module;
    assert (episodeManagerProvider != null);
    this.episodeManagerProvider = episodeManagerProvider;
    assert (podcastManagerProvider != null);
    this.podcastManagerProvider = podcastManagerProvider;
    assert (serverClientProvider != null);
    this.serverClientProvider = serverClientProvider;
    assert (settingsProvider != null);
    this.settingsProvider = settingsProvider;
    assert (analyticsProvider != null);
    this.analyticsProvider = analyticsProvider;
    assert (connectivityProvider != null);
    this.connectivityProvider = connectivityProvider;
    assert (dataStoreProvider != null);
    this.dataStoreProvider = dataStoreProvider;
    assert (mediaServiceProvider != null);
    this.mediaServiceProvider = mediaServiceProvider;
    assert (applicationProvider != null);
    this.applicationProvider = applicationProvider;
  }
  
  /**
   * Java evaluates the arguments left to right, so providers are called in field order, from
   * episodeManagerProvider to applicationProvider. If one throws, the later ones are never called
   * and provideUserManager is never reached.
   */
  public PlaylistStore providePlaybackManager() 
  {
    // All providers are queried again on every call, so any reuse of instances depends on them.
    // Field names do not match some types, so rewire by the type parameters. The argument order
    // must follow AppModule.provideUserManager.
    PlaylistStore result = module.provideUserManager(episodeManagerProvider.get(), podcastManagerProvider.get(), serverClientProvider.get(), settingsProvider.get(), analyticsProvider.get(), connectivityProvider.get(), dataStoreProvider.get(), mediaServiceProvider.get(), applicationProvider.get());
    // checkNotNull throws a NullPointerException carrying this message when result is null, and
    // otherwise returns result unchanged.
    return dagger.internal.Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
  }
  
  /**
   * The raw-typed instance is returned as Factory<PlaylistStore> through an unchecked conversion,
   * so callers of get receive a PlaylistStore without casting.
   */
  public static  dagger.internal.Factory<PlaylistStore> create(AppModule module, javax.inject.Provider<EpisodeStore> episodeManagerProvider, javax.inject.Provider<PodcastStore> podcastManagerProvider, javax.inject.Provider<PodcastServer> serverClientProvider, javax.inject.Provider<Settings2> settingsProvider, javax.inject.Provider<DataAccess> analyticsProvider, javax.inject.Provider<EventBus> connectivityProvider, javax.inject.Provider<FileStorage> dataStoreProvider, javax.inject.Provider<DownloadServiceManager> mediaServiceProvider, javax.inject.Provider<PocketcastsApplication> applicationProvider) {
    return new  PlaybackManagerFactory(module, episodeManagerProvider, podcastManagerProvider, serverClientProvider, settingsProvider, analyticsProvider, connectivityProvider, dataStoreProvider, mediaServiceProvider, applicationProvider);
  }
}
