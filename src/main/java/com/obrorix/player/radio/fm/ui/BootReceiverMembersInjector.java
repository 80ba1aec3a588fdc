/*
 * Injects a BootReceiver's two dependencies, a PlaylistStore and a Settings2, from providers
 * stored at construction. create() builds the injector, and each injectMembers() call reads both
 * providers once and writes the results into the receiver.
 */
package com.obrorix.player.radio.fm.ui;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BootReceiverMembersInjector implements MembersInjector<BootReceiver> {
  private final Provider<PlaylistStore> podcastManagerProvider;
  private final Provider<Settings2> settingsProvider;

  public BootReceiverMembersInjector(Provider<PlaylistStore> podcastManagerProvider, Provider<Settings2> settingsProvider) {
    assert podcastManagerProvider != null;
    this.podcastManagerProvider = podcastManagerProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<BootReceiver> create(Provider<PlaylistStore> podcastManagerProvider, Provider<Settings2> settingsProvider) {
      return new BootReceiverMembersInjector(podcastManagerProvider, settingsProvider);
  }

  @Override
  public void injectMembers(BootReceiver instance) {
    // A null receiver fails at once with a described NullPointerException, before either provider
    // is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The PlaylistStore goes into the receiver field named syncManager.
    instance.syncManager = podcastManagerProvider.get();
    instance.settings = settingsProvider.get();
  }
}
