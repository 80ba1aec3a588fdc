/*
 * Dagger members injector that fills the ten service fields of an EpisodeListFragment from ten
 * providers. create and the constructor take the providers in one fixed order and keep them for
 * the injector's lifetime. Each injectMembers call asks every provider once and assigns the result
 * straight into the fragment's field of the same role. Whether two calls get one shared instance
 * depends on each provider's scope, not on this class.
 */
package com.obrorix.player.radio.fm.ui;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.chromecast.CastController;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;

import au.com.cytera.events.EventBus;

/**
 * Assigns fields directly, so the fragment's fields must stay non-private, in this package, and
 * keep these names and types, or this class stops compiling.
 */
public final class EpisodeListFragmentMembersInjector implements dagger.MembersInjector<EpisodeListFragment> {
  private final javax.inject.Provider<PlaylistStore> playlistManagerProvider;

  private final javax.inject.Provider<EpisodeStore> episodeManagerProvider;

  private final javax.inject.Provider<PodcastStore> downloadManagerProvider;

  private final javax.inject.Provider<ColorManager> colourManagerProvider;

  private final javax.inject.Provider<PodcastServer> serverClientProvider;

  private final javax.inject.Provider<Settings2> settingsProvider;

  private final javax.inject.Provider<PlaybackController> playerManagerProvider;

  private final javax.inject.Provider<EventBus> broadcastManagerProvider;

  private final javax.inject.Provider<DownloadServiceManager> serviceManagerProvider;

  private final javax.inject.Provider<CastController> castManagerProvider;

  /**
   * All ten provider types differ, so passing them in the wrong order fails to compile rather than
   * injecting the wrong service.
   */
  public EpisodeListFragmentMembersInjector(
      javax.inject.Provider<PlaylistStore> playlistManagerProvider,
      javax.inject.Provider<EpisodeStore> episodeManagerProvider,
      javax.inject.Provider<PodcastStore> downloadManagerProvider,
      javax.inject.Provider<ColorManager> colourManagerProvider,
      javax.inject.Provider<PodcastServer> serverClientProvider,
      javax.inject.Provider<Settings2> settingsProvider,
      javax.inject.Provider<PlaybackController> playerManagerProvider,
      javax.inject.Provider<EventBus> broadcastManagerProvider,
      javax.inject.Provider<DownloadServiceManager> serviceManagerProvider,
      javax.inject.Provider<CastController> castManagerProvider) {
    // These assertions run only when Java assertions are enabled; otherwise a null provider is
    // stored and fails as a NullPointerException at the first injectMembers.
    assert playlistManagerProvider != null;
    this.playlistManagerProvider = playlistManagerProvider;
    assert episodeManagerProvider != null;
    this.episodeManagerProvider = episodeManagerProvider;
    assert downloadManagerProvider != null;
    this.downloadManagerProvider = downloadManagerProvider;
    assert colourManagerProvider != null;
    this.colourManagerProvider = colourManagerProvider;
    assert serverClientProvider != null;
    this.serverClientProvider = serverClientProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert playerManagerProvider != null;
    this.playerManagerProvider = playerManagerProvider;
    assert broadcastManagerProvider != null;
    this.broadcastManagerProvider = broadcastManagerProvider;
    assert serviceManagerProvider != null;
    this.serviceManagerProvider = serviceManagerProvider;
    assert castManagerProvider != null;
    this.castManagerProvider = castManagerProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor; it adds no checks of its own.
   */
  public static dagger.MembersInjector<EpisodeListFragment> create(
      javax.inject.Provider<PlaylistStore> playlistManagerProvider,
      javax.inject.Provider<EpisodeStore> episodeManagerProvider,
      javax.inject.Provider<PodcastStore> downloadManagerProvider,
      javax.inject.Provider<ColorManager> colourManagerProvider,
      javax.inject.Provider<PodcastServer> serverClientProvider,
      javax.inject.Provider<Settings2> settingsProvider,
      javax.inject.Provider<PlaybackController> playerManagerProvider,
      javax.inject.Provider<EventBus> broadcastManagerProvider,
      javax.inject.Provider<DownloadServiceManager> serviceManagerProvider,
      javax.inject.Provider<CastController> castManagerProvider) {
    return new EpisodeListFragmentMembersInjector(
        playlistManagerProvider,
        episodeManagerProvider,
        downloadManagerProvider,
        colourManagerProvider,
        serverClientProvider,
        settingsProvider,
        playerManagerProvider,
        broadcastManagerProvider,
        serviceManagerProvider,
        castManagerProvider);
  }

  @Override
  public void injectMembers(EpisodeListFragment instance) {
    // A null fragment is rejected before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If a provider throws partway, the fields assigned before it stay set and the rest keep their
    // earlier values.
    instance.playlistManager = playlistManagerProvider.get();
    instance.episodeManager = episodeManagerProvider.get();
    instance.downloadManager = downloadManagerProvider.get();
    instance.colourManager = colourManagerProvider.get();
    instance.serverClient = serverClientProvider.get();
    instance.settings = settingsProvider.get();
    instance.playerManager = playerManagerProvider.get();
    instance.broadcastManager = broadcastManagerProvider.get();
    instance.serviceManager = serviceManagerProvider.get();
    instance.castManager = castManagerProvider.get();
  }
}
