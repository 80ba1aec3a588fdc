/*
 * Dagger factory that returns the SharedPreferences made by AppModule.providePreferences. The
 * application is read from its provider each time get or providePreferences runs, and a null
 * result throws rather than being returned.
 */
package com.obrorix.player.radio.fm.di;

import android.content.SharedPreferences;

import com.obrorix.player.radio.fm.PocketcastsApplication;

public final  class DefaultPreferencesFactory
  implements dagger.internal.Factory
{
  private final AppModule module;
  private final javax.inject.Provider<PocketcastsApplication> applicationProvider;
  
  @Override
  public Object get()
  {
    return providePreferences();
  }
  
  public DefaultPreferencesFactory(AppModule module, javax.inject.Provider<PocketcastsApplication> applicationProvider) {
    // Java asserts run only when assertions are enabled, so a null argument can be stored here and
    // fail later with a NullPointerException in providePreferences.
    assert (module != null);
    this.module = module;
    assert (applicationProvider != null);
    this.applicationProvider = applicationProvider;
  }
  
  public SharedPreferences providePreferences() 
  {
    SharedPreferences result = module.providePreferences(applicationProvider.get());
    return dagger.internal.Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static  dagger.internal.Factory<SharedPreferences> create(AppModule module, javax.inject.Provider<PocketcastsApplication> applicationProvider) {
    return new  DefaultPreferencesFactory(module, applicationProvider);
  }
}
