/*
 * Dagger MembersInjector that assigns StatsActivity's dataManager field from a Settings2 provider
 * and rejects a null activity with NullPointerException.
 */
package com.obrorix.player.radio.fm.ui.settings;

import com.obrorix.player.radio.fm.Settings2;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class StatsActivityMembersInjector implements MembersInjector<StatsActivity> {
  private final Provider<Settings2> settingsProvider;

  public StatsActivityMembersInjector(Provider<Settings2> settingsProvider) {
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<StatsActivity> create(
      Provider<Settings2> settingsProvider) {
    return new StatsActivityMembersInjector(settingsProvider);
  }

  @Override
  public void injectMembers(StatsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A new get() call is made on every injection, and whether it returns the same instance
    // depends on the provider.
    instance.dataManager = settingsProvider.get();
  }
}
