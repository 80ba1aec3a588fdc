/*
 * Dagger members injector that sets the settings field of an AppearanceSettingsActivity from a
 * Settings2 provider; create and the constructor build the injector, and injectMembers does the
 * assignment.
 */
package com.obrorix.player.radio.fm.ui.settings;

import com.obrorix.player.radio.fm.Settings2;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class AppearanceSettingsActivityMembersInjector implements MembersInjector<AppearanceSettingsActivity> {
  private final Provider<Settings2> dataManagerProvider;

  public AppearanceSettingsActivityMembersInjector(Provider<Settings2> dataManagerProvider) {
    // This check runs only when the JVM has assertions enabled; otherwise a null provider is
    // accepted here and fails later in injectMembers.
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  public static MembersInjector<AppearanceSettingsActivity> create(
      Provider<Settings2> dataManagerProvider) {
    return new AppearanceSettingsActivityMembersInjector(dataManagerProvider);
  }

  @Override
  public void injectMembers(AppearanceSettingsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field takes whatever the provider returns at this call, so each injection reads the
    // provider again.
    instance.settings = dataManagerProvider.get();
  }
}
