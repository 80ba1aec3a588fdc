/*
 * Dagger members injector that fills the settings field of an ExportSettingsActivity from a
 * Settings2 provider; injectMembers throws NullPointerException for a null activity.
 */
package com.obrorix.player.radio.fm.ui.settings;

import com.obrorix.player.radio.fm.Settings2;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ExportSettingsActivityMembersInjector implements MembersInjector<ExportSettingsActivity> {
  private final Provider<Settings2> settingsProvider;

  public ExportSettingsActivityMembersInjector(Provider<Settings2> settingsProvider) {  
    // This check only runs when Java assertions are enabled, so a null provider otherwise surfaces
    // on the first injectMembers call.
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<ExportSettingsActivity> create(Provider<Settings2> settingsProvider) {  
      return new ExportSettingsActivityMembersInjector(settingsProvider);
  }

  @Override
  public void injectMembers(ExportSettingsActivity instance) {  
    if (instance == null) {  
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.settings = settingsProvider.get();
  }
}
