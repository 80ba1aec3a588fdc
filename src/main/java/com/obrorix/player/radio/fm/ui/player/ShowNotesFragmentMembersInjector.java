package com.obrorix.player.radio.fm.ui.player;

import au.com.cytera.events.EventBus;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.EpisodeManager;
import com.obrorix.player.radio.fm.manager.PodcastManager;
import com.obrorix.player.radio.fm.player.PlaybackManager;
import com.obrorix.player.radio.fm.server.ServerManager;
import com.obrorix.player.radio.fm.ui.theme.ThemeHelper;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills ShowNotesFragment's package-private dependency fields from Dagger providers.
 */
public final class ShowNotesFragmentMembersInjector implements MembersInjector<ShowNotesFragment> {
  private final Provider<ThemeHelper> themeHelperProvider;
  private final Provider<ServerManager> notesServiceProvider;
  private final Provider<EpisodeManager> episodeManagerProvider;
  private final Provider<PodcastManager> podcastManagerProvider;
  private final Provider<Settings2> settingsProvider;
  private final Provider<PlaybackManager> playerProvider;
  private final Provider<EventBus> broadcastManagerProvider;

  public ShowNotesFragmentMembersInjector(
      Provider<ThemeHelper> themeHelperProvider,
      Provider<ServerManager> notesServiceProvider,
      Provider<EpisodeManager> episodeManagerProvider,
      Provider<PodcastManager> podcastManagerProvider,
      Provider<Settings2> settingsProvider,
      Provider<PlaybackManager> playerProvider,
      Provider<EventBus> broadcastManagerProvider) {
    // These null checks run only when assertions are enabled. Otherwise a null provider fails
    // later, in injectMembers.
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
      Provider<ThemeHelper> themeHelperProvider,
      Provider<ServerManager> notesServiceProvider,
      Provider<EpisodeManager> episodeManagerProvider,
      Provider<PodcastManager> podcastManagerProvider,
      Provider<Settings2> settingsProvider,
      Provider<PlaybackManager> playerProvider,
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
    // A null target is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.themeHelper = themeHelperProvider.get();
    instance.notesService = notesServiceProvider.get();
    instance.episodeManager = episodeManagerProvider.get();
    instance.podcastManager = podcastManagerProvider.get();
    instance.settings = settingsProvider.get();
    instance.player = playerProvider.get();
    instance.broadcastManager = broadcastManagerProvider.get();
  }
}
