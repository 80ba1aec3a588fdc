/*
 * Preference click listener that forwards a click to the fragment's onRefreshArtworkClicked and
 * returns its result, which Android treats as whether the click was handled.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.preference.Preference;

final class SettingsClickListener implements Preference.OnPreferenceClickListener {
  private final AppearanceSettingsFragment fragment;

  private SettingsClickListener(AppearanceSettingsFragment fragment) {
    this.fragment = fragment;
  }

  public static Preference.OnPreferenceClickListener create(AppearanceSettingsFragment fragment) {
    return new SettingsClickListener(fragment);
  }

  @Override
  public boolean onPreferenceClick(Preference pref) {
    return fragment.onRefreshArtworkClicked(pref);
  }
}
