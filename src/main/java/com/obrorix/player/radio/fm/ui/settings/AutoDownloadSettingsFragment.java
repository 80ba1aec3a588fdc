/*
 * Preference screen for automatic downloads, built from the preferences_auto_download XML.
 * onCreate injects the PlaylistStore through the application's component, loads the XML, looks up
 * the preferences by key and wires the listeners. The summary of the podcast-picker entry is
 * recomputed from two playlist counts, once while wiring listeners and again on every resume, so
 * changes made in the picker activity show up on return. The wifi-only switch drives the enabled
 * and checked state of the hotspot switch.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;

public class AutoDownloadSettingsFragment extends PreferenceFragment {

    PlaylistStore syncManager;

    private PreferenceScreen autoDownloadPodcastsPreference;
    private SwitchPreference wifiOnlyPreference;
    private SwitchPreference hotspotPreference;
    private SwitchPreference chargingPreference;
    private PreferenceCategory categoryPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // After the superclass setup, the app component injects syncManager, which has to happen
        // before setupListeners counts podcasts through it.
        super.onCreate(savedInstanceState);

        ((PocketcastsApplication)getActivity().getApplicationContext()).getAppComponent().inject(this);
        addPreferencesFromResource(R.xml.preferences_auto_download);
        categoryPreference = (PreferenceCategory)getPreferenceManager().findPreference("autoDownloadCategory");
        autoDownloadPodcastsPreference = (PreferenceScreen)getPreferenceManager().findPreference("autoDownloadPodcastsPreference");

        wifiOnlyPreference = (SwitchPreference)getPreferenceManager().findPreference("autoDownloadOnlyDownloadOnWifi");
        hotspotPreference = (SwitchPreference)getPreferenceManager().findPreference("autoDownloadIncludeMobileHotspots");
        chargingPreference = (SwitchPreference)getPreferenceManager().findPreference("autoDownloadOnlyDownloadWhenCharging");
        setupListeners();
    }

    @Override
    public void onResume() {
        super.onResume();

        updateSummary(countAutoDownloadPodcasts());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setupListeners() {
        wifiOnlyPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Switching wifi-only on enables and ticks the hotspot switch; switching it off
                // unticks it before disabling it, so a disabled hotspot switch is left unticked.
                if ((boolean)newValue) {
                    hotspotPreference.setEnabled(true);
                    hotspotPreference.setChecked(true);
                }
                else {
                    hotspotPreference.setChecked(false);
                    hotspotPreference.setEnabled(false);
                }
                // Returning true lets the preference store the new wifi-only value.
                return true;
            }
        });

        autoDownloadPodcastsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), AutoDownloadPodcastsActivity.class);
                startActivity(intent);
                return true;
            }
        });

        updateSummary(countAutoDownloadPodcasts());
    }

    public int countAutoDownloadPodcasts() {
        // Counts non-folder, non-deleted playlist items whose auto_download_status equals the
        // Podcast2 on-status constant.
        return syncManager.countPlaylistItems("is_folder = 0 AND is_deleted = 0 AND auto_download_status = "+ Podcast2.AUTO_DOWNLOAD_STATUS_ON);
    }

    private void updateSummary(int autoDownloadCount) {
        String summary;

        // Example: 0 selected gives None selected; 5 of 5 gives All podcasts; 1 of 8 gives 1
        // podcast; 3 of 8 gives 3 podcasts. The total is only queried when at least one podcast is
        // selected.
        if (autoDownloadCount == 0) {
            summary = "None selected";
        }
        else {
            int totalCount = syncManager.countPlaylistItems("is_folder = 0 AND is_deleted = 0");
            if (autoDownloadCount == totalCount) {
                summary = "All podcasts";
            }
            else {
                summary = autoDownloadCount + " podcast"+(autoDownloadCount == 1 ? "" : "s");
            }
        }

        autoDownloadPodcastsPreference.setSummary(summary);
    }


}
