/*
 * Dagger members injector that fills six package-visible fields of an OpmlImporter from providers
 * supplied at construction. create is the factory entry point. injectMembers pulls one instance
 * from each provider per call and assigns it straight to the matching field, so the importer's
 * fields are usable only after injectMembers has run on it.
 */
package com.obrorix.player.radio.fm.server;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;

import au.com.cytera.events.EventBus;

public final class OpmlImporterInjector implements MembersInjector<OpmlImporter> {
   private final Provider<PlaylistStore> channelManagerProvider;
   private final Provider<EpisodeStore> episodeManagerProvider;
   private final Provider<PodcastServer> apiClientProvider;
   private final Provider<FileStorage> databaseProvider;
   private final Provider<EventBus> eventBusProvider;
   private final Provider<ColorManager> themeProvider;

   /**
    * The asserts reject null providers only when Java assertions are enabled; otherwise a null
    * provider surfaces later as a NullPointerException inside injectMembers.
    */
   public OpmlImporterInjector(Provider<PlaylistStore> channelManagerProvider, Provider<EpisodeStore> episodeManagerProvider, Provider<PodcastServer> apiClientProvider, Provider<FileStorage> databaseProvider, Provider<EventBus> eventBusProvider, Provider<ColorManager> themeProvider) {
      assert channelManagerProvider != null;
      this.channelManagerProvider = channelManagerProvider;
      assert episodeManagerProvider != null;
      this.episodeManagerProvider = episodeManagerProvider;
      assert apiClientProvider != null;
      this.apiClientProvider = apiClientProvider;
      assert databaseProvider != null;
      this.databaseProvider = databaseProvider;
      assert eventBusProvider != null;
      this.eventBusProvider = eventBusProvider;
      assert themeProvider != null;
      this.themeProvider = themeProvider;
   }

   /**
    * Static factory equivalent to the constructor, taking the same arguments in the same order.
    */
   public static MembersInjector<OpmlImporter> create(Provider<PlaylistStore> channelManagerProvider, Provider<EpisodeStore> episodeManagerProvider, Provider<PodcastServer> apiClientProvider, Provider<FileStorage> databaseProvider, Provider<EventBus> eventBusProvider, Provider<ColorManager> themeProvider) {
      return new OpmlImporterInjector(channelManagerProvider, episodeManagerProvider, apiClientProvider, databaseProvider, eventBusProvider, themeProvider);
   }

   @Override
   public void injectMembers(OpmlImporter importer) {
      if (importer == null) {
         throw new NullPointerException("Cannot inject members into a null reference");
      } else {
         // Field and provider names differ: PlaylistStore goes to podcastManager, EpisodeStore to
         // podcastLookup, PodcastServer to feedLoader, FileStorage to podcastRepository, and
         // ColorManager to playbackHelper.
         importer.podcastManager = this.channelManagerProvider.get();
         importer.podcastLookup = this.episodeManagerProvider.get();
         importer.feedLoader = this.apiClientProvider.get();
         importer.podcastRepository = this.databaseProvider.get();
         importer.eventBus = this.eventBusProvider.get();
         importer.playbackHelper = this.themeProvider.get();
      }
   }
}
