package com.obrorix.player.radio.fm.ui.share;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.server.ShareServer;

/**
 * Assigns playlistStore, shareServer and settings on SharePodcastsFragment directly. Those fields
 * must therefore stay non-private and in this package.
 */
public final class SharePodcastsFragmentMembersInjector implements a.a_2<SharePodcastsFragment> {
  private final javax.a.a_2<PlaylistStore> playlistStoreProvider;
  private final javax.a.a_2<ShareServer> shareServerProvider;
  private final javax.a.a_2<Settings2> settingsProvider;

  public SharePodcastsFragmentMembersInjector(
      javax.a.a_2<PlaylistStore> playlistStoreProvider, 
      javax.a.a_2<ShareServer> shareServerProvider, 
      javax.a.a_2<Settings2> settingsProvider) {  
    // These checks run only when assertions are enabled. A null provider otherwise surfaces as a
    // NullPointerException in a().
    assert playlistStoreProvider != null;
    this.playlistStoreProvider = playlistStoreProvider;
    assert shareServerProvider != null;
    this.shareServerProvider = shareServerProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static a.a_2<SharePodcastsFragment> create(
      javax.a.a_2<PlaylistStore> playlistStoreProvider, 
      javax.a.a_2<ShareServer> shareServerProvider, 
      javax.a.a_2<Settings2> settingsProvider) {    
    return new SharePodcastsFragmentMembersInjector(
        playlistStoreProvider, shareServerProvider, settingsProvider);
  }

  @Override
  public void a(SharePodcastsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every call to a() asks each provider again rather than reusing earlier values.
    instance.playlistStore = playlistStoreProvider.b();
    instance.shareServer = shareServerProvider.b();
    instance.settings = settingsProvider.b();
  }
}
