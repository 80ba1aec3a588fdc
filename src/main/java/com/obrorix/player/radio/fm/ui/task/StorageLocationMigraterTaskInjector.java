/*
 * Fills the four package-visible fields of StorageLocationMigraterTask from their providers.
 * create is a static factory with the same argument order as the constructor. onHandleIntent uses
 * every field it sets, so injection has to happen before the first intent is handled. Each
 * injectMembers call asks every provider once.
 */
package com.obrorix.player.radio.fm.ui.task;

import dagger.MembersInjector;

import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;

import au.com.cytera.events.EventBus;

import javax.inject.Provider;

public final class StorageLocationMigraterTaskInjector implements MembersInjector<StorageLocationMigraterTask> {
  private final Provider<FileStorage> storageHelperProvider;
  private final Provider<PlaylistStore> podcastManagerProvider;
  private final Provider<EpisodeStore> episodeManagerProvider;
  private final Provider<EventBus> eventBusProvider;

  public StorageLocationMigraterTaskInjector(
      Provider<FileStorage> storageHelperProvider, 
      Provider<PlaylistStore> podcastManagerProvider, 
      Provider<EpisodeStore> episodeManagerProvider, 
      Provider<EventBus> eventBusProvider) {
    // These null checks apply only when assertions are enabled at run time, so without them a null
    // provider would surface only at get().
    assert storageHelperProvider != null;
    this.storageHelperProvider = storageHelperProvider;
    assert podcastManagerProvider != null;
    this.podcastManagerProvider = podcastManagerProvider;
    assert episodeManagerProvider != null;
    this.episodeManagerProvider = episodeManagerProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<StorageLocationMigraterTask> create(
      Provider<FileStorage> storageHelperProvider, 
      Provider<PlaylistStore> podcastManagerProvider, 
      Provider<EpisodeStore> episodeManagerProvider, 
      Provider<EventBus> eventBusProvider) {
    return new StorageLocationMigraterTaskInjector(
        storageHelperProvider, podcastManagerProvider, episodeManagerProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(StorageLocationMigraterTask instance) {
    if (instance == null) {
      // A null target fails fast with an explicit message, before any provider is called.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The storage helper is the object that later performs the folder migration.
    instance.storageHelper = storageHelperProvider.get();
    instance.podcastManager = podcastManagerProvider.get();
    instance.episodeManager = episodeManagerProvider.get();
    instance.eventBus = eventBusProvider.get();
  }
}
