/*
 * Dagger members injector for PlaylistEditPodcastsActivity: create builds it from three providers,
 * and injectMembers takes one value from each provider and assigns it to an activity field. The
 * PlaylistStore provider fills podcastManager, the PodcastStore provider fills episodeManager and
 * the Settings2 provider fills settings, so those activity fields must keep matching types.
 */
package com.obrorix.player.radio.fm.ui.settings;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class PlaylistEditPodcastsActivity_MembersInjector implements MembersInjector<PlaylistEditPodcastsActivity> {
  private final Provider<PlaylistStore> podcastStoreProvider;
  private final Provider<PodcastStore> playlistManagerProvider;
  private final Provider<Settings2> sortOptionsProvider;

  public PlaylistEditPodcastsActivity_MembersInjector(Provider<PlaylistStore> podcastStoreProvider, Provider<PodcastStore> playlistManagerProvider, Provider<Settings2> sortOptionsProvider) {  
    // These asserts only run when the JVM has assertions enabled; otherwise a null provider is
    // stored and only fails when injectMembers calls get on it.
    assert podcastStoreProvider != null;
    this.podcastStoreProvider = podcastStoreProvider;
    assert playlistManagerProvider != null;
    this.playlistManagerProvider = playlistManagerProvider;
    assert sortOptionsProvider != null;
    this.sortOptionsProvider = sortOptionsProvider;
  }

  public static MembersInjector<PlaylistEditPodcastsActivity> create(Provider<PlaylistStore> podcastStoreProvider, Provider<PodcastStore> playlistManagerProvider, Provider<Settings2> sortOptionsProvider) {  
      return new PlaylistEditPodcastsActivity_MembersInjector(podcastStoreProvider, playlistManagerProvider, sortOptionsProvider);
  }

  @Override
  public void injectMembers(PlaylistEditPodcastsActivity instance) {  
    // A null target is rejected up front with an explicit message, before any provider is asked
    // for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    instance.podcastManager = podcastStoreProvider.get();
    instance.episodeManager = playlistManagerProvider.get();
    instance.settings = sortOptionsProvider.get();
  }
  
}
