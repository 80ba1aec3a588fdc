/*
 * Dagger members injector that fills nine package-visible fields of a RefreshPodcastsTask from
 * providers supplied at construction. create is the factory entry point. injectMembers takes one
 * instance from each provider per call and assigns it directly, so the task's server client,
 * stores, settings, event bus, file storage, playback controller and download manager are set only
 * after this runs. The constructor, the factory and the field assignments all follow the same
 * parameter order.
 */
package com.obrorix.player.radio.fm.server;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;

import au.com.cytera.events.EventBus;

public final class RefreshPodcastsTaskInjector implements MembersInjector<RefreshPodcastsTask> {
   private final Provider<PodcastServer> apiClientProvider;
   private final Provider<PlaylistStore> channelManagerProvider;
   private final Provider<PodcastStore> settingsManagerProvider;
   private final Provider<Settings2> settingsProvider;
   private final Provider<EventBus> eventBusProvider;
   private final Provider<FileStorage> databaseProvider;
   private final Provider<PlaybackController> playerProvider;
   private final Provider<EpisodeStore> episodeManagerProvider;
   private final Provider<DownloadServiceManager> downloadServiceProvider;

   /**
    * The asserts reject null providers only when Java assertions are enabled; otherwise a null
    * provider shows up as a NullPointerException when injectMembers calls its get.
    */
   public RefreshPodcastsTaskInjector(Provider<PodcastServer> apiClientProvider, Provider<PlaylistStore> channelManagerProvider, Provider<PodcastStore> settingsManagerProvider, Provider<Settings2> settingsProvider, Provider<EventBus> eventBusProvider, Provider<FileStorage> databaseProvider, Provider<PlaybackController> playerProvider, Provider<EpisodeStore> episodeManagerProvider, Provider<DownloadServiceManager> downloadServiceProvider) {
      assert apiClientProvider != null;
      this.apiClientProvider = apiClientProvider;
      assert channelManagerProvider != null;
      this.channelManagerProvider = channelManagerProvider;
      assert settingsManagerProvider != null;
      this.settingsManagerProvider = settingsManagerProvider;
      assert settingsProvider != null;
      this.settingsProvider = settingsProvider;
      assert eventBusProvider != null;
      this.eventBusProvider = eventBusProvider;
      assert databaseProvider != null;
      this.databaseProvider = databaseProvider;
      assert playerProvider != null;
      this.playerProvider = playerProvider;
      assert episodeManagerProvider != null;
      this.episodeManagerProvider = episodeManagerProvider;
      assert downloadServiceProvider != null;
      this.downloadServiceProvider = downloadServiceProvider;
   }

   /**
    * Static factory with the constructor's exact argument order. The nine provider types are all
    * distinct, so a swapped pair fails to compile rather than miswiring a field.
    */
   public static MembersInjector<RefreshPodcastsTask> create(Provider<PodcastServer> apiClientProvider, Provider<PlaylistStore> channelManagerProvider, Provider<PodcastStore> settingsManagerProvider, Provider<Settings2> settingsProvider, Provider<EventBus> eventBusProvider, Provider<FileStorage> databaseProvider, Provider<PlaybackController> playerProvider, Provider<EpisodeStore> episodeManagerProvider, Provider<DownloadServiceManager> downloadServiceProvider) {
      return new RefreshPodcastsTaskInjector(apiClientProvider, channelManagerProvider, settingsManagerProvider, settingsProvider, eventBusProvider, databaseProvider, playerProvider, episodeManagerProvider, downloadServiceProvider);
   }

   @Override
   public void injectMembers(RefreshPodcastsTask task) {
      if (task == null) {
         throw new NullPointerException("Cannot inject members into a null reference");
      } else {
         task.podcastServer = this.apiClientProvider.get();
         // Field and provider names differ: channelManagerProvider supplies playlistStore,
         // settingsManagerProvider supplies podcastStore, databaseProvider supplies fileStorage,
         // and playerProvider supplies playbackController.
         task.playlistStore = this.channelManagerProvider.get();
         task.podcastStore = this.settingsManagerProvider.get();
         task.settings = this.settingsProvider.get();
         task.eventBus = this.eventBusProvider.get();
         task.fileStorage = this.databaseProvider.get();
         task.playbackController = this.playerProvider.get();
         task.episodeStore = this.episodeManagerProvider.get();
         task.downloadServiceManager = this.downloadServiceProvider.get();
      }
   }
}
