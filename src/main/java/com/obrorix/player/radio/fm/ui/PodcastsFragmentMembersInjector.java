/*
 * Fills the five injectable fields of a PodcastsFragment from providers captured at construction.
 * Each injectMembers call asks every provider again, so whether objects are shared depends on how
 * the providers were built. The fragment requests injection in onAttach, and its view, menu and
 * resume code read these fields afterwards.
 */
package com.obrorix.player.radio.fm.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import au.com.cytera.events.EventBus;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.chromecast.CastController;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;

public final class PodcastsFragmentMembersInjector implements MembersInjector<PodcastsFragment> {
  private final Provider<EventBus> eventBusProvider;

  private final Provider<PlaylistStore> podcastManagerProvider;

  private final Provider<EpisodeStore> playCountManagerProvider;

  private final Provider<Settings2> settingsProvider;

  private final Provider<CastController> castManagerProvider;

  public PodcastsFragmentMembersInjector(
      Provider<EventBus> eventBusProvider,
      Provider<PlaylistStore> podcastManagerProvider,
      Provider<EpisodeStore> playCountManagerProvider,
      Provider<Settings2> settingsProvider,
      Provider<CastController> castManagerProvider) {
    // These asserts only run when Java assertions are enabled; otherwise a null provider is stored
    // and only fails later at get().
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert podcastManagerProvider != null;
    this.podcastManagerProvider = podcastManagerProvider;
    assert playCountManagerProvider != null;
    this.playCountManagerProvider = playCountManagerProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert castManagerProvider != null;
    this.castManagerProvider = castManagerProvider;
  }

    public static MembersInjector<PodcastsFragment> create(
      Provider<EventBus> eventBusProvider,
      Provider<PlaylistStore> podcastManagerProvider,
      Provider<EpisodeStore> playCountManagerProvider,
      Provider<Settings2> settingsProvider,
      Provider<CastController> castManagerProvider) {
    return new PodcastsFragmentMembersInjector(
        eventBusProvider,
        podcastManagerProvider,
        playCountManagerProvider,
        settingsProvider,
        castManagerProvider);
  }

  @Override
  public void injectMembers(PodcastsFragment instance) {
    // A null target is rejected before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.eventBus = eventBusProvider.get();
    instance.podcastManager = podcastManagerProvider.get();
    // The EpisodeStore provider fills playCountManager, which the fragment reads for unplayed
    // counts.
    instance.playCountManager = playCountManagerProvider.get();
    instance.settings = settingsProvider.get();
    instance.castManager = castManagerProvider.get();
  }

}
