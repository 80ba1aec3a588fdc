/*
 * Produces a WakeLockHolder by handing the application from its provider to
 * AppModule.provideNetworkMonitor, via provideSyncManager, which get() calls. The result is one of
 * the fifteen inputs MediaPlayerFactory passes to its module.
 */
package com.obrorix.player.radio.fm.di;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SyncManagerFactory implements Factory {
  private final AppModule module;

  private final Provider<PocketcastsApplication> application;

  @Override
  public Object get() {
    return provideSyncManager();
  }

  public SyncManagerFactory(
      AppModule module,
      Provider<PocketcastsApplication> application) {  assert module != null;
    this.module = module;
    assert application != null;
    this.application = application;
  }

  public com.obrorix.player.radio.fm.manager.WakeLockHolder provideSyncManager() {
    // A null from provideNetworkMonitor raises a NullPointerException here instead of being
    // returned.
    return Preconditions.checkNotNull(
    module.provideNetworkMonitor(application.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<com.obrorix.player.radio.fm.manager.WakeLockHolder> create(
      AppModule module,
      Provider<PocketcastsApplication> application) {
    return new SyncManagerFactory(module, application);
  }
}
