/*
 * Dagger members injector that fills PlayerBroadcastReceiver's package-visible podcastManager
 * field from a PlaylistStore provider. Each injectMembers call asks the provider again, so whether
 * the same store comes back depends on the provider. A null instance throws NullPointerException,
 * and with assertions enabled the constructor rejects a null provider.
 */
package com.obrorix.player.radio.fm.player;

import com.obrorix.player.radio.fm.manager.PlaylistStore;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PlayerBroadcastReceiver_MembersInjector
    implements MembersInjector<PlayerBroadcastReceiver> {
  private final Provider<PlaylistStore> playerProvider;

  public PlayerBroadcastReceiver_MembersInjector(Provider<PlaylistStore> playerProvider) {
    assert playerProvider != null;
    this.playerProvider = playerProvider;
  }

  public static MembersInjector<PlayerBroadcastReceiver> create(Provider<PlaylistStore> playerProvider) {
    return new PlayerBroadcastReceiver_MembersInjector(playerProvider);
  }

  @Override
  public void injectMembers(PlayerBroadcastReceiver instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.podcastManager = playerProvider.get();
  }

}
