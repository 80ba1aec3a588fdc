/*
 * Supplies a PlaybackSyncReceiver by calling AppModule.provideDownloadQueue with a PlaylistStore,
 * the EventBus and the application taken from providers. get() forwards to providePodcastManager,
 * and create is the static form of the constructor with the same argument order.
 */
package com.obrorix.player.radio.fm.di;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PodcastManagerFactory implements Factory {
  private final AppModule module;

  private final Provider<com.obrorix.player.radio.fm.manager.PlaylistStore> episodeManager;

  private final Provider<au.com.cytera.events.EventBus> analytics;

  private final Provider<PocketcastsApplication> application;

  @Override
  public Object get() {
    return providePodcastManager();
  }

  /**
   * Each argument is asserted non-null and stored; the asserts take effect only with assertions
   * enabled.
   */
  public PodcastManagerFactory(
      AppModule module,
      Provider<com.obrorix.player.radio.fm.manager.PlaylistStore> episodeManager,
      Provider<au.com.cytera.events.EventBus> analytics,
      Provider<PocketcastsApplication> application) {  assert module != null;
    this.module = module;
    assert episodeManager != null;
    this.episodeManager = episodeManager;
    assert analytics != null;
    this.analytics = analytics;
    assert application != null;
    this.application = application;
  }

  public com.obrorix.player.radio.fm.manager.PlaybackSyncReceiver providePodcastManager() {
    // The PlaylistStore is looked up first, then the EventBus, then the application. A null
    // receiver from the module is turned into a NullPointerException with the message.
    return Preconditions.checkNotNull(
    module.provideDownloadQueue(episodeManager.get(), analytics.get(), application.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<com.obrorix.player.radio.fm.manager.PlaybackSyncReceiver> create(
      AppModule module,
      Provider<com.obrorix.player.radio.fm.manager.PlaylistStore> episodeManager,
      Provider<au.com.cytera.events.EventBus> analytics,
      Provider<PocketcastsApplication> application) {
    return new PodcastManagerFactory(module, episodeManager, analytics, application);
  }
}
