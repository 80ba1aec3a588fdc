/*
 * Dagger members injector that sets the syncManager field of an AutoDownloadSettingsFragment from
 * a PlaylistStore provider. The fragment reads that field during onCreate to count podcasts, so it
 * has to be filled before then.
 */
package com.obrorix.player.radio.fm.ui.settings;

import com.obrorix.player.radio.fm.manager.PlaylistStore;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AutoDownloadSettingsFragmentMembersInjector implements MembersInjector<AutoDownloadSettingsFragment> {
  private final Provider<PlaylistStore> syncManagerProvider;

  public AutoDownloadSettingsFragmentMembersInjector(Provider<PlaylistStore> syncManagerProvider) {  
    assert syncManagerProvider != null;
    this.syncManagerProvider = syncManagerProvider;
  }

  public static MembersInjector<AutoDownloadSettingsFragment> create(Provider<PlaylistStore> syncManagerProvider) {  
      return new AutoDownloadSettingsFragmentMembersInjector(syncManagerProvider);
  }

  @Override
  public void injectMembers(AutoDownloadSettingsFragment instance) {  
    if (instance == null) {  
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider for a value; whether that value is shared depends on the
    // provider's binding.
    instance.syncManager = syncManagerProvider.get();
  }
}
