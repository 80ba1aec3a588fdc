/*
 * Forwards each change of the playlist's auto-download switch to
 * PlaylistSettingsFragment.onAutoDownloadChanged and returns its result, which decides whether the
 * switch takes the new value; instances are built only through create.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.preference.Preference;

final class AutoDownloadPreferenceListener implements Preference.OnPreferenceChangeListener {
  private final PlaylistSettingsFragment fragment;

  private AutoDownloadPreferenceListener(PlaylistSettingsFragment fragment) {
    this.fragment = fragment;
  }

  public static Preference.OnPreferenceChangeListener create(PlaylistSettingsFragment fragment) {
    return new AutoDownloadPreferenceListener(fragment);
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    return this.fragment.onAutoDownloadChanged(preference, newValue);
  }
}
