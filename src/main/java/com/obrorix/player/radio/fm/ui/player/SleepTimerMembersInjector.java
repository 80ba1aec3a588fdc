/*
 * Fills a SleepTimer's playback manager and event bus from two Dagger providers. The constructor
 * or the static create factory stores the providers, and injectMembers rejects a null instance and
 * then writes each provider's get result into the timer's package-visible fields.
 */
package com.obrorix.player.radio.fm.ui.player;

import au.com.cytera.events.EventBus;
import com.obrorix.player.radio.fm.player.PlaybackController;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class SleepTimerMembersInjector implements MembersInjector<SleepTimer> {
  private final Provider<PlaybackController> playerProvider;
  private final Provider<EventBus> broadcastManagerProvider;

  public SleepTimerMembersInjector(
      Provider<PlaybackController> playerProvider,
      Provider<EventBus> broadcastManagerProvider) {
    assert playerProvider != null;
    this.playerProvider = playerProvider;
    assert broadcastManagerProvider != null;
    this.broadcastManagerProvider = broadcastManagerProvider;
  }

  public static MembersInjector<SleepTimer> create(
      Provider<PlaybackController> playerProvider,
      Provider<EventBus> broadcastManagerProvider) {
    return new SleepTimerMembersInjector(playerProvider, broadcastManagerProvider);
  }

  @Override
  public void injectMembers(SleepTimer instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider names differ from the fields they fill: the player provider feeds
    // playbackManager, and the broadcast provider feeds eventBus.
    instance.playbackManager = playerProvider.get();
    instance.eventBus = broadcastManagerProvider.get();
  }
}
