/*
 * Preference screen for account sync and podcast refresh scheduling, built from the
 * preferences_sync XML. onCreate wires click handlers for sign-in, sign-out and sync-now, and
 * registers a receiver for refresh and sync events that stays registered until onDestroy. Each
 * onResume shows either the signed-in or the signed-out category, rebuilds the refresh interval
 * list and listens for shared preference changes until onPause. Choosing a refresh interval
 * reschedules the refresh alarm through RefreshScheduler, and the daily option asks for a time
 * first.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.ui.RefreshScheduler;
import com.obrorix.player.radio.fm.ui.sync.SyncSetupActivity;
import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.util2.FormatUtils;

import java.text.SimpleDateFormat;

public class SyncSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    Settings2 settings;

    PlaylistStore syncManager;

    EventBus eventBus;
    private PreferenceCategory signedOutCategory;
    private PreferenceCategory signedInCategory;
    private Preference syncNowPreference;
    /**
     * Created and registered in onCreate and unregistered in onDestroy; it is kept as a field so
     * that the same instance can be unregistered.
     */
    private BroadcastReceiver syncReceiver;
    /**
     * Assigned in setupRefreshInterval on resume, so it is null until the first onResume, which
     * onSaveInstanceState checks for.
     */
    private ListPreference refreshIntervalPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((PocketcastsApplication)getActivity().getApplicationContext()).getAppComponent().inject(this);

        // Settings, syncManager and eventBus are injected just above; updateLastSyncSummary and
        // the eventBus registration further down depend on that.
        addPreferencesFromResource(R.xml.preferences_sync);

        signedOutCategory = (PreferenceCategory)findPreference("syncSignedOut");
        signedInCategory = (PreferenceCategory)findPreference("syncSignedIn");

        Preference logoutPreference = findPreference("logoutOfSync");
        logoutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                confirmSignOut();
                return true;
            }
        });

        Preference signInPreference = findPreference("syncSignIn");
        signInPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                openSyncSetup();
                return true;
            }
        });

        syncNowPreference = findPreference("syncNow");
        syncNowPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                syncNow();
                return true;
            }
        });
        // Shows the stored last sync time until a sync event arrives to replace the summary.
        updateLastSyncSummary();

        syncReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                handleSyncEvent(intent);
            }
        };
        // Only these four event types reach handleSyncEvent; handling another type needs it added
        // here as well as a branch there.
        eventBus.registerReceiver(syncReceiver, EventType.PODCASTS_REFRESH_START, EventType.SYNC_COMPLETED, EventType.SYNC_FAILED, EventType.PODCASTS_REFRESH_FAILED);
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshAccountCategory();
        setupRefreshInterval();
        updateRefreshOnAppOpen();

        // Registered here and removed in onPause, so preference changes are only handled while the
        // screen is in the foreground.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    private void refreshAccountCategory() {
        PreferenceScreen screen = getPreferenceScreen();
        // Both categories are removed before one is added back, so repeated calls on each resume
        // and after sign-out never show both or duplicate one.
        screen.removePreference(signedOutCategory);
        screen.removePreference(signedInCategory);

        if (settings.isSyncSignedIn()) {
            screen.addPreference(signedInCategory);
        }
        else {
            screen.addPreference(signedOutCategory);
        }

        // The title is set even when signed out, when this category is not on screen.
        signedInCategory.setTitle("Logged in as "+settings.getSyncEmail());
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregisterReceiver(syncReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle toSave)
    {
        // dismiss the refresh interval dialog before the state is saved
        if (refreshIntervalPreference != null && refreshIntervalPreference.getDialog() != null) {
            refreshIntervalPreference.getDialog().dismiss();
        }
        super.onSaveInstanceState(toSave);
    }

    public void handleSyncEvent(Intent event) {

        // Enum.valueOf requires the intent action to be exactly an EventType constant name; any
        // other action throws IllegalArgumentException, and a null action throws
        // NullPointerException.
        EventType msg = EventType.valueOf(event.getAction());

        if (EventType.PODCASTS_REFRESH_START.equals(msg)) {
            syncNowPreference.setSummary("Syncing...");
        }
        else if (EventType.SYNC_COMPLETED.equals(msg)) {
            syncNowPreference.setSummary("Syncsess!");
            // further taps on "sync now" are ignored once a sync has completed
            syncNowPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    return true;
                }
            });
        }
        else if (EventType.SYNC_FAILED.equals(msg)) {
            syncNowPreference.setSummary("Sync failed :(");
        }
        else if (EventType.PODCASTS_REFRESH_FAILED.equals(msg)) {
            // A failed refresh restores the last-sync summary instead of showing a failure
            // message.
            updateLastSyncSummary();
        }
    }

    private void openSyncSetup() {
        Intent intent = new Intent(getActivity(), SyncSetupActivity.class);
        getActivity().startActivity(intent);
    }

    private void confirmSignOut() {
        new MaterialDialog.Builder(getActivity())
                .title("Sign Out")
                .content("Are you sure you want to sign out of syncing?")
                .positiveText("Sign Out")
                .negativeText("Cancel")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        signOut();
                    }
                })
                .show();
    }

    private void syncNow() {
        syncManager.close();
    }

    private void updateLastSyncSummary() {
        long lastSyncMs = settings.getSyncTime();

        // A zero or negative stored time is treated as never synced.
        if (lastSyncMs > 0) {
            // Example: a last sync 90,000 ms ago gives 90.0 seconds, which FormatUtils turns into
            // the short duration text.
            double timeSinceLastSyncSecs = (System.currentTimeMillis() - lastSyncMs) / 1000d;
            String timeAgo = FormatUtils.formatDurationShort(timeSinceLastSyncSecs);
            syncNowPreference.setSummary("You last synced " + timeAgo + " ago, tap here to force a manual sync.");
        }
        else {
            syncNowPreference.setSummary("Whaaa? You've never synced before, tap here to force a manual sync.");
        }
    }

    private void signOut() {
        settings.clearSyncLogin();
        // refreshAccountCategory runs after clearSyncLogin, so isSyncSignedIn is only asked once
        // the login has been cleared.
        eventBus.sendEvent(EventType.USER_SIGNED_OUT);

        refreshAccountCategory();
    }

    private void updateRefreshOnAppOpen() {
        SwitchPreference refreshOnAppOpen = (SwitchPreference)getPreferenceManager().findPreference("refreshOnAppOpen");
        // Brings the switch in line with the stored setting on each resume.
        refreshOnAppOpen.setChecked(settings.isRefreshOnAppOpen());
    }

    private void updateRefreshIntervalSummary() {
        int value = settings.getRefreshInterval();
        String summary = "";
        // Values match the entry values set in setupRefreshInterval; any other value leaves the
        // summary empty.
        if (value == 0) {
            summary = "Manually";
        }
        else if (value == -1) {
            long timeMs = settings.getScheduledTime();
            // The long is boxed and formatted by DateFormat.format(Object), which takes a Number
            // as epoch milliseconds; only hour, minute and AM/PM show, e.g. 7:05 PM becomes 07:05
            // pm after lowercasing in an English locale.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
            summary = "Scheduled Daily at "+sdf.format(timeMs).toLowerCase();
        }
        else if (value == 15) {
            summary = "Every "+value+" Minutes";
        }
        else if (value == 60) {
            summary = "Every Hour";
        }
        else if (value == 180) {
            summary = "Every 3 Hours";
        }
        else if (value == 360) {
            summary = "Every 6 Hours";
        }
        else if (value == 720) {
            summary = "Every 12 Hours";
        }
        ListPreference listPref = (ListPreference)getPreferenceManager().findPreference("refreshPodcastsInMins");
        listPref.setSummary(summary);
    }


    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
         // Only the refresh interval key is handled; after the summary is updated, the alarm is
         // rescheduled from the newly stored value.
         if ("refreshPodcastsInMins".equals(key)) {
             updateRefreshIntervalSummary();
             RefreshScheduler.scheduleAlarm(settings, getActivity());
         }
    }

    private void setupRefreshInterval() {
        // The summary is read from settings, so it can be set before the list itself is
        // configured.
        updateRefreshIntervalSummary();
        refreshIntervalPreference = (ListPreference)getPreferenceManager().findPreference("refreshPodcastsInMins");
        // Entries and entry values are parallel arrays: the label at each index stores the value
        // at the same index, e.g. Every 3 hours stores 180.
        refreshIntervalPreference.setEntries(new String[] { "Manually", "Schedule daily at...", "Every 15 minutes", "Every hour", "Every 3 hours", "Every 6 hours", "Every 12 hours" });
        refreshIntervalPreference.setEntryValues(new String[] { "0", "-1", "15", "60", "180", "360", "720" });
        // Selects the stored interval so the list dialog opens on the current choice.
        refreshIntervalPreference.setValue(String.valueOf(settings.getRefreshInterval()));
        refreshIntervalPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object value) {
                String strValue = (String)value;
                // Choosing the daily option opens a 12-hour time picker seeded with the stored
                // hour and minute; the chosen time is saved and the alarm rescheduled only when
                // the picker reports a time.
                if (strValue.equals("-1")) {
                    TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            settings.setScheduledTime(hourOfDay, minute);
                            updateRefreshIntervalSummary();
                            RefreshScheduler.scheduleAlarm(settings, getActivity());
                        }
                    };
                    int hour = settings.getScheduledHour();
                    int minute = settings.getScheduledMinute();
                    TimePickerDialog dialog = new TimePickerDialog(getActivity(), listener, hour, minute, false);
                    dialog.show();
                }

                // Returning true lets the list store every selection, including -1 before any time
                // is picked, and that store also triggers onSharedPreferenceChanged.
                return true;
            }
        });
    }
}
