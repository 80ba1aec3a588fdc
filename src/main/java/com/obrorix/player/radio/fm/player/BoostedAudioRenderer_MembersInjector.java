/*
 * Dagger members injector that sets the listeningStats field of an already built
 * BoostedAudioRenderer, taking a new value from the provider on each injectMembers call.
 */
package com.obrorix.player.radio.fm.player;

import com.obrorix.player.radio.fm.manager.ListeningStats;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets BoostedAudioRenderer.listeningStats from the provider.
 */
public final class BoostedAudioRenderer_MembersInjector
    implements MembersInjector<BoostedAudioRenderer> {
  private final Provider<ListeningStats> listeningStatsProvider;

  public BoostedAudioRenderer_MembersInjector(Provider<ListeningStats> listeningStatsProvider) {
    // The assert runs only when Java assertions are enabled; otherwise a null provider is kept and
    // fails at the first injection.
    assert listeningStatsProvider != null;
    this.listeningStatsProvider = listeningStatsProvider;
  }

  public static MembersInjector<BoostedAudioRenderer> create(Provider<ListeningStats> listeningStatsProvider) {
    return new BoostedAudioRenderer_MembersInjector(listeningStatsProvider);
  }

  @Override
  public void injectMembers(BoostedAudioRenderer instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.listeningStats = listeningStatsProvider.get();
  }
}
