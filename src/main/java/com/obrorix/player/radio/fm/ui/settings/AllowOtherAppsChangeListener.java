/*
 * Forwards a change of the allow-other-apps switch to the fragment's onAllowOtherAppsChanged,
 * which starts the configuration update task. The fragment's return value decides whether the new
 * switch state is saved.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.preference.Preference;

final class AllowOtherAppsChangeListener implements Preference.OnPreferenceChangeListener {
    private final StorageSettingsFragment fragment;

    private AllowOtherAppsChangeListener(StorageSettingsFragment fragment) {
        this.fragment = fragment;
    }

    public static Preference.OnPreferenceChangeListener create(StorageSettingsFragment fragment) {
        return new AllowOtherAppsChangeListener(fragment);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return fragment.onAllowOtherAppsChanged(preference, newValue);
    }
}
