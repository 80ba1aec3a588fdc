/*
 * Injects the single PlaylistStore dependency of a RefreshReceiver from a provider that create()
 * stores at construction.
 */
package com.obrorix.player.radio.fm.ui;

import com.obrorix.player.radio.fm.manager.PlaylistStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RefreshReceiverMembersInjector implements MembersInjector<RefreshReceiver> {
  private final Provider<PlaylistStore> podcastManagerProvider;

  public RefreshReceiverMembersInjector(Provider<PlaylistStore> podcastManagerProvider) {
    assert podcastManagerProvider != null;
    this.podcastManagerProvider = podcastManagerProvider;
  }

  public static MembersInjector<RefreshReceiver> create(Provider<PlaylistStore> podcastManagerProvider) {
      return new RefreshReceiverMembersInjector(podcastManagerProvider);
  }

  @Override
  public void injectMembers(RefreshReceiver instance) {
    // A null receiver is rejected with a described NullPointerException before the provider is
    // touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() once per injection, so whether receivers share a store depends on the provider.
    instance.manager = podcastManagerProvider.get();
  }
}
