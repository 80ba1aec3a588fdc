/*
 * Fills the package-visible fields of RefreshArtworkTask from four providers. create is a static
 * factory that returns the same thing as the constructor. injectMembers has to run before the
 * service handles an intent, because onHandleIntent reads every field it sets. Each call asks
 * every provider once, and whether that yields a shared or a new object depends on the provider.
 */
package com.obrorix.player.radio.fm.ui.task;

import dagger.MembersInjector;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;

import au.com.cytera.events.EventBus;

import javax.inject.Provider;

public final class RefreshArtworkTaskInjector implements MembersInjector<RefreshArtworkTask> {
  private final Provider<Settings2> settingsProvider;
  private final Provider<PlaylistStore> podcastManagerProvider;
  private final Provider<EventBus> eventBusProvider;
  private final Provider<ColorManager> widgetRefresherProvider;

  public RefreshArtworkTaskInjector(
      Provider<Settings2> settingsProvider, 
      Provider<PlaylistStore> podcastManagerProvider, 
      Provider<EventBus> eventBusProvider, 
      Provider<ColorManager> widgetRefresherProvider) {
    // These asserts check only when assertions are enabled. Otherwise a null provider is accepted
    // here and fails later, at get().
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert podcastManagerProvider != null;
    this.podcastManagerProvider = podcastManagerProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert widgetRefresherProvider != null;
    this.widgetRefresherProvider = widgetRefresherProvider;
  }

  public static MembersInjector<RefreshArtworkTask> create(
      Provider<Settings2> settingsProvider, 
      Provider<PlaylistStore> podcastManagerProvider, 
      Provider<EventBus> eventBusProvider, 
      Provider<ColorManager> widgetRefresherProvider) {
    return new RefreshArtworkTaskInjector(
        settingsProvider, podcastManagerProvider, eventBusProvider, widgetRefresherProvider);
  }

  @Override
  public void injectMembers(RefreshArtworkTask instance) {
    if (instance == null) {
      // A null instance is rejected up front, before any provider is asked for a value.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The settings go into appSettings, which onHandleIntent uses for the image signature.
    instance.appSettings = settingsProvider.get();
    instance.podcastManager = podcastManagerProvider.get();
    instance.eventBus = eventBusProvider.get();
    instance.widgetRefresher = widgetRefresherProvider.get();
  }
}
