/*
 * Copies one value from each of thirteen providers into the matching injected field of a
 * PocketcastsApplication. The constructor, or create with the same arguments, stores the providers
 * once. injectMembers then asks every provider for a value each time it runs and writes the
 * results straight into the fields. That works because those fields have package access and this
 * class sits in the same package. The application's onCreate reads several of these fields right
 * after injection, so every field must be set before injectMembers returns.
 */
package com.obrorix.player.radio.fm;

import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.ListeningStats;
import com.obrorix.player.radio.fm.manager.PlaybackSyncReceiver;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;
import com.obrorix.player.radio.fm.service.PlaybackControls;

import dagger.MembersInjector;

import javax.inject.Provider;

import au.com.cytera.events.EventBus;
import au.com.cytera.sqlite.DataAccess;

/**
 * Fills the thirteen injected fields of the application, in the order AppComponent passes the
 * providers.
 */
public final class PocketcastsApplicationMembersInjector implements MembersInjector<PocketcastsApplication> {
  /**
   * There is one provider per injected field. Whether get() hands back a shared object or a new
   * one each time is up to the provider, not this class.
   */
  private final Provider<ListeningStats> listeningStatsProvider;
  private final Provider<PodcastServer> serverClientProvider;
  private final Provider<PlaylistStore> podcastManagerProvider;
  private final Provider<EpisodeStore> episodeManagerProvider;
  private final Provider<Settings2> settingsProvider;
  private final Provider<FileStorage> fileStorageProvider;
  private final Provider<DataAccess> databaseProvider;
  private final Provider<PodcastStore> playlistManagerProvider;
  private final Provider<PlaybackController> playbackControllerProvider;
  private final Provider<EventBus> eventBusProvider;
  private final Provider<PlaybackSyncReceiver> playbackSyncReceiverProvider;
  private final Provider<DownloadServiceManager> downloadServiceProvider;
  private final Provider<PlaybackControls> playbackControlsProvider;

  /**
   * Parameter order follows the field order. Every parameter has a different type, so arguments
   * passed in the wrong order fail to compile instead of landing in the wrong fields.
   */
  public PocketcastsApplicationMembersInjector(Provider<ListeningStats> listeningStatsProvider,
      Provider<PodcastServer> serverClientProvider, Provider<PlaylistStore> podcastManagerProvider,
      Provider<EpisodeStore> episodeManagerProvider, Provider<Settings2> settingsProvider,
      Provider<FileStorage> fileStorageProvider, Provider<DataAccess> databaseProvider,
      Provider<PodcastStore> playlistManagerProvider,
      Provider<PlaybackController> playbackControllerProvider, Provider<EventBus> eventBusProvider,
      Provider<PlaybackSyncReceiver> playbackSyncReceiverProvider,
      Provider<DownloadServiceManager> downloadServiceProvider,
      Provider<PlaybackControls> playbackControlsProvider) {
    // An assert runs only when assertions are enabled for the runtime. With them off, a null
    // provider is stored here and the failure shows up later, as a NullPointerException when
    // injectMembers calls get() on it.
    assert listeningStatsProvider != null;
    this.listeningStatsProvider = listeningStatsProvider;
    assert serverClientProvider != null;
    this.serverClientProvider = serverClientProvider;
    assert podcastManagerProvider != null;
    this.podcastManagerProvider = podcastManagerProvider;
    assert episodeManagerProvider != null;
    this.episodeManagerProvider = episodeManagerProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert fileStorageProvider != null;
    this.fileStorageProvider = fileStorageProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
    assert playlistManagerProvider != null;
    this.playlistManagerProvider = playlistManagerProvider;
    assert playbackControllerProvider != null;
    this.playbackControllerProvider = playbackControllerProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert playbackSyncReceiverProvider != null;
    this.playbackSyncReceiverProvider = playbackSyncReceiverProvider;
    assert downloadServiceProvider != null;
    this.downloadServiceProvider = downloadServiceProvider;
    assert playbackControlsProvider != null;
    this.playbackControlsProvider = playbackControlsProvider;
  }

  /**
   * Static factory with the same parameters as the constructor. It returns the MembersInjector
   * interface, so callers depend only on injectMembers.
   */
  public static MembersInjector<PocketcastsApplication> create(Provider<ListeningStats> listeningStatsProvider,
      Provider<PodcastServer> serverClientProvider, Provider<PlaylistStore> podcastManagerProvider,
      Provider<EpisodeStore> episodeManagerProvider, Provider<Settings2> settingsProvider,
      Provider<FileStorage> fileStorageProvider, Provider<DataAccess> databaseProvider,
      Provider<PodcastStore> playlistManagerProvider,
      Provider<PlaybackController> playbackControllerProvider, Provider<EventBus> eventBusProvider,
      Provider<PlaybackSyncReceiver> playbackSyncReceiverProvider,
      Provider<DownloadServiceManager> downloadServiceProvider,
      Provider<PlaybackControls> playbackControlsProvider) {
    return new PocketcastsApplicationMembersInjector(listeningStatsProvider, serverClientProvider,
        podcastManagerProvider, episodeManagerProvider, settingsProvider, fileStorageProvider,
        databaseProvider, playlistManagerProvider, playbackControllerProvider, eventBusProvider,
        playbackSyncReceiverProvider, downloadServiceProvider, playbackControlsProvider);
  }

  /**
   * Calling this a second time on the same instance overwrites every field with whatever each
   * provider returns at that moment.
   */
  @Override
  public void injectMembers(PocketcastsApplication instance) {
    // Unlike the constructor's asserts, this check always runs, so a null instance fails here with
    // a message rather than on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in declaration order, with one get() call each. Each field takes the
    // provider of its declared type, so podcastManager receives a PlaylistStore and
    // playlistManager a PodcastStore, matching how the application declares them.
    instance.listeningStats = listeningStatsProvider.get();
    instance.serverClient = serverClientProvider.get();
    instance.podcastManager = podcastManagerProvider.get();
    instance.episodeManager = episodeManagerProvider.get();
    instance.settings = settingsProvider.get();
    instance.fileStorage = fileStorageProvider.get();
    instance.database = databaseProvider.get();
    instance.playlistManager = playlistManagerProvider.get();
    instance.playbackController = playbackControllerProvider.get();
    instance.eventBus = eventBusProvider.get();
    instance.playbackSyncReceiver = playbackSyncReceiverProvider.get();
    instance.downloadService = downloadServiceProvider.get();
    instance.playbackControls = playbackControlsProvider.get();
  }
}
