package com.obrorix.player.radio.fm.ui.settings;

import com.obrorix.player.radio.fm.Settings2;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class PlaybackSettingsActivityMembersInjector implements MembersInjector<PlaybackSettingsActivity> {
  private final Provider<Settings2> settingsProvider;

  public PlaybackSettingsActivityMembersInjector(Provider<Settings2> settingsProvider) {
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<PlaybackSettingsActivity> create(
      Provider<Settings2> settingsProvider) {
    return new PlaybackSettingsActivityMembersInjector(settingsProvider);
  }

  @Override
  public void injectMembers(PlaybackSettingsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Settings2 goes into the activity's settings field. A null result from the provider is
    // assigned as-is, with no check here.
    instance.settings = settingsProvider.get();
  }
}
