/*
 * A dependency injection members injector for StatsFragment. It holds one provider per injected
 * field, and injectMembers takes a value from each provider and assigns it straight to the
 * fragment's package-private fields. Those fields must stay non-private for these assignments to
 * compile. The static create method is the factory counterpart of the constructor.
 */
package com.obrorix.player.radio.fm.ui.settings;

import au.com.cytera.events.EventBus;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.manager.ListeningStats;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class StatsFragmentMembersInjector implements MembersInjector<StatsFragment> {
  private final Provider<ListeningStats> statsManagerProvider;
  private final Provider<Settings2> settingsProvider;
  private final Provider<FileStorage> fileStorageProvider;
  private final Provider<EventBus> broadcastManagerProvider;

  public StatsFragmentMembersInjector(
      Provider<ListeningStats> statsManagerProvider,
      Provider<Settings2> settingsProvider,
      Provider<FileStorage> fileStorageProvider,
      Provider<EventBus> broadcastManagerProvider) {
    // Assertions run only when enabled, so a null provider is otherwise stored and fails later at
    // get.
    assert statsManagerProvider != null;
    this.statsManagerProvider = statsManagerProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert fileStorageProvider != null;
    this.fileStorageProvider = fileStorageProvider;
    assert broadcastManagerProvider != null;
    this.broadcastManagerProvider = broadcastManagerProvider;
  }

  public static MembersInjector<StatsFragment> create(
      Provider<ListeningStats> statsManagerProvider,
      Provider<Settings2> settingsProvider,
      Provider<FileStorage> fileStorageProvider,
      Provider<EventBus> broadcastManagerProvider) {
    return new StatsFragmentMembersInjector(
        statsManagerProvider,
        settingsProvider,
        fileStorageProvider,
        broadcastManagerProvider);
  }

  @Override
  public void injectMembers(StatsFragment instance) {
    // A null fragment fails at once with a message, before any field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called once per provider on each injection; whether instances are shared depends on
    // how each provider is bound.
    instance.statsManager = statsManagerProvider.get();
    instance.settings = settingsProvider.get();
    instance.fileStorage = fileStorageProvider.get();
    instance.broadcastManager = broadcastManagerProvider.get();
  }
}
