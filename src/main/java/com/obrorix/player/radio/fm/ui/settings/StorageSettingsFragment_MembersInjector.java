/*
 * Fills the five injected fields of StorageSettingsFragment from providers held since
 * construction. create only wraps the constructor. injectMembers then takes one value from each
 * provider per call and assigns it straight into the fragment's package-private fields.
 */
package com.obrorix.player.radio.fm.ui.settings;

import dagger.MembersInjector;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.PlaybackController;

import javax.inject.Provider;

public final class StorageSettingsFragment_MembersInjector implements MembersInjector<StorageSettingsFragment> {
  /**
   * Providers are kept instead of values, so nothing is obtained until injectMembers runs.
   */
  private final Provider<PlaylistStore> episodeManagerProvider;
  private final Provider<EpisodeStore> downloadManagerProvider;
  private final Provider<PlaybackController> playerProvider;
  private final Provider<Settings2> preferencesProvider;
  private final Provider<FileStorage> podcastStorageProvider;

  /**
   * Each null check is an assert, so it runs only when assertions are enabled. Otherwise a null
   * provider is stored and fails later in injectMembers.
   */
  public StorageSettingsFragment_MembersInjector(
      Provider<PlaylistStore> episodeManagerProvider,
      Provider<EpisodeStore> downloadManagerProvider,
      Provider<PlaybackController> playerProvider,
      Provider<Settings2> preferencesProvider,
      Provider<FileStorage> podcastStorageProvider) {  assert episodeManagerProvider != null;
    this.episodeManagerProvider = episodeManagerProvider;
    assert downloadManagerProvider != null;
    this.downloadManagerProvider = downloadManagerProvider;
    assert playerProvider != null;
    this.playerProvider = playerProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert podcastStorageProvider != null;
    this.podcastStorageProvider = podcastStorageProvider;
  }

  public static MembersInjector<StorageSettingsFragment> create(
      Provider<PlaylistStore> episodeManagerProvider,
      Provider<EpisodeStore> downloadManagerProvider,
      Provider<PlaybackController> playerProvider,
      Provider<Settings2> preferencesProvider,
      Provider<FileStorage> podcastStorageProvider) {
    return new StorageSettingsFragment_MembersInjector(
        episodeManagerProvider,
        downloadManagerProvider,
        playerProvider,
        preferencesProvider,
        podcastStorageProvider);
  }

  @Override
  public void injectMembers(StorageSettingsFragment instance) {
    // A null target fails fast with a NullPointerException before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called on every injection, so whether fragments share instances depends on each
    // provider, not on this class.
    instance.episodeManager = episodeManagerProvider.get();
    instance.downloadManager = downloadManagerProvider.get();
    instance.player = playerProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.podcastStorage = podcastStorageProvider.get();
  }
}
