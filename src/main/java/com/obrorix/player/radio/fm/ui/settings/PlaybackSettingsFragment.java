/*
 * Shows the playback preference screen and keeps some of its widgets in step with Settings2.
 * onCreate injects the settings, inflates the preference XML, then fills the skip summaries and
 * wires the mobile-data switch; each step needs the ones before it. While resumed, the fragment
 * refreshes the skip summaries when either skip key changes. The hide-notification switch is
 * re-read from settings on each resume.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;

public class PlaybackSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SwitchPreference useMobileDataPreference;

    /**
     * Never assigned in this class; every read happens after the inject(this) call in onCreate.
     */
    Settings2 settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((PocketcastsApplication)getActivity().getApplicationContext()).getComponent().inject(this);

        addPreferencesFromResource(R.xml.preferences_playback);

        updateSkipSummaries();

        setupUseMobileData();
    }

    // The switch shows the inverse of the Wi-Fi only setting.
    private void setupUseMobileData() {
        useMobileDataPreference = (SwitchPreference) getPreferenceManager().findPreference("useMobileData");
        useMobileDataPreference.setChecked(!settings.isWifiOnly());
        useMobileDataPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // Turning the switch on passes true here, which stores Wi-Fi only as false.
                // Returning true lets the switch keep its new position.
                boolean checked = (Boolean)o;
                settings.setWifiOnly(!checked);
                return true;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        updateHideNotification();

        // Registered here and removed in onPause, so the summaries update only while the screen is
        // in the foreground.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    private void updateHideNotification() {
        SwitchPreference hideNotificationPreference = (SwitchPreference) getPreferenceManager().findPreference("hideNotificationOnPause");
        hideNotificationPreference.setChecked(settings.isHideNotificationOnPause());
    }

    private void updateSkipSummaries() {
        getPreferenceManager().findPreference("skipForward").setSummary(settings.getSkipForwardSeconds() + " seconds");
        getPreferenceManager().findPreference("skipBack").setSummary(settings.getSkipBackSeconds() + " seconds");
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Calling equals on the literal keeps a null key from throwing. For example, a skipForward
        // of 30 becomes the summary "30 seconds".
        if ("skipForward".equals(key) || "skipBack".equals(key)) {
            updateSkipSummaries();
        }
    }
}
