/*
 * Produces PlaybackControls by passing six provided values, a PodcastStore, a PlaylistStore, an
 * EpisodeStore, the EventBus, Settings2 and the application, to AppModule.provideSyncService.
 * get() forwards to providePlaybackService, which looks all six up on each call. The EpisodeStore
 * lookup therefore pulls in whatever its own provider needs, such as the seven inputs
 * DownloadManagerFactory takes when that factory backs it.
 */
package com.obrorix.player.radio.fm.di;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PlaybackServiceFactory implements Factory {
  private final AppModule module;

  /**
   * The three store providers come in the order PodcastStore, PlaylistStore, EpisodeStore,
   * matching the leading arguments of provideSyncService.
   */
  private final Provider<com.obrorix.player.radio.fm.manager.PodcastStore> playlistManager;

  private final Provider<com.obrorix.player.radio.fm.manager.PlaylistStore> episodeManager;

  private final Provider<com.obrorix.player.radio.fm.manager.EpisodeStore> downloadManager;

  private final Provider<au.com.cytera.events.EventBus> analytics;

  private final Provider<Settings2> settings;

  private final Provider<PocketcastsApplication> application;

  @Override
  public Object get() {
    return providePlaybackService();
  }

  /**
   * The asserts reject a null argument only with assertions enabled; create gets the same checks
   * because it just calls this constructor.
   */
  public PlaybackServiceFactory(
      AppModule module,
      Provider<com.obrorix.player.radio.fm.manager.PodcastStore> playlistManager,
      Provider<com.obrorix.player.radio.fm.manager.PlaylistStore> episodeManager,
      Provider<com.obrorix.player.radio.fm.manager.EpisodeStore> downloadManager,
      Provider<au.com.cytera.events.EventBus> analytics,
      Provider<Settings2> settings,
      Provider<PocketcastsApplication> application) {  assert module != null;
    this.module = module;
    assert playlistManager != null;
    this.playlistManager = playlistManager;
    assert episodeManager != null;
    this.episodeManager = episodeManager;
    assert downloadManager != null;
    this.downloadManager = downloadManager;
    assert analytics != null;
    this.analytics = analytics;
    assert settings != null;
    this.settings = settings;
    assert application != null;
    this.application = application;
  }

  public com.obrorix.player.radio.fm.service.PlaybackControls providePlaybackService() {
    // Left-to-right evaluation means playlistManager's provider runs first and application's last.
    // A provider that returns null is passed on unchecked; only the module's own null result
    // triggers checkNotNull.
    return Preconditions.checkNotNull(
    module.provideSyncService(playlistManager.get(), episodeManager.get(), downloadManager.get(), analytics.get(), settings.get(), application.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<com.obrorix.player.radio.fm.service.PlaybackControls> create(
      AppModule module,
      Provider<com.obrorix.player.radio.fm.manager.PodcastStore> playlistManager,
      Provider<com.obrorix.player.radio.fm.manager.PlaylistStore> episodeManager,
      Provider<com.obrorix.player.radio.fm.manager.EpisodeStore> downloadManager,
      Provider<au.com.cytera.events.EventBus> analytics,
      Provider<Settings2> settings,
      Provider<PocketcastsApplication> application) {
    return new PlaybackServiceFactory(module, playlistManager, episodeManager, downloadManager, analytics, settings, application);
  }
}
