/*
 * Dagger injector for PlaybackSettingsFragment, whose static create factory and public constructor
 * build the same injector; injectMembers is the only method that touches the fragment.
 */
package com.obrorix.player.radio.fm.ui.settings;

import com.obrorix.player.radio.fm.Settings2;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the fragment's settings field with a Settings2 from the provider on every injection.
 */
public final class PlaybackSettingsFragmentMembersInjector implements MembersInjector<PlaybackSettingsFragment> {
  private final Provider<Settings2> dataManagerProvider;

  public PlaybackSettingsFragmentMembersInjector(Provider<Settings2> dataManagerProvider) {
    // This runs only with assertions enabled; otherwise a null provider would first fail inside
    // injectMembers.
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  public static MembersInjector<PlaybackSettingsFragment> create(
      Provider<Settings2> dataManagerProvider) {
    return new PlaybackSettingsFragmentMembersInjector(dataManagerProvider);
  }

  @Override
  public void injectMembers(PlaybackSettingsFragment instance) {
    if (instance == null) {
      // A null fragment is rejected before the provider is asked, so the provider is not called in
      // that case.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.settings = dataManagerProvider.get();
  }
}
