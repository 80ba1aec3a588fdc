/*
 * Fills the thirteen protected service fields of a BaseActivity from Dagger providers. A component
 * builds the injector once through create(), which stores one Provider per field. It then calls
 * injectMembers() for each activity, which pulls one value from every provider and writes it into
 * the matching field. The providers are the only state shared between injections, so whether two
 * activities get the same object depends on what each provider's get() returns.
 */
package com.obrorix.player.radio.fm.ui;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.chromecast.CastController;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaybackSyncReceiver;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;
import com.obrorix.player.radio.fm.service.PlaybackControls;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import au.com.cytera.events.EventBus;

public final class BaseActivityMembersInjector implements MembersInjector<BaseActivity> {
  /**
   * Each provider is final, set once in the constructor, and feeds exactly one BaseActivity field
   * named like it without the Provider suffix.
   */
  private final Provider<PlaylistStore> podcastManagerProvider;
  private final Provider<EpisodeStore> episodeManagerProvider;
  private final Provider<ColorManager> themePresenterProvider;
  private final Provider<Settings2> settingsProvider;
  private final Provider<PodcastStore> playlistManagerProvider;
  private final Provider<PlaybackSyncReceiver> analyticsTrackerProvider;
  private final Provider<PlaybackController> mediaPlayerProvider;
  private final Provider<PlaybackControls> syncServiceProvider;
  private final Provider<PodcastServer> serverClientProvider;
  private final Provider<FileStorage> databaseProvider;
  private final Provider<DownloadServiceManager> downloadServiceProvider;
  private final Provider<EventBus> preferencesProvider;
  private final Provider<CastController> castManagerProvider;

  /**
   * Takes providers in an order that differs from the field declarations, for example serverClient
   * comes fifth, right after settings. Every parameter has a distinct generic type, so a call that
   * swaps two arguments fails to compile instead of cross-wiring fields.
   */
  public BaseActivityMembersInjector(Provider<PlaylistStore> podcastManagerProvider,
      Provider<EpisodeStore> episodeManagerProvider,
      Provider<ColorManager> themePresenterProvider, Provider<Settings2> settingsProvider,
      Provider<PodcastServer> serverClientProvider,
      Provider<PodcastStore> playlistManagerProvider,
      Provider<FileStorage> databaseProvider,
      Provider<DownloadServiceManager> downloadServiceProvider,
      Provider<PlaybackController> mediaPlayerProvider,
      Provider<PlaybackSyncReceiver> analyticsTrackerProvider,
      Provider<PlaybackControls> syncServiceProvider,
      Provider<EventBus> preferencesProvider, Provider<CastController> castManagerProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null provider is stored
    // and first shows up as a NullPointerException when injectMembers calls get() on it.
    assert podcastManagerProvider != null;
    this.podcastManagerProvider = podcastManagerProvider;
    assert episodeManagerProvider != null;
    this.episodeManagerProvider = episodeManagerProvider;
    assert themePresenterProvider != null;
    this.themePresenterProvider = themePresenterProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert serverClientProvider != null;
    this.serverClientProvider = serverClientProvider;
    assert playlistManagerProvider != null;
    this.playlistManagerProvider = playlistManagerProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
    assert downloadServiceProvider != null;
    this.downloadServiceProvider = downloadServiceProvider;
    assert mediaPlayerProvider != null;
    this.mediaPlayerProvider = mediaPlayerProvider;
    assert analyticsTrackerProvider != null;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    assert syncServiceProvider != null;
    this.syncServiceProvider = syncServiceProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert castManagerProvider != null;
    this.castManagerProvider = castManagerProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor; it only returns the new
   * injector typed as MembersInjector.
   */
  public static MembersInjector<BaseActivity> create(Provider<PlaylistStore> podcastManagerProvider,
      Provider<EpisodeStore> episodeManagerProvider,
      Provider<ColorManager> themePresenterProvider, Provider<Settings2> settingsProvider,
      Provider<PodcastServer> serverClientProvider,
      Provider<PodcastStore> playlistManagerProvider,
      Provider<FileStorage> databaseProvider,
      Provider<DownloadServiceManager> downloadServiceProvider,
      Provider<PlaybackController> mediaPlayerProvider,
      Provider<PlaybackSyncReceiver> analyticsTrackerProvider,
      Provider<PlaybackControls> syncServiceProvider,
      Provider<EventBus> preferencesProvider, Provider<CastController> castManagerProvider) {
      return new BaseActivityMembersInjector(podcastManagerProvider, episodeManagerProvider, themePresenterProvider, settingsProvider, serverClientProvider, playlistManagerProvider, databaseProvider, downloadServiceProvider, mediaPlayerProvider, analyticsTrackerProvider, syncServiceProvider, preferencesProvider, castManagerProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // Rejects a null target up front with an explicit message, before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignments run in constructor order, with one get() per field per call; if a provider
    // throws, the fields already written keep their new values and the rest stay unchanged.
    instance.podcastManager = podcastManagerProvider.get();
    instance.episodeManager = episodeManagerProvider.get();
    instance.themePresenter = themePresenterProvider.get();
    instance.settings = settingsProvider.get();
    instance.serverClient = serverClientProvider.get();
    instance.playlistManager = playlistManagerProvider.get();
    instance.database = databaseProvider.get();
    instance.downloadService = downloadServiceProvider.get();
    instance.mediaPlayer = mediaPlayerProvider.get();
    instance.analyticsTracker = analyticsTrackerProvider.get();
    instance.syncService = syncServiceProvider.get();
    // The EventBus provider fills the field named preferences.
    instance.preferences = preferencesProvider.get();
    instance.castManager = castManagerProvider.get();
  }
}
