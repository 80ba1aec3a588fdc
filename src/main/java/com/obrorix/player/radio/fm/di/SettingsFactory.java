/*
 * Dagger factory that builds Settings2 through AppModule.provideSettings from two
 * SharedPreferences providers and the application provider. All three are queried on every get,
 * and a null result throws instead of being returned.
 */
package com.obrorix.player.radio.fm.di;

import android.content.SharedPreferences;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;

public final  class SettingsFactory
  implements dagger.internal.Factory
{
  private final AppModule module;
  private final javax.inject.Provider<SharedPreferences> preferencesProvider;
  /**
   * It has the same type as preferencesProvider, so swapping the second and third constructor
   * arguments still compiles. Only the position decides which preferences reach the first and
   * which the second argument of provideSettings.
   */
  private final javax.inject.Provider<SharedPreferences> defaultPreferencesProvider;
  private final javax.inject.Provider<PocketcastsApplication> applicationProvider;
  
  @Override
  public Object get()
  {
    return provideSettings();
  }
  
  /**
   * Java asserts run only when assertions are enabled, so a null provider may be stored and fail
   * only when provideSettings calls get on it.
   */
  public SettingsFactory(AppModule module, javax.inject.Provider<SharedPreferences> preferencesProvider, javax.inject.Provider<SharedPreferences> defaultPreferencesProvider, javax.inject.Provider<PocketcastsApplication> applicationProvider) {
    assert (module != null);
    this.module = module;
    assert (preferencesProvider != null);
    this.preferencesProvider = preferencesProvider;
    assert (defaultPreferencesProvider != null);
    this.defaultPreferencesProvider = defaultPreferencesProvider;
    assert (applicationProvider != null);
    this.applicationProvider = applicationProvider;
  }
  
  public Settings2 provideSettings() 
  {
    // Arguments are evaluated left to right, so preferencesProvider is queried first, then
    // defaultPreferencesProvider, then applicationProvider.
    Settings2 result = module.provideSettings(preferencesProvider.get(), defaultPreferencesProvider.get(), applicationProvider.get());
    return dagger.internal.Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static  dagger.internal.Factory<Settings2> create(AppModule module, javax.inject.Provider<SharedPreferences> preferencesProvider, javax.inject.Provider<SharedPreferences> defaultPreferencesProvider, javax.inject.Provider<PocketcastsApplication> applicationProvider) {
    return new  SettingsFactory(module, preferencesProvider, defaultPreferencesProvider, applicationProvider);
  }
}
