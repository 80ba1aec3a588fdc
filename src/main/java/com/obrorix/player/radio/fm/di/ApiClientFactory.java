/*
 * Builds a DownloadServiceManager by handing the application from its provider to
 * AppModule.provideMediaService, through provideApiClient. Each get() repeats the provider lookup
 * and the module call, so whether callers share one instance depends on the module or on whatever
 * wraps this factory.
 */
package com.obrorix.player.radio.fm.di;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApiClientFactory implements Factory {
  private final AppModule module;

  private final Provider<PocketcastsApplication> application;

  @Override
  public Object get() {
    return provideApiClient();
  }

  public ApiClientFactory(
      AppModule module,
      Provider<PocketcastsApplication> application) {  assert module != null;
    this.module = module;
    assert application != null;
    this.application = application;
  }

  /**
   * A null from provideMediaService becomes a NullPointerException here rather than a null result.
   */
  public com.obrorix.player.radio.fm.service.DownloadServiceManager provideApiClient() {
    return Preconditions.checkNotNull(
    module.provideMediaService(application.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<com.obrorix.player.radio.fm.service.DownloadServiceManager> create(
      AppModule module,
      Provider<PocketcastsApplication> application) {
    return new ApiClientFactory(module, application);
  }
}
