/*
 * Dagger MembersInjector that assigns PodcastSettingsFragment's playlist store, episode store and
 * playback controller fields. The constructor keeps one provider per field and asserts each is
 * non-null only when Java assertions are on, and the static create method only wraps the
 * constructor. injectMembers throws NullPointerException for a null fragment, then calls get() on
 * each provider in field order on every call.
 */
package com.obrorix.player.radio.fm.ui.settings;

import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.PlaybackController;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class PodcastSettingsFragmentMembersInjector implements MembersInjector<PodcastSettingsFragment> {
  private final Provider<PlaylistStore> podcastManagerProvider;
  private final Provider<EpisodeStore> downloadManagerProvider;
  private final Provider<PlaybackController> playerManagerProvider;

  public PodcastSettingsFragmentMembersInjector(
      Provider<PlaylistStore> podcastManagerProvider,
      Provider<EpisodeStore> downloadManagerProvider,
      Provider<PlaybackController> playerManagerProvider) {
    assert podcastManagerProvider != null;
    this.podcastManagerProvider = podcastManagerProvider;
    assert downloadManagerProvider != null;
    this.downloadManagerProvider = downloadManagerProvider;
    assert playerManagerProvider != null;
    this.playerManagerProvider = playerManagerProvider;
  }

  public static MembersInjector<PodcastSettingsFragment> create(
      Provider<PlaylistStore> podcastManagerProvider,
      Provider<EpisodeStore> downloadManagerProvider,
      Provider<PlaybackController> playerManagerProvider) {
    return new PodcastSettingsFragmentMembersInjector(
        podcastManagerProvider, downloadManagerProvider, playerManagerProvider);
  }

  @Override
  public void injectMembers(PodcastSettingsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // These fields are package-private in the fragment, which is why this class must share its
    // package to assign them.
    instance.podcastManager = podcastManagerProvider.get();
    instance.downloadManager = downloadManagerProvider.get();
    instance.playerManager = playerManagerProvider.get();
  }
}
