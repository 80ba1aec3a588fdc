/*
 * Supplies a HelpActivity with its Settings2 instance: the provider is stored at construction and
 * read once per injectMembers call.
 */
package com.obrorix.player.radio.fm.ui.settings;

import com.obrorix.player.radio.fm.Settings2;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class HelpActivityMembersInjector implements MembersInjector<HelpActivity> {
  private final Provider<Settings2> settingsProvider;

  public HelpActivityMembersInjector(Provider<Settings2> settingsProvider) {
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<HelpActivity> create(Provider<Settings2> settingsProvider) {
    return new HelpActivityMembersInjector(settingsProvider);
  }

  @Override
  public void injectMembers(HelpActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The activity's field is named dataManager but receives the Settings2 value. A second
    // injection overwrites it with a fresh provider result.
    instance.dataManager = settingsProvider.get();
  }
}
