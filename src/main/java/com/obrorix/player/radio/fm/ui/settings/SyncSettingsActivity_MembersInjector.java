/*
 * Sets the settings field of a SyncSettingsActivity from a Settings2 provider given at
 * construction; the constructor's null check is only an assert.
 */
package com.obrorix.player.radio.fm.ui.settings;

import dagger.MembersInjector;
import com.obrorix.player.radio.fm.Settings2;

import javax.inject.Provider;

public final class SyncSettingsActivity_MembersInjector implements MembersInjector<SyncSettingsActivity> {
  private final Provider<Settings2> preferencesProvider;

  public SyncSettingsActivity_MembersInjector(Provider<Settings2> preferencesProvider) {  assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<SyncSettingsActivity> create(Provider<Settings2> preferencesProvider) {
    return new SyncSettingsActivity_MembersInjector(preferencesProvider);
  }

  @Override
  public void injectMembers(SyncSettingsActivity instance) {
    // A null activity throws NullPointerException. Otherwise each call asks the provider anew for
    // the value it assigns.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.settings = preferencesProvider.get();
  }
}
