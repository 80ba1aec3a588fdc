/*
 * A dependency injection members injector for StorageSettingsActivity; each injectMembers call
 * assigns the activity's settings field from the given provider.
 */
package com.obrorix.player.radio.fm.ui.settings;

import com.obrorix.player.radio.fm.Settings2;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class StorageSettingsActivityMembersInjector implements MembersInjector<StorageSettingsActivity> {
  private final Provider<Settings2> settingsProvider;

  public StorageSettingsActivityMembersInjector(Provider<Settings2> settingsProvider) {  
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<StorageSettingsActivity> create(Provider<Settings2> settingsProvider) {  
    return new StorageSettingsActivityMembersInjector(settingsProvider);
  }

  @Override
  public void injectMembers(StorageSettingsActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Requires settings to be non-private in the activity. A null instance has already been
    // rejected above.
    instance.settings = settingsProvider.get();
  }
}
