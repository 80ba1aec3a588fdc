/*
 * Fills the injected fields of a DiscoverBaseFragment from seven providers. The constructor, or
 * create, stores the providers once, and each injectMembers call asks every provider for a value
 * and writes it straight into the matching field of the fragment. Whether a provider hands back a
 * shared object or a new one is up to that provider, so two injections may or may not receive the
 * same instances.
 */
package com.obrorix.player.radio.fm.ui.discover;

import au.com.cytera.events.EventBus;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.server.ShareServer;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the seven injected fields of a DiscoverBaseFragment, in the order AppComponent passes the providers.
 */
public final class DiscoverBaseFragmentMembersInjector implements MembersInjector<DiscoverBaseFragment> {
  private final Provider<Settings2> settingsProvider;
  /**
   * Field names follow the fragment's fields, not the provided types: this provider supplies a
   * ColorManager, which goes into the fragment's imageLoader field.
   */
  private final Provider<ColorManager> imageLoaderProvider;
  private final Provider<PlaylistStore> podcastManagerProvider;
  private final Provider<EventBus> broadcastManagerProvider;
  private final Provider<PodcastServer> podcastServerProvider;
  private final Provider<ShareServer> shareServerProvider;
  private final Provider<PlaybackController> playbackControllerProvider;

  public DiscoverBaseFragmentMembersInjector(Provider<Settings2> settingsProvider,
      Provider<ColorManager> imageLoaderProvider,
      Provider<PlaylistStore> podcastManagerProvider,
      Provider<EventBus> broadcastManagerProvider,
      Provider<PodcastServer> podcastServerProvider,
      Provider<ShareServer> shareServerProvider,
      Provider<PlaybackController> playbackControllerProvider) {
    // These are assert statements, so the null checks run only when assertions are enabled;
    // otherwise a null provider is stored and fails later, at its get() call in injectMembers.
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert podcastManagerProvider != null;
    this.podcastManagerProvider = podcastManagerProvider;
    assert broadcastManagerProvider != null;
    this.broadcastManagerProvider = broadcastManagerProvider;
    assert podcastServerProvider != null;
    this.podcastServerProvider = podcastServerProvider;
    assert shareServerProvider != null;
    this.shareServerProvider = shareServerProvider;
    assert playbackControllerProvider != null;
    this.playbackControllerProvider = playbackControllerProvider;
  }

  /**
   * Static factory taking the same seven providers in the same order as the constructor; a caller
   * that swaps two arguments of one type fails at compile time, but the order still has to match
   * the fields.
   */
  public static MembersInjector<DiscoverBaseFragment> create(Provider<Settings2> settingsProvider,
      Provider<ColorManager> imageLoaderProvider,
      Provider<PlaylistStore> podcastManagerProvider,
      Provider<EventBus> broadcastManagerProvider,
      Provider<PodcastServer> podcastServerProvider,
      Provider<ShareServer> shareServerProvider,
      Provider<PlaybackController> playbackControllerProvider) {
    return new DiscoverBaseFragmentMembersInjector(settingsProvider, imageLoaderProvider, podcastManagerProvider, broadcastManagerProvider, podcastServerProvider, shareServerProvider, playbackControllerProvider);
  }

  @Override
  public void injectMembers(DiscoverBaseFragment instance) {
    // Unlike the constructor's asserts, this check always runs, so a null fragment fails here
    // before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is queried once per injection, in field order, and its result replaces
    // whatever the field held before.
    instance.settings = settingsProvider.get();
    instance.imageLoader = imageLoaderProvider.get();
    instance.podcastManager = podcastManagerProvider.get();
    instance.broadcastManager = broadcastManagerProvider.get();
    instance.podcastServer = podcastServerProvider.get();
    instance.shareServer = shareServerProvider.get();
    instance.playbackController = playbackControllerProvider.get();
  }
}
