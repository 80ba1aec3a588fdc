/*
 * Assigns SyncSetupActivity.settings from one provider on each injectMembers call; create just
 * wraps the constructor.
 */
package com.obrorix.player.radio.fm.ui.sync;

import com.obrorix.player.radio.fm.Settings2;

public final class SyncSetupActivityMembersInjector
    implements dagger.MembersInjector<SyncSetupActivity> {
  private final javax.inject.Provider<Settings2> settingsProvider;

  public SyncSetupActivityMembersInjector(javax.inject.Provider<Settings2> settingsProvider) {
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static dagger.MembersInjector<SyncSetupActivity> create(
      javax.inject.Provider<Settings2> settingsProvider) {
    return new SyncSetupActivityMembersInjector(settingsProvider);
  }

  @Override
  public void injectMembers(SyncSetupActivity instance) {
    // A null instance throws before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.settings = settingsProvider.get();
  }
}
