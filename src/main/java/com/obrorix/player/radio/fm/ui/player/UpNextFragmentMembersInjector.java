/*
 * Dagger members injector for UpNextFragment. It holds one Provider for each of the fragment's six
 * injected fields. On injectMembers it asks each provider for an instance and assigns it straight
 * to the matching package-visible field. The fragment asks for injection in onAttach, so these
 * fields are set before onCreate uses them.
 */
package com.obrorix.player.radio.fm.ui.player;

import dagger.MembersInjector;
import javax.inject.Provider;

import au.com.cytera.events.EventBus;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;

public final class UpNextFragmentMembersInjector implements MembersInjector<UpNextFragment> {
  private final Provider<ColorManager> colorHelperProvider;
  private final Provider<EpisodeStore> episodeManagerProvider;
  private final Provider<PlaylistStore> podcastManagerProvider;
  private final Provider<Settings2> settingsProvider;
  private final Provider<PlaybackController> playbackManagerProvider;
  private final Provider<EventBus> broadcastManagerProvider;

  public UpNextFragmentMembersInjector(
      Provider<ColorManager> colorHelperProvider,
      Provider<EpisodeStore> episodeManagerProvider,
      Provider<PlaylistStore> podcastManagerProvider,
      Provider<Settings2> settingsProvider,
      Provider<PlaybackController> playbackManagerProvider,
      Provider<EventBus> broadcastManagerProvider) {
    // These asserts only run when assertions are enabled; otherwise a null provider is stored and
    // fails at injectMembers.
    assert colorHelperProvider != null;
    this.colorHelperProvider = colorHelperProvider;
    assert episodeManagerProvider != null;
    this.episodeManagerProvider = episodeManagerProvider;
    assert podcastManagerProvider != null;
    this.podcastManagerProvider = podcastManagerProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert playbackManagerProvider != null;
    this.playbackManagerProvider = playbackManagerProvider;
    assert broadcastManagerProvider != null;
    this.broadcastManagerProvider = broadcastManagerProvider;
  }

  /**
   * Static factory that passes its arguments to the constructor in the same order.
   */
  public static MembersInjector<UpNextFragment> create(
      Provider<ColorManager> colorHelperProvider,
      Provider<EpisodeStore> episodeManagerProvider,
      Provider<PlaylistStore> podcastManagerProvider,
      Provider<Settings2> settingsProvider,
      Provider<PlaybackController> playbackManagerProvider,
      Provider<EventBus> broadcastManagerProvider) {
    return new UpNextFragmentMembersInjector(
        colorHelperProvider,
        episodeManagerProvider,
        podcastManagerProvider,
        settingsProvider,
        playbackManagerProvider,
        broadcastManagerProvider);
  }

  @Override
  public void injectMembers(UpNextFragment instance) {
    // Rejects a null fragment with an explicit message before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection, so whether a fragment receives a shared or a fresh
    // instance depends on each provider's scope.
    instance.colorHelper = colorHelperProvider.get();
    instance.episodeManager = episodeManagerProvider.get();
    instance.podcastManager = podcastManagerProvider.get();
    instance.settings = settingsProvider.get();
    instance.playbackManager = playbackManagerProvider.get();
    instance.broadcastManager = broadcastManagerProvider.get();
  }
}
