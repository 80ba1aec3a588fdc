/*
 * Dagger members injector that fills the settings field of an AutoDownloadSettingsActivity from a
 * Settings2 provider; create builds one, and injectMembers must receive a non-null activity.
 */
package com.obrorix.player.radio.fm.ui.settings;

import com.obrorix.player.radio.fm.Settings2;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AutoDownloadSettingsActivityMembersInjector implements MembersInjector<AutoDownloadSettingsActivity> {
  private final Provider<Settings2> settingsProvider;

  public AutoDownloadSettingsActivityMembersInjector(Provider<Settings2> settingsProvider) {  
    // This null check only runs when Java assertions are enabled; otherwise a null provider fails
    // later, inside injectMembers.
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<AutoDownloadSettingsActivity> create(Provider<Settings2> settingsProvider) {  
      return new AutoDownloadSettingsActivityMembersInjector(settingsProvider);
  }

  @Override
  public void injectMembers(AutoDownloadSettingsActivity instance) {  
    if (instance == null) {  
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.settings = settingsProvider.get();
  }
}
