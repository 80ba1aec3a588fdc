/*
 * Preference change listener that delegates to the fragment's onThemeChanged; the boolean it
 * returns decides whether the preference keeps the new value, since Android only stores the change
 * when the listener returns true.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.preference.Preference;

final class SettingsChangeListener implements Preference.OnPreferenceChangeListener {
  private final AppearanceSettingsFragment fragment;

  private SettingsChangeListener(AppearanceSettingsFragment fragment) {
    this.fragment = fragment;
  }

  public static Preference.OnPreferenceChangeListener create(AppearanceSettingsFragment fragment) {
    return new SettingsChangeListener(fragment);
  }

  @Override
  public boolean onPreferenceChange(Preference p, Object o) {
    return fragment.onThemeChanged(p, o);
  }
}
