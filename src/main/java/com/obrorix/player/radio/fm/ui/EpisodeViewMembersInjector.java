/*
 * Dagger members injector that fills ten service fields of an EpisodeView from ten providers. The
 * providers are kept from construction, and each injectMembers call asks every provider once and
 * assigns the result. The EpisodeView field names differ from the provider names, so the
 * assignments below are the one place that shows which service each field receives.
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
 * Assigns fields directly, so EpisodeView's fields must stay non-private, in this package, and
 * accept these types under these names, or this class stops compiling.
 */
public final class EpisodeViewMembersInjector implements dagger.MembersInjector<EpisodeView> {
  private final javax.inject.Provider<PlaylistStore> playlistManagerProvider;

  private final javax.inject.Provider<EpisodeStore> episodeManagerProvider;

  private final javax.inject.Provider<PodcastStore> downloadManagerProvider;

  private final javax.inject.Provider<ColorManager> colourManagerProvider;

  private final javax.inject.Provider<PodcastServer> serverClientProvider;

  private final javax.inject.Provider<Settings2> settingsProvider;

  private final javax.inject.Provider<PlaybackController> playerManagerProvider;

  private final javax.inject.Provider<DownloadServiceManager> serviceManagerProvider;

  private final javax.inject.Provider<CastController> castManagerProvider;

  /**
   * Unlike EpisodeListFragmentMembersInjector, the constructor and create take the
   * DownloadServiceManager, CastController and EventBus providers last, in that order.
   */
  private final javax.inject.Provider<EventBus> broadcastManagerProvider;

  public EpisodeViewMembersInjector(
      javax.inject.Provider<PlaylistStore> playlistManagerProvider,
      javax.inject.Provider<EpisodeStore> episodeManagerProvider,
      javax.inject.Provider<PodcastStore> downloadManagerProvider,
      javax.inject.Provider<ColorManager> colourManagerProvider,
      javax.inject.Provider<PodcastServer> serverClientProvider,
      javax.inject.Provider<Settings2> settingsProvider,
      javax.inject.Provider<PlaybackController> playerManagerProvider,
      javax.inject.Provider<DownloadServiceManager> serviceManagerProvider,
      javax.inject.Provider<CastController> castManagerProvider,
      javax.inject.Provider<EventBus> broadcastManagerProvider) {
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
    assert serviceManagerProvider != null;
    this.serviceManagerProvider = serviceManagerProvider;
    assert castManagerProvider != null;
    this.castManagerProvider = castManagerProvider;
    assert broadcastManagerProvider != null;
    this.broadcastManagerProvider = broadcastManagerProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor; it adds no checks of its own.
   */
  public static dagger.MembersInjector<EpisodeView> create(
      javax.inject.Provider<PlaylistStore> playlistManagerProvider,
      javax.inject.Provider<EpisodeStore> episodeManagerProvider,
      javax.inject.Provider<PodcastStore> downloadManagerProvider,
      javax.inject.Provider<ColorManager> colourManagerProvider,
      javax.inject.Provider<PodcastServer> serverClientProvider,
      javax.inject.Provider<Settings2> settingsProvider,
      javax.inject.Provider<PlaybackController> playerManagerProvider,
      javax.inject.Provider<DownloadServiceManager> serviceManagerProvider,
      javax.inject.Provider<CastController> castManagerProvider,
      javax.inject.Provider<EventBus> broadcastManagerProvider) {
    return new EpisodeViewMembersInjector(
        playlistManagerProvider,
        episodeManagerProvider,
        downloadManagerProvider,
        colourManagerProvider,
        serverClientProvider,
        settingsProvider,
        playerManagerProvider,
        serviceManagerProvider,
        castManagerProvider,
        broadcastManagerProvider);
  }

  @Override
  public void injectMembers(EpisodeView instance) {
    // A null view is rejected before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The PlaylistStore provider fills podcastManager, and two lines down the PodcastStore
    // provider fills playlistManager.
    instance.podcastManager = playlistManagerProvider.get();
    instance.episodeManager = episodeManagerProvider.get();
    instance.playlistManager = downloadManagerProvider.get();
    // ColorManager goes to themeColors, PodcastServer to showNotesClient and Settings2 to
    // userSettings.
    instance.themeColors = colourManagerProvider.get();
    instance.showNotesClient = serverClientProvider.get();
    instance.userSettings = settingsProvider.get();
    instance.playerController = playerManagerProvider.get();
    // If a provider throws partway, the fields assigned before it stay set and the rest keep their
    // earlier values.
    instance.downloadService = serviceManagerProvider.get();
    instance.castManager = castManagerProvider.get();
    instance.eventBus = broadcastManagerProvider.get();
  }
}
