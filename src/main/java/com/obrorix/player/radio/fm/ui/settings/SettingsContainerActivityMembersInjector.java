/*
 * Dagger MembersInjector that assigns SettingsContainerActivity's settings field from a provider
 * on each injectMembers call, after throwing NullPointerException for a null activity.
 */
package com.obrorix.player.radio.fm.ui.settings;

import com.obrorix.player.radio.fm.Settings2;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class SettingsContainerActivityMembersInjector implements MembersInjector<SettingsContainerActivity> {
  private final Provider<Settings2> settingsProvider;

  public SettingsContainerActivityMembersInjector(Provider<Settings2> settingsProvider) {
    // The assert checks the provider only when Java assertions are enabled; otherwise a null
    // provider fails later, at get().
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<SettingsContainerActivity> create(
      Provider<Settings2> settingsProvider) {
    return new SettingsContainerActivityMembersInjector(settingsProvider);
  }

  @Override
  public void injectMembers(SettingsContainerActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.settings = settingsProvider.get();
  }
}
