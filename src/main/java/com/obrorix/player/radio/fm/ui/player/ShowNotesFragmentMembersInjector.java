/*
 * Fills the seven dependency fields of a ShowNotesFragment from Dagger providers. The constructor,
 * and the static create factory that calls it, keep one provider per field. injectMembers then
 * calls get on each provider and writes the result straight into the fragment's package-visible
 * fields, which is why this class sits in the same package. Whether get returns a shared object or
 * a new one depends on how each provider is bound.
 */
package com.obrorix.player.radio.fm.ui.player;

import au.com.cytera.events.EventBus;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Providers are set once in the constructor and read on every injection, so one injector can fill
 * many fragments.
 */
public final class ShowNotesFragmentMembersInjector implements MembersInjector<ShowNotesFragment> {
  private final Provider<ColorManager> themeHelperProvider;
  private final Provider<PodcastServer> notesServiceProvider;
  private final Provider<EpisodeStore> episodeManagerProvider;
  private final Provider<PlaylistStore> podcastManagerProvider;
  private final Provider<Settings2> settingsProvider;
  private final Provider<PlaybackController> playerProvider;
  private final Provider<EventBus> broadcastManagerProvider;

  public ShowNotesFragmentMembersInjector(
      Provider<ColorManager> themeHelperProvider,
      Provider<PodcastServer> notesServiceProvider,
      Provider<EpisodeStore> episodeManagerProvider,
      Provider<PlaylistStore> podcastManagerProvider,
      Provider<Settings2> settingsProvider,
      Provider<PlaybackController> playerProvider,
      Provider<EventBus> broadcastManagerProvider) {
    // These asserts run only when the JVM has assertions enabled. Otherwise a null provider is
    // stored and fails on its first get.
    assert themeHelperProvider != null;
    this.themeHelperProvider = themeHelperProvider;
    assert notesServiceProvider != null;
    this.notesServiceProvider = notesServiceProvider;
    assert episodeManagerProvider != null;
    this.episodeManagerProvider = episodeManagerProvider;
    assert podcastManagerProvider != null;
    this.podcastManagerProvider = podcastManagerProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert playerProvider != null;
    this.playerProvider = playerProvider;
    assert broadcastManagerProvider != null;
    this.broadcastManagerProvider = broadcastManagerProvider;
  }

  public static MembersInjector<ShowNotesFragment> create(
      Provider<ColorManager> themeHelperProvider,
      Provider<PodcastServer> notesServiceProvider,
      Provider<EpisodeStore> episodeManagerProvider,
      Provider<PlaylistStore> podcastManagerProvider,
      Provider<Settings2> settingsProvider,
      Provider<PlaybackController> playerProvider,
      Provider<EventBus> broadcastManagerProvider) {
    return new ShowNotesFragmentMembersInjector(
        themeHelperProvider,
        notesServiceProvider,
        episodeManagerProvider,
        podcastManagerProvider,
        settingsProvider,
        playerProvider,
        broadcastManagerProvider);
  }

  @Override
  public void injectMembers(ShowNotesFragment instance) {
    // A null instance is rejected with an NPE before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets its own get call at injection time, so a fragment injected later receives
    // whatever the provider yields then.
    instance.themeHelper = themeHelperProvider.get();
    instance.notesService = notesServiceProvider.get();
    instance.episodeManager = episodeManagerProvider.get();
    instance.podcastManager = podcastManagerProvider.get();
    instance.settings = settingsProvider.get();
    instance.player = playerProvider.get();
    instance.broadcastManager = broadcastManagerProvider.get();
  }
}
