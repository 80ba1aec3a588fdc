/*
 * Fills the four package-visible fields of SubscribeToPodcastTask from their providers. create is
 * a static factory that matches the constructor. The fetch callbacks use the podcast store, colour
 * manager and event bus set here, so injection must come before onHandleIntent. Each injectMembers
 * call asks every provider once and assigns the result directly.
 */
package com.obrorix.player.radio.fm.ui.task;

import dagger.MembersInjector;

import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;

import au.com.cytera.events.EventBus;

import javax.inject.Provider;

public final class SubscribeToPodcastTaskInjector implements MembersInjector<SubscribeToPodcastTask> {
  private final Provider<PlaylistStore> podcastManagerProvider;
  private final Provider<PodcastServer> podcastServerProvider;
  private final Provider<EventBus> eventBusProvider;
  private final Provider<ColorManager> widgetRefresherProvider;

  public SubscribeToPodcastTaskInjector(
      Provider<PlaylistStore> podcastManagerProvider, 
      Provider<PodcastServer> podcastServerProvider, 
      Provider<EventBus> eventBusProvider, 
      Provider<ColorManager> widgetRefresherProvider) {
    // These asserts are checked only when assertions are enabled, so otherwise a null provider
    // fails at get() during injection.
    assert podcastManagerProvider != null;
    this.podcastManagerProvider = podcastManagerProvider;
    assert podcastServerProvider != null;
    this.podcastServerProvider = podcastServerProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert widgetRefresherProvider != null;
    this.widgetRefresherProvider = widgetRefresherProvider;
  }

  public static MembersInjector<SubscribeToPodcastTask> create(
      Provider<PlaylistStore> podcastManagerProvider, 
      Provider<PodcastServer> podcastServerProvider, 
      Provider<EventBus> eventBusProvider, 
      Provider<ColorManager> widgetRefresherProvider) {
    return new SubscribeToPodcastTaskInjector(
        podcastManagerProvider, podcastServerProvider, eventBusProvider, widgetRefresherProvider);
  }

  @Override
  public void injectMembers(SubscribeToPodcastTask instance) {
    if (instance == null) {
      // A null target fails at once with an explicit message, before any provider is called.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.podcastManager = podcastManagerProvider.get();
    // The server is the object that onHandleIntent uses to fetch the podcast.
    instance.podcastServer = podcastServerProvider.get();
    instance.eventBus = eventBusProvider.get();
    instance.widgetRefresher = widgetRefresherProvider.get();
  }
}
