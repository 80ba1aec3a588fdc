/*
 * Builds the PlaybackController, the widest dependency set among these factories, from fifteen
 * providers plus AppModule. provideMediaPlayer asks each provider once per call and passes the
 * fifteen values to AppModule.providePlayerController in constructor order, and get() simply
 * forwards to it. Several inputs are types other factories in this package produce, among them an
 * EpisodeStore, PlaybackControls, a NotificationHelper, a FileStorage, a WakeLockHolder, a
 * CastController and the player-package PlayerFactory, so when those factories back the providers,
 * one request here runs them too.
 */
package com.obrorix.player.radio.fm.di;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.PlayerWidgetUpdater;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MediaPlayerFactory implements Factory {
  private final AppModule module;

  private final Provider<Settings2> settings;

  /**
   * Holds the PlaylistStore provider; values reach providePlayerController by position, so the
   * field names play no part in the wiring.
   */
  private final Provider<com.obrorix.player.radio.fm.manager.PlaylistStore> episodeManager;

  private final Provider<com.obrorix.player.radio.fm.manager.EpisodeStore> downloadManager;

  private final Provider<com.obrorix.player.radio.fm.manager.ListeningStats> folderManager;

  /**
   * Typed as the player-package PlayerFactory. In this package the simple name would resolve to
   * the di class of that name, so the full name is required.
   */
  private final Provider<com.obrorix.player.radio.fm.player.PlayerFactory> player;

  private final Provider<com.obrorix.player.radio.fm.chromecast.CastController> castManager;

  private final Provider<au.com.cytera.events.EventBus> analytics;

  private final Provider<com.obrorix.player.radio.fm.service.PlaybackControls> playbackService;

  private final Provider<PocketcastsApplication> application;

  private final Provider<PlayerWidgetUpdater> scheduleManager;

  private final Provider<com.obrorix.player.radio.fm.ui.helper.NotificationHelper> viewHelper;

  private final Provider<com.obrorix.player.radio.fm.data.FileStorage> database;

  private final Provider<com.obrorix.player.radio.fm.manager.WakeLockHolder> syncManager;

  private final Provider<com.obrorix.player.radio.fm.player.UpNextQueue> queue;

  private final Provider<com.obrorix.player.radio.fm.manager.PodcastStore> playlistManager;

  /**
   * Declared to return Object because the class implements Factory without a type argument;
   * provideMediaPlayer gives the same value with its real type.
   */
  @Override
  public Object get() {
    return provideMediaPlayer();
  }

  /**
   * Parameter order is shared by the fields, this constructor, create and provideMediaPlayer.
   * Adding a dependency therefore means updating all four together.
   */
  public MediaPlayerFactory(
      AppModule module,
      Provider<Settings2> settings,
      Provider<com.obrorix.player.radio.fm.manager.PlaylistStore> episodeManager,
      Provider<com.obrorix.player.radio.fm.manager.EpisodeStore> downloadManager,
      Provider<com.obrorix.player.radio.fm.manager.ListeningStats> folderManager,
      Provider<com.obrorix.player.radio.fm.player.PlayerFactory> player,
      Provider<com.obrorix.player.radio.fm.chromecast.CastController> castManager,
      Provider<au.com.cytera.events.EventBus> analytics,
      Provider<com.obrorix.player.radio.fm.service.PlaybackControls> playbackService,
      Provider<PocketcastsApplication> application,
      Provider<PlayerWidgetUpdater> scheduleManager,
      Provider<com.obrorix.player.radio.fm.ui.helper.NotificationHelper> viewHelper,
      Provider<com.obrorix.player.radio.fm.data.FileStorage> database,
      Provider<com.obrorix.player.radio.fm.manager.WakeLockHolder> syncManager,
      Provider<com.obrorix.player.radio.fm.player.UpNextQueue> queue,
      Provider<com.obrorix.player.radio.fm.manager.PodcastStore> playlistManager) {  assert module != null;
    this.module = module;
    assert settings != null;
    this.settings = settings;
    assert episodeManager != null;
    this.episodeManager = episodeManager;
    assert downloadManager != null;
    this.downloadManager = downloadManager;
    assert folderManager != null;
    this.folderManager = folderManager;
    assert player != null;
    this.player = player;
    assert castManager != null;
    this.castManager = castManager;
    assert analytics != null;
    this.analytics = analytics;
    assert playbackService != null;
    this.playbackService = playbackService;
    assert application != null;
    this.application = application;
    assert scheduleManager != null;
    this.scheduleManager = scheduleManager;
    assert viewHelper != null;
    this.viewHelper = viewHelper;
    assert database != null;
    this.database = database;
    assert syncManager != null;
    this.syncManager = syncManager;
    assert queue != null;
    this.queue = queue;
    assert playlistManager != null;
    this.playlistManager = playlistManager;
  }

  public com.obrorix.player.radio.fm.player.PlaybackController provideMediaPlayer() {
    // Arguments are evaluated left to right, so settings is fetched first and playlistManager
    // last; if one provider throws, none after it is asked and the module is not called. Only a
    // null result from providePlayerController is rejected, with a NullPointerException carrying
    // the message.
    return Preconditions.checkNotNull(
    module.providePlayerController(settings.get(), episodeManager.get(), downloadManager.get(), folderManager.get(), player.get(), castManager.get(), analytics.get(), playbackService.get(), application.get(), scheduleManager.get(), viewHelper.get(), database.get(), syncManager.get(), queue.get(), playlistManager.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point taking the same fifteen providers in the constructor's order; it adds no
   * checks of its own.
   */
  public static Factory<com.obrorix.player.radio.fm.player.PlaybackController> create(
      AppModule module,
      Provider<Settings2> settings,
      Provider<com.obrorix.player.radio.fm.manager.PlaylistStore> episodeManager,
      Provider<com.obrorix.player.radio.fm.manager.EpisodeStore> downloadManager,
      Provider<com.obrorix.player.radio.fm.manager.ListeningStats> folderManager,
      Provider<com.obrorix.player.radio.fm.player.PlayerFactory> player,
      Provider<com.obrorix.player.radio.fm.chromecast.CastController> castManager,
      Provider<au.com.cytera.events.EventBus> analytics,
      Provider<com.obrorix.player.radio.fm.service.PlaybackControls> playbackService,
      Provider<PocketcastsApplication> application,
      Provider<PlayerWidgetUpdater> scheduleManager,
      Provider<com.obrorix.player.radio.fm.ui.helper.NotificationHelper> viewHelper,
      Provider<com.obrorix.player.radio.fm.data.FileStorage> database,
      Provider<com.obrorix.player.radio.fm.manager.WakeLockHolder> syncManager,
      Provider<com.obrorix.player.radio.fm.player.UpNextQueue> queue,
      Provider<com.obrorix.player.radio.fm.manager.PodcastStore> playlistManager) {
    return new MediaPlayerFactory(module, settings, episodeManager, downloadManager, folderManager, player, castManager, analytics, playbackService, application, scheduleManager, viewHelper, database, syncManager, queue, playlistManager);
  }
}
