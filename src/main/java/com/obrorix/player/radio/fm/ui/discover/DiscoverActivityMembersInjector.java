/*
 * Fills the three @Inject fields of DiscoverActivity from providers. get() is called on each
 * provider at the moment injectMembers runs. The asserts check the providers only when Java
 * assertions are enabled. A null target throws NullPointerException before any field is set.
 */
package com.obrorix.player.radio.fm.ui.discover;

import dagger.MembersInjector;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;

import au.com.cytera.events.EventBus;

import javax.inject.Provider;

public final class DiscoverActivityMembersInjector implements MembersInjector<DiscoverActivity> {
  private final Provider<PlaylistStore> podcastManagerProvider;
  private final Provider<Settings2> settingsProvider;
  private final Provider<EventBus> broadcastManagerProvider;

  public DiscoverActivityMembersInjector(
      Provider<PlaylistStore> podcastManagerProvider,
      Provider<Settings2> settingsProvider,
      Provider<EventBus> broadcastManagerProvider) {
    assert podcastManagerProvider != null;
    this.podcastManagerProvider = podcastManagerProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert broadcastManagerProvider != null;
    this.broadcastManagerProvider = broadcastManagerProvider;
  }

  /**
   * This factory simply calls the constructor with the three providers in the same order.
   */
  public static MembersInjector<DiscoverActivity> create(
      Provider<PlaylistStore> podcastManagerProvider,
      Provider<Settings2> settingsProvider,
      Provider<EventBus> broadcastManagerProvider) {
    return new DiscoverActivityMembersInjector(
        podcastManagerProvider, settingsProvider, broadcastManagerProvider);
  }

  @Override
  public void injectMembers(DiscoverActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets whatever its provider returns now, so scoping decides whether this is a
    // shared instance.
    instance.podcastManager = podcastManagerProvider.get();
    instance.settings = settingsProvider.get();
    instance.broadcastManager = broadcastManagerProvider.get();
  }
}
