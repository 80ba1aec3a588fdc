/*
 * Fills LoginActivity's package-private fields syncServer, syncAccountManager and settings from
 * three providers, calling get() once per field on each injectMembers call. create is a static
 * factory that just calls the constructor. The asserts check for non-null providers only when
 * assertions are enabled.
 */
package com.obrorix.player.radio.fm.ui.sync;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.server.PodcastServer;

public final class LoginActivityMembersInjector implements dagger.MembersInjector<LoginActivity> {
  private final javax.inject.Provider<PodcastServer> syncServerProvider;

  private final javax.inject.Provider<PlaylistStore> accountManagerProvider;

  private final javax.inject.Provider<Settings2> settingsProvider;

  public LoginActivityMembersInjector(
      javax.inject.Provider<PodcastServer> syncServerProvider,
      javax.inject.Provider<PlaylistStore> accountManagerProvider,
      javax.inject.Provider<Settings2> settingsProvider) {
    assert syncServerProvider != null;
    this.syncServerProvider = syncServerProvider;
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static dagger.MembersInjector<LoginActivity> create(
      javax.inject.Provider<PodcastServer> syncServerProvider,
      javax.inject.Provider<PlaylistStore> accountManagerProvider,
      javax.inject.Provider<Settings2> settingsProvider) {
    return new LoginActivityMembersInjector(
        syncServerProvider, accountManagerProvider, settingsProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // A null instance throws before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are package-private so this class, in the same package, can assign them directly.
    instance.syncServer = syncServerProvider.get();
    instance.syncAccountManager = accountManagerProvider.get();
    instance.settings = settingsProvider.get();
  }
}
