/*
 * Dagger members injector for PlaylistSettingsFragment: create builds it from four providers, and
 * injectMembers takes one value from each and assigns it to the fragment's package-private fields.
 * The fragment calls this through the app component at the start of onCreate, so the PodcastStore,
 * EventBus, EpisodeStore and PlaybackController fields are filled before the playlist is loaded.
 * Each provider type must match the type of the fragment field it fills.
 */
package com.obrorix.player.radio.fm.ui.settings;

import au.com.cytera.events.EventBus;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class PlaylistSettingsFragment_MembersInjector implements MembersInjector<PlaylistSettingsFragment> {
  private final Provider<PodcastStore> playlistManagerProvider;
  private final Provider<EventBus> eventBusProvider;
  private final Provider<EpisodeStore> podcastManagerProvider;
  private final Provider<PlaybackController> playerManagerProvider;

  public PlaylistSettingsFragment_MembersInjector(Provider<PodcastStore> playlistManagerProvider, Provider<EventBus> eventBusProvider, Provider<EpisodeStore> podcastManagerProvider, Provider<PlaybackController> playerManagerProvider) {  
    // These asserts only run when the JVM has assertions enabled; otherwise a null provider is
    // stored and only fails when injectMembers calls get on it.
    assert playlistManagerProvider != null;
    this.playlistManagerProvider = playlistManagerProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert podcastManagerProvider != null;
    this.podcastManagerProvider = podcastManagerProvider;
    assert playerManagerProvider != null;
    this.playerManagerProvider = playerManagerProvider;
  }

  public static MembersInjector<PlaylistSettingsFragment> create(Provider<PodcastStore> playlistManagerProvider, Provider<EventBus> eventBusProvider, Provider<EpisodeStore> podcastManagerProvider, Provider<PlaybackController> playerManagerProvider) {  
      return new PlaylistSettingsFragment_MembersInjector(playlistManagerProvider, eventBusProvider, podcastManagerProvider, playerManagerProvider);
  }

  @Override
  public void injectMembers(PlaylistSettingsFragment instance) {  
    // A null target is rejected up front with an explicit message, before any provider is asked
    // for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    instance.playlistManager = playlistManagerProvider.get();
    instance.eventBus = eventBusProvider.get();
    instance.podcastManager = podcastManagerProvider.get();
    instance.playerManager = playerManagerProvider.get();
  }
  
}
