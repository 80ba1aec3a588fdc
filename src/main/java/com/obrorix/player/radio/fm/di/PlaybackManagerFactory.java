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
 * Builds the PlaylistStore through AppModule.providePlaybackManager. Dependencies are pulled from
 * their providers only when a value is requested, not when the factory is built.
 */
public final  class PlaybackManagerFactory
  implements a.a.a_2
{
  private final AppModule module;
  private final javax.a.a_2<EpisodeStore> episodeManagerProvider;
  private final javax.a.a_2<PodcastStore> podcastManagerProvider;
  private final javax.a.a_2<PodcastServer> serverClientProvider;
  private final javax.a.a_2<Settings2> settingsProvider;
  private final javax.a.a_2<DataAccess> analyticsProvider;
  private final javax.a.a_2<EventBus> connectivityProvider;
  private final javax.a.a_2<FileStorage> dataStoreProvider;
  private final javax.a.a_2<DownloadServiceManager> mediaServiceProvider;
  private final javax.a.a_2<PocketcastsApplication> applicationProvider;
  
  @Override
  public Object b()
  {
    return providePlaybackManager();
  }
  
  /**
   * Every argument must be non-null. The asserts only run when assertions are enabled, so
   * otherwise a null surfaces later, at the first providePlaybackManager call.
   */
  public PlaybackManagerFactory(AppModule module, javax.a.a_2<EpisodeStore> episodeManagerProvider, javax.a.a_2<PodcastStore> podcastManagerProvider, javax.a.a_2<PodcastServer> serverClientProvider, javax.a.a_2<Settings2> settingsProvider, javax.a.a_2<DataAccess> analyticsProvider, javax.a.a_2<EventBus> connectivityProvider, javax.a.a_2<FileStorage> dataStoreProvider, javax.a.a_2<DownloadServiceManager> mediaServiceProvider, javax.a.a_2<PocketcastsApplication> applicationProvider) {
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
  
  public PlaylistStore providePlaybackManager() 
  {
    // All providers are queried again on every call, so any reuse of instances depends on them.
    // Field names do not match some types, so rewire by the type parameters. The argument order
    // must follow AppModule.providePlaybackManager.
    PlaylistStore result = module.providePlaybackManager(episodeManagerProvider.b(), podcastManagerProvider.b(), serverClientProvider.b(), settingsProvider.b(), analyticsProvider.b(), connectivityProvider.b(), dataStoreProvider.b(), mediaServiceProvider.b(), applicationProvider.b());
    // A null result here breaks the non-@Nullable @Provides rule named in the message.
    return a.a.b_2.a(result, "Cannot return null from a non-@Nullable @Provides method");
  }
  
  /**
   * Same as calling the constructor; it only widens the return type.
   */
  public static  a.a.a_2<PlaylistStore> create(AppModule module, javax.a.a_2<EpisodeStore> episodeManagerProvider, javax.a.a_2<PodcastStore> podcastManagerProvider, javax.a.a_2<PodcastServer> serverClientProvider, javax.a.a_2<Settings2> settingsProvider, javax.a.a_2<DataAccess> analyticsProvider, javax.a.a_2<EventBus> connectivityProvider, javax.a.a_2<FileStorage> dataStoreProvider, javax.a.a_2<DownloadServiceManager> mediaServiceProvider, javax.a.a_2<PocketcastsApplication> applicationProvider) {
    return new  PlaybackManagerFactory(module, episodeManagerProvider, podcastManagerProvider, serverClientProvider, settingsProvider, analyticsProvider, connectivityProvider, dataStoreProvider, mediaServiceProvider, applicationProvider);
  }
}
