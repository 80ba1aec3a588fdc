/*
 * Forwards each change of the playlist's starred switch to
 * PlaylistSettingsFragment.onStarredChanged and returns its result, which decides whether the
 * switch takes the new value; instances are built only through create.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.preference.Preference;

final class StarredPreferenceListener implements Preference.OnPreferenceChangeListener {
  private final PlaylistSettingsFragment fragment;

  private StarredPreferenceListener(PlaylistSettingsFragment fragment) {
    this.fragment = fragment;
  }

  public static Preference.OnPreferenceChangeListener create(PlaylistSettingsFragment fragment) {
    return new StarredPreferenceListener(fragment);
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    return this.fragment.onStarredChanged(preference, newValue);
  }
}
