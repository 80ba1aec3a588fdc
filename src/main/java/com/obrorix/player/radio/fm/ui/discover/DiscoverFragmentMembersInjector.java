/*
 * Fills DiscoverFragment's settings and chromecastManager fields from their providers when
 * injectMembers runs. A null target throws NullPointerException, and the constructor asserts
 * non-null providers only when Java assertions are enabled.
 */
package com.obrorix.player.radio.fm.ui.discover;

import dagger.MembersInjector;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.chromecast.CastController;

import javax.inject.Provider;

public final class DiscoverFragmentMembersInjector implements MembersInjector<DiscoverFragment> {
  private final Provider<Settings2> settingsProvider;
  private final Provider<CastController> chromecastManagerProvider;

  public DiscoverFragmentMembersInjector(
      Provider<Settings2> settingsProvider,
      Provider<CastController> chromecastManagerProvider) {
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert chromecastManagerProvider != null;
    this.chromecastManagerProvider = chromecastManagerProvider;
  }

  /**
   * This factory forwards both providers to the constructor unchanged.
   */
  public static MembersInjector<DiscoverFragment> create(
      Provider<Settings2> settingsProvider,
      Provider<CastController> chromecastManagerProvider) {
    return new DiscoverFragmentMembersInjector(settingsProvider, chromecastManagerProvider);
  }

  @Override
  public void injectMembers(DiscoverFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A new get() is made on each provider for every injection.
    instance.settings = settingsProvider.get();
    instance.chromecastManager = chromecastManagerProvider.get();
  }
}
