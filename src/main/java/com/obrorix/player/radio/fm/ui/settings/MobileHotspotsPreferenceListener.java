/*
 * Forwards each change of the playlist's mobile-hotspots switch to
 * PlaylistSettingsFragment.onMobileHotspotsChanged and returns its result, which decides whether
 * the switch takes the new value; instances are built only through create.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.preference.Preference;

final class MobileHotspotsPreferenceListener implements Preference.OnPreferenceChangeListener {
  private final PlaylistSettingsFragment fragment;

  private MobileHotspotsPreferenceListener(PlaylistSettingsFragment fragment) {
    this.fragment = fragment;
  }

  public static Preference.OnPreferenceChangeListener create(PlaylistSettingsFragment fragment) {
    return new MobileHotspotsPreferenceListener(fragment);
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    return this.fragment.onMobileHotspotsChanged(preference, newValue);
  }
}
