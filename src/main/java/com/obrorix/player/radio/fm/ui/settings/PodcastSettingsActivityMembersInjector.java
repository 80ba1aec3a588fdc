/*
 * Dagger MembersInjector that sets the settings field of PodcastSettingsActivity from a provider
 * and throws NullPointerException for a null target.
 */
package com.obrorix.player.radio.fm.ui.settings;

import com.obrorix.player.radio.fm.Settings2;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class PodcastSettingsActivityMembersInjector implements MembersInjector<PodcastSettingsActivity> {
  private final Provider<Settings2> settingsProvider;

  public PodcastSettingsActivityMembersInjector(Provider<Settings2> settingsProvider) {
    // This check runs only when Java assertions are enabled; otherwise a null provider fails
    // later, at get().
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<PodcastSettingsActivity> create(
      Provider<Settings2> settingsProvider) {
    return new PodcastSettingsActivityMembersInjector(settingsProvider);
  }

  @Override
  public void injectMembers(PodcastSettingsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.settings = settingsProvider.get();
  }
}
