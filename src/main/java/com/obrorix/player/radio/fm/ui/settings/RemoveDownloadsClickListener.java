/*
 * Forwards a preference click to the fragment's onRemovePlayedClick, which opens the
 * delete-played-files dialog. The fragment attaches this listener to removeFinishedEpisodes, and
 * the click is always reported as handled.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.preference.Preference;

final class RemoveDownloadsClickListener implements Preference.OnPreferenceClickListener {
    private final StorageSettingsFragment fragment;

    private RemoveDownloadsClickListener(StorageSettingsFragment fragment) {
        this.fragment = fragment;
    }

    public static Preference.OnPreferenceClickListener create(StorageSettingsFragment fragment) {
        return new RemoveDownloadsClickListener(fragment);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return fragment.onRemovePlayedClick(preference);
    }
}
