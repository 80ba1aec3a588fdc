/*
 * Dagger MembersInjector that fills the three injected fields of BasePodcastListActivity from
 * their providers. The constructor keeps one provider per field and asserts that each is non-null,
 * but only when Java assertions are enabled. injectMembers rejects a null target with a
 * NullPointerException. It then calls get() on each provider in field order, so each injection
 * receives whatever instance the provider returns at that moment.
 */
package com.obrorix.player.radio.fm.ui.settings;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class BasePodcastListActivityMembersInjector implements MembersInjector<BasePodcastListActivity> {
  private final Provider<PlaylistStore> podcastManagerProvider;
  private final Provider<PodcastStore> episodeManagerProvider;
  private final Provider<Settings2> settingsProvider;

  public BasePodcastListActivityMembersInjector(
      Provider<PlaylistStore> podcastManagerProvider,
      Provider<PodcastStore> episodeManagerProvider,
      Provider<Settings2> settingsProvider) {
    assert podcastManagerProvider != null;
    this.podcastManagerProvider = podcastManagerProvider;
    assert episodeManagerProvider != null;
    this.episodeManagerProvider = episodeManagerProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<BasePodcastListActivity> create(
      Provider<PlaylistStore> podcastManagerProvider,
      Provider<PodcastStore> episodeManagerProvider,
      Provider<Settings2> settingsProvider) {
    return new BasePodcastListActivityMembersInjector(
        podcastManagerProvider, episodeManagerProvider, settingsProvider);
  }

  @Override
  public void injectMembers(BasePodcastListActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are protected in the activity, and this class shares its package, which lets it
    // assign them directly.
    instance.podcastManager = podcastManagerProvider.get();
    instance.episodeManager = episodeManagerProvider.get();
    instance.settings = settingsProvider.get();
  }
}
