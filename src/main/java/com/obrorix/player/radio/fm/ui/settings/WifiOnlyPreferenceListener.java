/*
 * Forwards each change of the playlist's Wi-Fi-only switch to
 * PlaylistSettingsFragment.onWifiOnlyChanged and returns its result, which decides whether the
 * switch takes the new value; instances are built only through create.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.preference.Preference;

final class WifiOnlyPreferenceListener implements Preference.OnPreferenceChangeListener {
  private final PlaylistSettingsFragment fragment;

  private WifiOnlyPreferenceListener(PlaylistSettingsFragment fragment) {
    this.fragment = fragment;
  }

  public static Preference.OnPreferenceChangeListener create(PlaylistSettingsFragment fragment) {
    return new WifiOnlyPreferenceListener(fragment);
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    return this.fragment.onWifiOnlyChanged(preference, newValue);
  }
}
