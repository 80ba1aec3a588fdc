/*
 * Produces a CastController by passing the application from its provider into
 * AppModule.provideCastManager. get() delegates to provideCastManager, and create is a static
 * shortcut that wraps the same two arguments in a new instance.
 */
package com.obrorix.player.radio.fm.di;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CastManagerFactory implements Factory {
  private final AppModule module;

  private final Provider<PocketcastsApplication> application;

  @Override
  public Object get() {
    return provideCastManager();
  }

  /**
   * The asserts catch a null argument only when assertions are enabled; otherwise the null is
   * stored and surfaces as a NullPointerException on the first get().
   */
  public CastManagerFactory(
      AppModule module,
      Provider<PocketcastsApplication> application) {  assert module != null;
    this.module = module;
    assert application != null;
    this.application = application;
  }

  public com.obrorix.player.radio.fm.chromecast.CastController provideCastManager() {
    return Preconditions.checkNotNull(
    module.provideCastManager(application.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<com.obrorix.player.radio.fm.chromecast.CastController> create(
      AppModule module,
      Provider<PocketcastsApplication> application) {
    return new CastManagerFactory(module, application);
  }
}
