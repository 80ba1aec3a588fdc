/*
 * Assigns SyncSetupFragment.settings from one provider on each injectMembers call; create just
 * wraps the constructor.
 */
package com.obrorix.player.radio.fm.ui.sync;

import com.obrorix.player.radio.fm.Settings2;

public final class SyncSetupFragmentMembersInjector
    implements dagger.MembersInjector<SyncSetupFragment> {
  private final javax.inject.Provider<Settings2> settingsProvider;

  public SyncSetupFragmentMembersInjector(javax.inject.Provider<Settings2> settingsProvider) {
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static dagger.MembersInjector<SyncSetupFragment> create(
      javax.inject.Provider<Settings2> settingsProvider) {
    return new SyncSetupFragmentMembersInjector(settingsProvider);
  }

  @Override
  public void injectMembers(SyncSetupFragment instance) {
    // A null instance throws before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.settings = settingsProvider.get();
  }
}
