package com.obrorix.player.radio.fm.di;

import android.content.SharedPreferences;

import com.obrorix.player.radio.fm.PocketcastsApplication;

/**
 * Supplies the SharedPreferences from providePreferences. AppPreferencesFactory yields the same
 * type, so a swap would still compile.
 */
public final  class DefaultPreferencesFactory
  implements a.a.a_2
{
  private final AppModule module;
  private final javax.a.a_2<PocketcastsApplication> applicationProvider;
  
  @Override
  public Object b()
  {
    return providePreferences();
  }
  
  public DefaultPreferencesFactory(AppModule module, javax.a.a_2<PocketcastsApplication> applicationProvider) {
    assert (module != null);
    this.module = module;
    assert (applicationProvider != null);
    this.applicationProvider = applicationProvider;
  }
  
  public SharedPreferences providePreferences() 
  {
    // The application is requested from its provider on each call.
    SharedPreferences result = module.providePreferences(applicationProvider.b());
    return a.a.b_2.a(result, "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static  a.a.a_2<SharedPreferences> create(AppModule module, javax.a.a_2<PocketcastsApplication> applicationProvider) {
    return new  DefaultPreferencesFactory(module, applicationProvider);
  }
}
