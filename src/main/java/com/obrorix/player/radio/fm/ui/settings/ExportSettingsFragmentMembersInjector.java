/*
 * Fills the four dependency fields of an ExportSettingsFragment (podcast server, settings,
 * playlist store, event bus) from providers held by this injector. The constructor and create only
 * store the providers. Each injectMembers call then asks every provider once and assigns the
 * results straight onto the fragment's fields.
 */
package com.obrorix.player.radio.fm.ui.settings;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import au.com.cytera.events.EventBus;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ExportSettingsFragmentMembersInjector implements MembersInjector<ExportSettingsFragment> {
  private final Provider<PodcastServer> podcastServerProvider;
  private final Provider<Settings2> settingsProvider;
  private final Provider<PlaylistStore> playlistStoreProvider;
  private final Provider<EventBus> eventBusProvider;

  public ExportSettingsFragmentMembersInjector(
      Provider<PodcastServer> podcastServerProvider,
      Provider<Settings2> settingsProvider,
      Provider<PlaylistStore> playlistStoreProvider,
      Provider<EventBus> eventBusProvider) {
    // These asserts run only when the JVM has assertions enabled. Otherwise a null provider is
    // stored, and the failure shows up later as a NullPointerException at get().
    assert podcastServerProvider != null;
    this.podcastServerProvider = podcastServerProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert playlistStoreProvider != null;
    this.playlistStoreProvider = playlistStoreProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<ExportSettingsFragment> create(
      Provider<PodcastServer> podcastServerProvider,
      Provider<Settings2> settingsProvider,
      Provider<PlaylistStore> playlistStoreProvider,
      Provider<EventBus> eventBusProvider) {
    return new ExportSettingsFragmentMembersInjector(
        podcastServerProvider, settingsProvider, playlistStoreProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(ExportSettingsFragment instance) {
    // A null target is rejected before any provider is asked for a value, so the error names the
    // cause rather than failing at the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.podcastServer = podcastServerProvider.get();
    instance.settings = settingsProvider.get();
    instance.playlistStore = playlistStoreProvider.get();
    instance.eventBus = eventBusProvider.get();
  }
}
