/*
 * Supplies a ColorManager by feeding a PlaylistStore, Settings2 and the application from their
 * providers into AppModule.provideColorManager. The PlaylistStore comes first in both the
 * constructor and the module call. get() forwards to provideNavigator, which repeats the three
 * lookups on every call.
 */
package com.obrorix.player.radio.fm.di;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NavigatorFactory implements Factory {
  private final AppModule module;

  private final Provider<com.obrorix.player.radio.fm.manager.PlaylistStore> episodeManager;

  private final Provider<Settings2> settings;

  private final Provider<PocketcastsApplication> application;

  @Override
  public Object get() {
    return provideNavigator();
  }

  /**
   * The asserts guard the four arguments only when assertions are enabled; create passes them
   * through unchanged.
   */
  public NavigatorFactory(
      AppModule module,
      Provider<com.obrorix.player.radio.fm.manager.PlaylistStore> episodeManager,
      Provider<Settings2> settings,
      Provider<PocketcastsApplication> application) {  assert module != null;
    this.module = module;
    assert episodeManager != null;
    this.episodeManager = episodeManager;
    assert settings != null;
    this.settings = settings;
    assert application != null;
    this.application = application;
  }

  public com.obrorix.player.radio.fm.ui.colors.ColorManager provideNavigator() {
    // The three providers are resolved in the order episodeManager, settings, application before
    // the module runs; a null ColorManager ends in a NullPointerException.
    return Preconditions.checkNotNull(
    module.provideColorManager(episodeManager.get(), settings.get(), application.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<com.obrorix.player.radio.fm.ui.colors.ColorManager> create(
      AppModule module,
      Provider<com.obrorix.player.radio.fm.manager.PlaylistStore> episodeManager,
      Provider<Settings2> settings,
      Provider<PocketcastsApplication> application) {
    return new NavigatorFactory(module, episodeManager, settings, application);
  }
}
