/*
 * Sets a NotificationsSettingsFragment's playlistStore and settings fields from two providers
 * captured at construction. Each injectMembers call queries both providers once, the playlist
 * store first.
 */
package com.obrorix.player.radio.fm.ui.settings;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class NotificationsSettingsFragmentMembersInjector implements MembersInjector<NotificationsSettingsFragment> {
  private final Provider<PlaylistStore> playlistStoreProvider;
  private final Provider<Settings2> settingsProvider;

  public NotificationsSettingsFragmentMembersInjector(
      Provider<PlaylistStore> playlistStoreProvider, Provider<Settings2> settingsProvider) {
    // With assertions off these checks do nothing, so a null provider only shows up as a
    // NullPointerException inside injectMembers.
    assert playlistStoreProvider != null;
    this.playlistStoreProvider = playlistStoreProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<NotificationsSettingsFragment> create(
      Provider<PlaylistStore> playlistStoreProvider, Provider<Settings2> settingsProvider) {
    return new NotificationsSettingsFragmentMembersInjector(playlistStoreProvider, settingsProvider);
  }

  @Override
  public void injectMembers(NotificationsSettingsFragment instance) {
    // A null target is rejected before either provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.playlistStore = playlistStoreProvider.get();
    instance.settings = settingsProvider.get();
  }
}
