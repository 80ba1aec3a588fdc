/*
 * Builds a NotificationHelper from Settings2, a PlaylistStore, a CastController, PlaybackControls
 * and the application, passed in that order to AppModule.provideUiHelper. get() forwards to
 * provideViewHelper, which resolves all five providers on every call. Its CastController and
 * PlaybackControls inputs are the types CastManagerFactory and PlaybackServiceFactory produce, and
 * its own result is what MediaPlayerFactory's viewHelper provider supplies.
 */
package com.obrorix.player.radio.fm.di;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ViewHelperFactory implements Factory {
  private final AppModule module;

  private final Provider<Settings2> settings;

  private final Provider<com.obrorix.player.radio.fm.manager.PlaylistStore> episodeManager;

  private final Provider<com.obrorix.player.radio.fm.chromecast.CastController> castManager;

  /**
   * When PlaybackServiceFactory backs this provider, resolving it in turn asks for a PodcastStore,
   * a PlaylistStore and an EpisodeStore.
   */
  private final Provider<com.obrorix.player.radio.fm.service.PlaybackControls> playbackService;

  private final Provider<PocketcastsApplication> application;

  @Override
  public Object get() {
    return provideViewHelper();
  }

  /**
   * Arguments that pass the asserts are stored unchanged; with assertions disabled, a null
   * provider is kept and fails only inside provideViewHelper.
   */
  public ViewHelperFactory(
      AppModule module,
      Provider<Settings2> settings,
      Provider<com.obrorix.player.radio.fm.manager.PlaylistStore> episodeManager,
      Provider<com.obrorix.player.radio.fm.chromecast.CastController> castManager,
      Provider<com.obrorix.player.radio.fm.service.PlaybackControls> playbackService,
      Provider<PocketcastsApplication> application) {  assert module != null;
    this.module = module;
    assert settings != null;
    this.settings = settings;
    assert episodeManager != null;
    this.episodeManager = episodeManager;
    assert castManager != null;
    this.castManager = castManager;
    assert playbackService != null;
    this.playbackService = playbackService;
    assert application != null;
    this.application = application;
  }

  public com.obrorix.player.radio.fm.ui.helper.NotificationHelper provideViewHelper() {
    // Providers are asked left to right, settings first and application last. A
    // NullPointerException from checkNotNull means the module returned null.
    return Preconditions.checkNotNull(
    module.provideUiHelper(settings.get(), episodeManager.get(), castManager.get(), playbackService.get(), application.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<com.obrorix.player.radio.fm.ui.helper.NotificationHelper> create(
      AppModule module,
      Provider<Settings2> settings,
      Provider<com.obrorix.player.radio.fm.manager.PlaylistStore> episodeManager,
      Provider<com.obrorix.player.radio.fm.chromecast.CastController> castManager,
      Provider<com.obrorix.player.radio.fm.service.PlaybackControls> playbackService,
      Provider<PocketcastsApplication> application) {
    return new ViewHelperFactory(module, settings, episodeManager, castManager, playbackService, application);
  }
}
