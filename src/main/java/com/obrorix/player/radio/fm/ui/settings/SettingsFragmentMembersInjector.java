/*
 * Dagger members injector for AppearanceSettingsFragment that takes six providers and, on
 * injectMembers, copies one value from each into the fragment's fields. Several providers fill a
 * field whose name differs from their own: syncManagerProvider fills podcastManager,
 * podcastManagerProvider fills artworkManager, podcastRepositoryProvider fills fileStorage and
 * eventBusProvider fills broadcastManager. A change on either side has to follow this mapping
 * rather than the names.
 */
package com.obrorix.player.radio.fm.ui.settings;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PlayerWidgetUpdater;
import com.obrorix.player.radio.fm.data.FileStorage;
import au.com.cytera.events.EventBus;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SettingsFragmentMembersInjector implements MembersInjector<AppearanceSettingsFragment> {
  private final Provider<Settings2> settingsProvider;
  private final Provider<PlaybackController> playerProvider;
  private final Provider<PlaylistStore> syncManagerProvider;
  private final Provider<PlayerWidgetUpdater> podcastManagerProvider;
  private final Provider<FileStorage> podcastRepositoryProvider;
  private final Provider<EventBus> eventBusProvider;

  /**
   * Argument order matters: create and this constructor take the settings, player, PlaylistStore,
   * PlayerWidgetUpdater, FileStorage and EventBus providers in that order, and the asserts only
   * check them when assertions are enabled.
   */
  public SettingsFragmentMembersInjector(Provider<Settings2> settingsProvider, Provider<PlaybackController> playerProvider, Provider<PlaylistStore> syncManagerProvider, Provider<PlayerWidgetUpdater> podcastManagerProvider, Provider<FileStorage> podcastRepositoryProvider, Provider<EventBus> eventBusProvider) {  
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert playerProvider != null;
    this.playerProvider = playerProvider;
    assert syncManagerProvider != null;
    this.syncManagerProvider = syncManagerProvider;
    assert podcastManagerProvider != null;
    this.podcastManagerProvider = podcastManagerProvider;
    assert podcastRepositoryProvider != null;
    this.podcastRepositoryProvider = podcastRepositoryProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<AppearanceSettingsFragment> create(Provider<Settings2> settingsProvider, Provider<PlaybackController> playerProvider, Provider<PlaylistStore> syncManagerProvider, Provider<PlayerWidgetUpdater> podcastManagerProvider, Provider<FileStorage> podcastRepositoryProvider, Provider<EventBus> eventBusProvider) {  
      return new SettingsFragmentMembersInjector(settingsProvider, playerProvider, syncManagerProvider, podcastManagerProvider, podcastRepositoryProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(AppearanceSettingsFragment instance) {  
    // A null fragment fails here before any provider is asked for a value.
    if (instance == null) {  
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set one provider at a time in this order; an exception from any get leaves the
    // later fields unset.
    instance.settings = settingsProvider.get();
    instance.player = playerProvider.get();
    instance.podcastManager = syncManagerProvider.get();
    instance.artworkManager = podcastManagerProvider.get();
    instance.fileStorage = podcastRepositoryProvider.get();
    instance.broadcastManager = eventBusProvider.get();
  }
}
