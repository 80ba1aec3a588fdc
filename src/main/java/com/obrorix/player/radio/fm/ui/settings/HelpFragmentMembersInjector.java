/*
 * Assigns seven dependencies to a HelpFragment: playlist, episode and podcast stores, settings,
 * file storage, the playback controller and the download service manager. The constructor, or
 * create, which just calls it, keeps one provider per dependency. injectMembers later pulls one
 * value from each provider and writes it to the matching fragment field. The only state kept
 * between calls is the providers, so one injector can serve any number of fragments.
 */
package com.obrorix.player.radio.fm.ui.settings;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class HelpFragmentMembersInjector implements MembersInjector<HelpFragment> {
  private final Provider<PlaylistStore> playlistStoreProvider;
  private final Provider<EpisodeStore> episodeStoreProvider;
  private final Provider<PodcastStore> podcastStoreProvider;
  private final Provider<Settings2> settingsProvider;
  private final Provider<FileStorage> fileStorageProvider;
  private final Provider<PlaybackController> playbackControllerProvider;
  private final Provider<DownloadServiceManager> downloadServiceManagerProvider;

  public HelpFragmentMembersInjector(
      Provider<PlaylistStore> playlistStoreProvider,
      Provider<EpisodeStore> episodeStoreProvider,
      Provider<PodcastStore> podcastStoreProvider,
      Provider<Settings2> settingsProvider,
      Provider<FileStorage> fileStorageProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<DownloadServiceManager> downloadServiceManagerProvider) {
    // Each assert guards one provider. With assertions disabled, nulls pass through and only fail
    // when injectMembers calls get() on them.
    assert playlistStoreProvider != null;
    this.playlistStoreProvider = playlistStoreProvider;
    assert episodeStoreProvider != null;
    this.episodeStoreProvider = episodeStoreProvider;
    assert podcastStoreProvider != null;
    this.podcastStoreProvider = podcastStoreProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert fileStorageProvider != null;
    this.fileStorageProvider = fileStorageProvider;
    assert playbackControllerProvider != null;
    this.playbackControllerProvider = playbackControllerProvider;
    assert downloadServiceManagerProvider != null;
    this.downloadServiceManagerProvider = downloadServiceManagerProvider;
  }

  /**
   * Static factory that returns the injector typed as a MembersInjector. It passes its arguments
   * to the constructor unchanged and in the same order.
   */
  public static MembersInjector<HelpFragment> create(
      Provider<PlaylistStore> playlistStoreProvider,
      Provider<EpisodeStore> episodeStoreProvider,
      Provider<PodcastStore> podcastStoreProvider,
      Provider<Settings2> settingsProvider,
      Provider<FileStorage> fileStorageProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<DownloadServiceManager> downloadServiceManagerProvider) {
    return new HelpFragmentMembersInjector(
        playlistStoreProvider,
        episodeStoreProvider,
        podcastStoreProvider,
        settingsProvider,
        fileStorageProvider,
        playbackControllerProvider,
        downloadServiceManagerProvider);
  }

  @Override
  public void injectMembers(HelpFragment instance) {
    // A null fragment throws before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in the order the providers are declared, and each get() result is stored
    // as returned, null included. If a provider throws partway through, the fields assigned before
    // it stay set and the rest are left untouched.
    instance.playlistStore = playlistStoreProvider.get();
    instance.episodeStore = episodeStoreProvider.get();
    instance.podcastStore = podcastStoreProvider.get();
    instance.settings = settingsProvider.get();
    instance.fileStorage = fileStorageProvider.get();
    instance.playbackController = playbackControllerProvider.get();
    instance.downloadServiceManager = downloadServiceManagerProvider.get();
  }
}
