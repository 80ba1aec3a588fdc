/*
 * Sets ShareListCreateActivity's package-private appComponent field from a Settings2 provider,
 * implementing dagger.MembersInjector; create is a static shortcut for the constructor.
 */
package com.obrorix.player.radio.fm.ui.share;

import com.obrorix.player.radio.fm.Settings2;

public final class ShareListCreateActivityMembersInjector implements dagger.MembersInjector<ShareListCreateActivity> {
  private final javax.inject.Provider<Settings2> settingsProvider;

  public ShareListCreateActivityMembersInjector(javax.inject.Provider<Settings2> settingsProvider) {  
    // This check runs only when the JVM has assertions enabled.
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static dagger.MembersInjector<ShareListCreateActivity> create(javax.inject.Provider<Settings2> settingsProvider) {    
    return new ShareListCreateActivityMembersInjector(settingsProvider);
  }

  @Override
  public void injectMembers(ShareListCreateActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is called once per injection.
    instance.appComponent = settingsProvider.get();
  }
}
