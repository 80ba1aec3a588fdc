/*
 * Fills the injectable fields of a PodcastView from five providers held since construction. Each
 * injectMembers call asks every provider for a value again, so whether the view gets a shared or a
 * fresh object depends on how the providers were built, not on this class. Provider and field
 * names differ: the ColorManager provider fills colourCache, and the EpisodeStore provider fills
 * episodeManager.
 */
package com.obrorix.player.radio.fm.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;

public final class PodcastViewMembersInjector implements MembersInjector<PodcastView> {
  private final Provider<PlaylistStore> podcastManagerProvider;

  private final Provider<EpisodeStore> playCountManagerProvider;

  private final Provider<ColorManager> presenterProvider;

  private final Provider<PodcastServer> serverProvider;

  private final Provider<Settings2> settingsProvider;

  public PodcastViewMembersInjector(
      Provider<PlaylistStore> podcastManagerProvider,
      Provider<EpisodeStore> playCountManagerProvider,
      Provider<ColorManager> presenterProvider,
      Provider<PodcastServer> serverProvider,
      Provider<Settings2> settingsProvider) {
    // These asserts only run when Java assertions are enabled; otherwise a null provider is stored
    // and only fails later when get() is called on it.
    assert podcastManagerProvider != null;
    this.podcastManagerProvider = podcastManagerProvider;
    assert playCountManagerProvider != null;
    this.playCountManagerProvider = playCountManagerProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert serverProvider != null;
    this.serverProvider = serverProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<PodcastView> create(
      Provider<PlaylistStore> podcastManagerProvider,
      Provider<EpisodeStore> playCountManagerProvider,
      Provider<ColorManager> presenterProvider,
      Provider<PodcastServer> serverProvider,
      Provider<Settings2> settingsProvider) {
    return new PodcastViewMembersInjector(
        podcastManagerProvider,
        playCountManagerProvider,
        presenterProvider,
        serverProvider,
        settingsProvider);
  }

  @Override
  public void injectMembers(PodcastView instance) {
    // A null target is rejected before any provider is asked, so no provider runs for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.podcastManager = podcastManagerProvider.get();
    instance.episodeManager = playCountManagerProvider.get();
    instance.colourCache = presenterProvider.get();
    instance.podcastServer = serverProvider.get();
    instance.settings = settingsProvider.get();
  }

}
