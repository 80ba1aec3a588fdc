package com.obrorix.player.radio.fm.ui.settings;

import com.obrorix.player.radio.fm.Settings2;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class NotificationsSettingsActivityMembersInjector implements MembersInjector<NotificationsSettingsActivity> {
  private final Provider<Settings2> settingsProvider;

  public NotificationsSettingsActivityMembersInjector(Provider<Settings2> settingsProvider) {
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<NotificationsSettingsActivity> create(
      Provider<Settings2> settingsProvider) {
    return new NotificationsSettingsActivityMembersInjector(settingsProvider);
  }

  @Override
  public void injectMembers(NotificationsSettingsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Overwrites settings on every call, so injecting the same activity twice replaces the
    // earlier reference with whatever the provider returns then.
    instance.settings = settingsProvider.get();
  }
}
