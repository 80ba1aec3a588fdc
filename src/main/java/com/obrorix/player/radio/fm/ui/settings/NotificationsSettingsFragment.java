/*
 * Builds the notification settings screen from an XML preference resource, hooks three preferences
 * to listener helpers that call back into handlePreferenceClick and handlePreferenceChange, and
 * keeps each preference's summary in step with its value. Injection runs first in onCreate because
 * the summaries read the injected settings and playlist store. The sound and vibrate summaries are
 * set once in onCreate and again on each change. The podcast count summary is recomputed from the
 * playlist store on every resume.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;

import au.com.cytera.util.StringUtils;

/**
 * New-episode notifications: which podcasts notify (a per-podcast list), the sound and when to
 * vibrate. The sound and vibrate values are stored by the preferences themselves.
 */
public class NotificationsSettingsFragment extends PreferenceFragment {

    PlaylistStore playlistStore;
    Settings2 settings;

    private Preference podcastsPreference;
    private Preference ringtonePreference;
    private ListPreference vibratePreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((PocketcastsApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);
        addPreferencesFromResource(R.xml.preferences_notifications);

        // findPreference returns null for a key that is not in the XML resource, so these keys
        // must match it or the listener calls below throw.
        podcastsPreference = findPreference("notificationPodcasts");
        ringtonePreference = findPreference("notificationRingtone");
        vibratePreference = (ListPreference) findPreference("notificationVibrate");

        podcastsPreference.setOnPreferenceClickListener(NotificationsPreferenceClickListener.create(this));
        // Both change listeners lead to the single handlePreferenceChange, which tells them apart
        // by comparing the preference with vibratePreference.
        ringtonePreference.setOnPreferenceChangeListener(NotificationsPreferenceChangeListener.create(this));
        vibratePreference.setOnPreferenceChangeListener(NotificationsPreferenceChangeListener.create(this));

        // The sound summary starts from the value in settings, while the vibrate summary starts
        // from the value the preference itself holds.
        updateRingtoneSummary(settings.getNotificationRingtone());
        updateVibrateSummary(vibratePreference.getValue());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recounted on each resume so changes made in the per-podcast list show on return.
        updatePodcastsSummary();
    }

    /**
     * The clicked preference is not checked because only the podcasts preference gets a click
     * listener. Returning true marks the click as handled.
     */
    boolean handlePreferenceClick(Preference preference) {
        startActivity(new Intent(getActivity(), NotificationsPodcastsActivity.class));
        return true;
    }

    /**
     * Returning true lets the preference store newValue. Any preference other than vibrate is
     * treated as the ringtone, so its value must be a String.
     */
    boolean handlePreferenceChange(Preference preference, Object newValue) {
        if (preference == vibratePreference) {
            updateVibrateSummary((String) newValue);
        } else {
            updateRingtoneSummary((String) newValue);
        }
        return true;
    }

    private void updatePodcastsSummary() {
        // Each count takes a selection string. The second count, without the notification
        // condition, only runs when the first is not zero. With 3 podcasts in all, 3 notifying
        // gives "All podcasts", 1 gives "1 podcast" and 2 gives "2 podcasts".
        int count = playlistStore.countPlaylistItems("is_folder = 0 AND is_deleted = 0 AND show_notifications = 1");
        String summary;
        if (count == 0) {
            summary = "None selected";
        } else if (count == playlistStore.countPlaylistItems("is_folder = 0 AND is_deleted = 0")) {
            summary = "All podcasts";
        } else {
            summary = count + " podcast" + (count == 1 ? "" : "s");
        }
        podcastsPreference.setSummary(summary);
    }

    /** A blank value is the silent choice; "DEFAULT_SOUND" (nothing picked yet) is the default sound. */
    private void updateRingtoneSummary(String value) {
        // "DEFAULT_SOUND" and a URI that RingtoneManager cannot load both keep this "Default"
        // text.
        String summary = "Default";
        if (StringUtils.isBlank(value)) {
            summary = "Silent";
        } else if (!"DEFAULT_SOUND".equals(value)) {
            Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), Uri.parse(value));
            if (ringtone != null) {
                summary = ringtone.getTitle(getActivity());
            }
        }
        ringtonePreference.setSummary(summary);
    }

    private void updateVibrateSummary(String value) {
        // findIndexOfValue gives -1 for a value that is not among the entry values, including null
        // before any choice is made, and that leaves the summary empty.
        int index = vibratePreference.findIndexOfValue(value);
        vibratePreference.setSummary(index >= 0 ? vibratePreference.getEntries()[index] : "");
    }
}
