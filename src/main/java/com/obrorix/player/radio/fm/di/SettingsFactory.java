package com.obrorix.player.radio.fm.di;

import android.content.SharedPreferences;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;

/**
 * Both SharedPreferences providers have the same type, so the compiler cannot catch them being
 * swapped. preferencesProvider must be the first provideSettings argument and
 * defaultPreferencesProvider the second.
 */
public final  class SettingsFactory
  implements a.a.a_2
{
  private final AppModule module;
  private final javax.a.a_2<SharedPreferences> preferencesProvider;
  private final javax.a.a_2<SharedPreferences> defaultPreferencesProvider;
  private final javax.a.a_2<PocketcastsApplication> applicationProvider;
  
  @Override
  public Object b()
  {
    return provideSettings();
  }
  
  public SettingsFactory(AppModule module, javax.a.a_2<SharedPreferences> preferencesProvider, javax.a.a_2<SharedPreferences> defaultPreferencesProvider, javax.a.a_2<PocketcastsApplication> applicationProvider) {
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
    // Keep this order: preferences, default preferences, application, as provideSettings takes
    // them.
    Settings2 result = module.provideSettings(preferencesProvider.b(), defaultPreferencesProvider.b(), applicationProvider.b());
    return a.a.b_2.a(result, "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static  a.a.a_2<Settings2> create(AppModule module, javax.a.a_2<SharedPreferences> preferencesProvider, javax.a.a_2<SharedPreferences> defaultPreferencesProvider, javax.a.a_2<PocketcastsApplication> applicationProvider) {
    return new  SettingsFactory(module, preferencesProvider, defaultPreferencesProvider, applicationProvider);
  }
}
