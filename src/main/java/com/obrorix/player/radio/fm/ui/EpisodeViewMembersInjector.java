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
 * Fills an EpisodeView's fields from ten providers. Each provider is read once per injection, so
 * every call to a(...) fetches fresh values from them.
 */
public final class EpisodeViewMembersInjector implements a.a_2<EpisodeView> {
  private final javax.a.a_2<PlaylistStore> playlistManagerProvider;

  private final javax.a.a_2<EpisodeStore> episodeManagerProvider;

  private final javax.a.a_2<PodcastStore> downloadManagerProvider;

  private final javax.a.a_2<ColorManager> colourManagerProvider;

  private final javax.a.a_2<PodcastServer> serverClientProvider;

  private final javax.a.a_2<Settings2> settingsProvider;

  private final javax.a.a_2<PlaybackController> playerManagerProvider;

  private final javax.a.a_2<DownloadServiceManager> serviceManagerProvider;

  private final javax.a.a_2<CastController> castManagerProvider;

  private final javax.a.a_2<EventBus> broadcastManagerProvider;

  public EpisodeViewMembersInjector(
      javax.a.a_2<PlaylistStore> playlistManagerProvider,
      javax.a.a_2<EpisodeStore> episodeManagerProvider,
      javax.a.a_2<PodcastStore> downloadManagerProvider,
      javax.a.a_2<ColorManager> colourManagerProvider,
      javax.a.a_2<PodcastServer> serverClientProvider,
      javax.a.a_2<Settings2> settingsProvider,
      javax.a.a_2<PlaybackController> playerManagerProvider,
      javax.a.a_2<DownloadServiceManager> serviceManagerProvider,
      javax.a.a_2<CastController> castManagerProvider,
      javax.a.a_2<EventBus> broadcastManagerProvider) {
    // These asserts run only when Java assertions are enabled. Otherwise a null provider is stored
    // as is and fails later, inside a(...).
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
   * Takes the same parameters in the same order as the constructor. The order here is not the
   * order used by EpisodeListFragmentMembersInjector, so match callers by type.
   */
  public static a.a_2<EpisodeView> create(
      javax.a.a_2<PlaylistStore> playlistManagerProvider,
      javax.a.a_2<EpisodeStore> episodeManagerProvider,
      javax.a.a_2<PodcastStore> downloadManagerProvider,
      javax.a.a_2<ColorManager> colourManagerProvider,
      javax.a.a_2<PodcastServer> serverClientProvider,
      javax.a.a_2<Settings2> settingsProvider,
      javax.a.a_2<PlaybackController> playerManagerProvider,
      javax.a.a_2<DownloadServiceManager> serviceManagerProvider,
      javax.a.a_2<CastController> castManagerProvider,
      javax.a.a_2<EventBus> broadcastManagerProvider) {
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
  public void a(EpisodeView instance) {
    // A null target throws straight away, so no field is ever half-filled.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Provider names do not mirror field names. The PlaylistStore provider fills podcastManager
    // and the PodcastStore provider fills playlistManager. Keep these pairs as written when
    // editing.
    instance.podcastManager = playlistManagerProvider.b();
    instance.episodeManager = episodeManagerProvider.b();
    instance.playlistManager = downloadManagerProvider.b();
    instance.themeColors = colourManagerProvider.b();
    instance.showNotesClient = serverClientProvider.b();
    instance.userSettings = settingsProvider.b();
    instance.playerController = playerManagerProvider.b();
    instance.downloadService = serviceManagerProvider.b();
    instance.castManager = castManagerProvider.b();
    instance.eventBus = broadcastManagerProvider.b();
  }
}
