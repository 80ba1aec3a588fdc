/*
 * Supplies a FileStorage by resolving three providers, for Settings2, the EventBus and the
 * application, and passing their values to AppModule.provideDataStore. get() forwards to
 * provideDatabase, which performs all three lookups on each call, so this factory holds providers
 * rather than built values and defers their construction until a request arrives.
 */
package com.obrorix.player.radio.fm.di;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DatabaseFactory implements Factory {
  private final AppModule module;

  private final Provider<Settings2> settings;

  private final Provider<au.com.cytera.events.EventBus> analytics;

  private final Provider<PocketcastsApplication> application;

  @Override
  public Object get() {
    return provideDatabase();
  }

  public DatabaseFactory(
      AppModule module,
      Provider<Settings2> settings,
      Provider<au.com.cytera.events.EventBus> analytics,
      Provider<PocketcastsApplication> application) {  assert module != null;
    this.module = module;
    assert settings != null;
    this.settings = settings;
    assert analytics != null;
    this.analytics = analytics;
    assert application != null;
    this.application = application;
  }

  public com.obrorix.player.radio.fm.data.FileStorage provideDatabase() {
    // Java evaluates the arguments left to right, so settings is resolved before analytics and
    // application; a provider that throws stops the later ones from being asked, and a null
    // FileStorage is turned into a NullPointerException.
    return Preconditions.checkNotNull(
    module.provideDataStore(settings.get(), analytics.get(), application.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<com.obrorix.player.radio.fm.data.FileStorage> create(
      AppModule module,
      Provider<Settings2> settings,
      Provider<au.com.cytera.events.EventBus> analytics,
      Provider<PocketcastsApplication> application) {
    return new DatabaseFactory(module, settings, analytics, application);
  }
}
