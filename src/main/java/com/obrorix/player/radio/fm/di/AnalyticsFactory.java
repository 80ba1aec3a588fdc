/*
 * Supplies an EventBus on demand by passing the application from its provider to
 * AppModule.provideStatsTracker. get() forwards to provideAnalytics, so every get() looks the
 * provider up again and makes a fresh module call; nothing is cached here.
 */
package com.obrorix.player.radio.fm.di;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AnalyticsFactory implements Factory {
  private final AppModule module;

  private final Provider<PocketcastsApplication> application;

  @Override
  public Object get() {
    return provideAnalytics();
  }

  public AnalyticsFactory(
      AppModule module,
      Provider<PocketcastsApplication> application) {  assert module != null;
    this.module = module;
    assert application != null;
    this.application = application;
  }

  /**
   * checkNotNull throws a NullPointerException carrying this message if the module returns null,
   * so get() never hands out null.
   */
  public au.com.cytera.events.EventBus provideAnalytics() {
    return Preconditions.checkNotNull(
    module.provideStatsTracker(application.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<au.com.cytera.events.EventBus> create(
      AppModule module,
      Provider<PocketcastsApplication> application) {
    return new AnalyticsFactory(module, application);
  }
}
