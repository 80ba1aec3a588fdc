/*
 * Forwards each change of the playlist's charging-only switch to
 * PlaylistSettingsFragment.onChargingChanged and returns its result, which decides whether the
 * switch takes the new value; instances are built only through create.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.preference.Preference;

final class ChargingPreferenceListener implements Preference.OnPreferenceChangeListener {
  private final PlaylistSettingsFragment fragment;

  private ChargingPreferenceListener(PlaylistSettingsFragment fragment) {
    this.fragment = fragment;
  }

  public static Preference.OnPreferenceChangeListener create(PlaylistSettingsFragment fragment) {
    return new ChargingPreferenceListener(fragment);
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    return this.fragment.onChargingChanged(preference, newValue);
  }
}
