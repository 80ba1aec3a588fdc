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
 * Fills an EpisodeListFragment's fields from ten providers. Provider names match the field names
 * one to one.
 */
public final class EpisodeListFragmentMembersInjector implements a.a_2<EpisodeListFragment> {
  private final javax.a.a_2<PlaylistStore> playlistManagerProvider;

  private final javax.a.a_2<EpisodeStore> episodeManagerProvider;

  private final javax.a.a_2<PodcastStore> downloadManagerProvider;

  private final javax.a.a_2<ColorManager> colourManagerProvider;

  private final javax.a.a_2<PodcastServer> serverClientProvider;

  private final javax.a.a_2<Settings2> settingsProvider;

  private final javax.a.a_2<PlaybackController> playerManagerProvider;

  private final javax.a.a_2<EventBus> broadcastManagerProvider;

  private final javax.a.a_2<DownloadServiceManager> serviceManagerProvider;

  private final javax.a.a_2<CastController> castManagerProvider;

  public EpisodeListFragmentMembersInjector(
      javax.a.a_2<PlaylistStore> playlistManagerProvider,
      javax.a.a_2<EpisodeStore> episodeManagerProvider,
      javax.a.a_2<PodcastStore> downloadManagerProvider,
      javax.a.a_2<ColorManager> colourManagerProvider,
      javax.a.a_2<PodcastServer> serverClientProvider,
      javax.a.a_2<Settings2> settingsProvider,
      javax.a.a_2<PlaybackController> playerManagerProvider,
      javax.a.a_2<EventBus> broadcastManagerProvider,
      javax.a.a_2<DownloadServiceManager> serviceManagerProvider,
      javax.a.a_2<CastController> castManagerProvider) {
    // These asserts run only when Java assertions are enabled. Otherwise a null provider is stored
    // and fails later, inside a(...).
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
   * EventBus comes eighth here, before the download and cast providers. EpisodeViewMembersInjector
   * orders them differently.
   */
  public static a.a_2<EpisodeListFragment> create(
      javax.a.a_2<PlaylistStore> playlistManagerProvider,
      javax.a.a_2<EpisodeStore> episodeManagerProvider,
      javax.a.a_2<PodcastStore> downloadManagerProvider,
      javax.a.a_2<ColorManager> colourManagerProvider,
      javax.a.a_2<PodcastServer> serverClientProvider,
      javax.a.a_2<Settings2> settingsProvider,
      javax.a.a_2<PlaybackController> playerManagerProvider,
      javax.a.a_2<EventBus> broadcastManagerProvider,
      javax.a.a_2<DownloadServiceManager> serviceManagerProvider,
      javax.a.a_2<CastController> castManagerProvider) {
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
  public void a(EpisodeListFragment instance) {
    // A null target throws before any field is set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every field is set on each call, overwriting any earlier values.
    instance.playlistManager = playlistManagerProvider.b();
    instance.episodeManager = episodeManagerProvider.b();
    instance.downloadManager = downloadManagerProvider.b();
    instance.colourManager = colourManagerProvider.b();
    instance.serverClient = serverClientProvider.b();
    instance.settings = settingsProvider.b();
    instance.playerManager = playerManagerProvider.b();
    instance.broadcastManager = broadcastManagerProvider.b();
    instance.serviceManager = serviceManagerProvider.b();
    instance.castManager = castManagerProvider.b();
  }
}
