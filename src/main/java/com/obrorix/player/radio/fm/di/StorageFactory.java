/*
 * Supplies an au.com.cytera.sqlite.DataAccess by passing the application from its provider to
 * AppModule.provideAnalytics. get() forwards to provideStorage, which repeats the lookup and the
 * module call each time.
 */
package com.obrorix.player.radio.fm.di;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class StorageFactory implements Factory {
  private final AppModule module;

  private final Provider<PocketcastsApplication> application;

  @Override
  public Object get() {
    return provideStorage();
  }

  public StorageFactory(
      AppModule module,
      Provider<PocketcastsApplication> application) {  assert module != null;
    this.module = module;
    assert application != null;
    this.application = application;
  }

  /**
   * checkNotNull makes a null DataAccess from the module fail here. PlaylistManagerFactory and
   * DownloadManagerFactory, which take this type, never receive null through this path.
   */
  public au.com.cytera.sqlite.DataAccess provideStorage() {
    return Preconditions.checkNotNull(
    module.provideAnalytics(application.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<au.com.cytera.sqlite.DataAccess> create(
      AppModule module,
      Provider<PocketcastsApplication> application) {
    return new StorageFactory(module, application);
  }
}
