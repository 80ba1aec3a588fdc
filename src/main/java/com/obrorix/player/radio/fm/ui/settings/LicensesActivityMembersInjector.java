/*
 * Gives a LicensesActivity its Settings2 through a single stored provider, which is asked once per
 * injectMembers call.
 */
package com.obrorix.player.radio.fm.ui.settings;

import com.obrorix.player.radio.fm.Settings2;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class LicensesActivityMembersInjector implements MembersInjector<LicensesActivity> {
  private final Provider<Settings2> settingsProvider;

  public LicensesActivityMembersInjector(Provider<Settings2> settingsProvider) {
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<LicensesActivity> create(Provider<Settings2> settingsProvider) {
    return new LicensesActivityMembersInjector(settingsProvider);
  }

  @Override
  public void injectMembers(LicensesActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Settings2 goes into the field named dataManager. Whatever the provider returns, null
    // included, is assigned without a check and replaces any earlier value.
    instance.dataManager = settingsProvider.get();
  }
}
