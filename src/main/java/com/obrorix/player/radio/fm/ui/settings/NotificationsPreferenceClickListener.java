/*
 * Routes preference clicks to the held NotificationsSettingsFragment's handlePreferenceClick and
 * returns its answer, which Android treats as whether the click was handled.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.preference.Preference;

final class NotificationsPreferenceClickListener
    implements Preference.OnPreferenceClickListener {
  private final NotificationsSettingsFragment fragment;

  private NotificationsPreferenceClickListener(NotificationsSettingsFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * The constructor is private, so create is the only way to build one.
   */
  public static Preference.OnPreferenceClickListener create(NotificationsSettingsFragment fragment) {
    return new NotificationsPreferenceClickListener(fragment);
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    return fragment.handlePreferenceClick(preference);
  }
}
