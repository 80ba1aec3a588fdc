/*
 * Dagger members injector for SyncSettingsFragment that holds providers for Settings2,
 * PlaylistStore and EventBus and, on injectMembers, sets the fragment's settings, syncManager and
 * eventBus fields from them. The fragment reads these in onCreate, registering its receiver on
 * eventBus and reading settings for the sync summary.
 */
package com.obrorix.player.radio.fm.ui.settings;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import au.com.cytera.events.EventBus;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SyncSettingsFragmentMembersInjector implements MembersInjector<SyncSettingsFragment> {
  private final Provider<Settings2> settingsProvider;
  private final Provider<PlaylistStore> syncManagerProvider;
  private final Provider<EventBus> eventBusProvider;

  /**
   * The asserts only check the providers when Java assertions are enabled; create passes its
   * arguments straight through in the same order.
   */
  public SyncSettingsFragmentMembersInjector(Provider<Settings2> settingsProvider, Provider<PlaylistStore> syncManagerProvider, Provider<EventBus> eventBusProvider) {  
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert syncManagerProvider != null;
    this.syncManagerProvider = syncManagerProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<SyncSettingsFragment> create(Provider<Settings2> settingsProvider, Provider<PlaylistStore> syncManagerProvider, Provider<EventBus> eventBusProvider) {  
      return new SyncSettingsFragmentMembersInjector(settingsProvider, syncManagerProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(SyncSettingsFragment instance) {  
    // A null fragment throws here before any provider is asked for a value.
    if (instance == null) {  
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.settings = settingsProvider.get();
    instance.syncManager = syncManagerProvider.get();
    instance.eventBus = eventBusProvider.get();
  }
}
