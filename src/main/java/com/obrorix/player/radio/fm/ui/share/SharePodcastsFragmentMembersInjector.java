/*
 * Fills SharePodcastsFragment's package-private playlistStore, shareServer and settings fields
 * from three providers, implementing dagger.MembersInjector. The fragment requests injection from
 * the application component at the start of onCreate. All three fields are therefore set before
 * onCreateView builds the adapter with settings, and before onResume starts LoadPodcastsTask,
 * which queries playlistStore.
 */
package com.obrorix.player.radio.fm.ui.share;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.server.ShareServer;

public final class SharePodcastsFragmentMembersInjector implements dagger.MembersInjector<SharePodcastsFragment> {
  private final javax.inject.Provider<PlaylistStore> playlistStoreProvider;
  private final javax.inject.Provider<ShareServer> shareServerProvider;
  private final javax.inject.Provider<Settings2> settingsProvider;

  public SharePodcastsFragmentMembersInjector(
      javax.inject.Provider<PlaylistStore> playlistStoreProvider, 
      javax.inject.Provider<ShareServer> shareServerProvider, 
      javax.inject.Provider<Settings2> settingsProvider) {  
    // Each assert runs only with assertions enabled, so otherwise a null provider surfaces later,
    // at injectMembers.
    assert playlistStoreProvider != null;
    this.playlistStoreProvider = playlistStoreProvider;
    assert shareServerProvider != null;
    this.shareServerProvider = shareServerProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static dagger.MembersInjector<SharePodcastsFragment> create(
      javax.inject.Provider<PlaylistStore> playlistStoreProvider, 
      javax.inject.Provider<ShareServer> shareServerProvider, 
      javax.inject.Provider<Settings2> settingsProvider) {    
    return new SharePodcastsFragmentMembersInjector(
        playlistStoreProvider, shareServerProvider, settingsProvider);
  }

  @Override
  public void injectMembers(SharePodcastsFragment instance) {
    if (instance == null) {
      // A null target fails fast here instead of at the first field assignment.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.playlistStore = playlistStoreProvider.get();
    instance.shareServer = shareServerProvider.get();
    instance.settings = settingsProvider.get();
  }
}
