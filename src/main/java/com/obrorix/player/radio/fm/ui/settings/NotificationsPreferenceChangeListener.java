/*
 * Adapts a NotificationsSettingsFragment to Android's preference-change callback. Each change is
 * handed to the fragment's handlePreferenceChange, and its boolean decides whether the new value
 * is accepted and stored.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.preference.Preference;

final class NotificationsPreferenceChangeListener
    implements Preference.OnPreferenceChangeListener {
  private final NotificationsSettingsFragment fragment;

  private NotificationsPreferenceChangeListener(NotificationsSettingsFragment fragment) {
    this.fragment = fragment;
  }

  public static Preference.OnPreferenceChangeListener create(NotificationsSettingsFragment fragment) {
    return new NotificationsPreferenceChangeListener(fragment);
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    return fragment.handlePreferenceChange(preference, newValue);
  }
}
