/*
 * Lets the user pick a light or dark theme and start a background refresh of all podcast artwork.
 * On creation the fragment reads the stored theme into savedTheme, shows it in the list
 * preference, and wires change and click listeners built by small factory classes that hold this
 * fragment. A theme choice is never written straight to settings: the change is vetoed and a
 * dialog asks for a restart. Confirming saves the theme, schedules the main activity to start
 * again and kills the process. Cancelling puts the saved value and summary back.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import au.com.cytera.events.EventBus;
import au.com.cytera.logging.AppLog;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.manager.PlayerWidgetUpdater;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.ui.MainActivity;
import com.obrorix.player.radio.fm.ui.task.RefreshArtworkTask;

public class AppearanceSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Filled by the inject call in onCreate and null until it runs; of these fields only settings
     * is read in this class.
     */
    Settings2 settings;
    PlaybackController player;
    PlaylistStore podcastManager;
    PlayerWidgetUpdater artworkManager;
    FileStorage fileStorage;
    EventBus broadcastManager;

    private ListPreference themePreference;
    /**
     * Theme read once in onCreate. confirmThemeChange compares choices against it and revertTheme
     * restores it; it is not updated after a save because the app restarts then.
     */
    private String savedTheme;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((PocketcastsApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);
        addPreferencesFromResource(R.xml.preferences_appearance);

        savedTheme = settings.getTheme();

        // Looked up by key in preferences_appearance; the cast requires that XML to declare it as
        // a list preference.
        themePreference = (ListPreference) getPreferenceManager().findPreference("pocketCastsThemeTmp");
        // Show the theme from settings rather than any value the preference persisted itself.
        themePreference.setValue(savedTheme);

        themePreference.setOnPreferenceChangeListener(SettingsChangeListener.create(this));
        findPreference("refreshAllArtwork").setOnPreferenceClickListener(SettingsClickListener.create(this));
        updateEmbeddedArtworkPref();
    }

    /**
     * newValue is the chosen entry value, one of the values set in setupThemeEntries.
     */
    boolean onThemeChanged(Preference preference, Object newValue) {
        confirmThemeChange((String) newValue);
        // Returning false keeps the current value; the new theme is only applied once the user
        // confirms the restart.
        return false;
    }

    /**
     * Returning true marks the click as handled.
     */
    boolean onRefreshArtworkClicked(Preference preference) {
        refreshArtwork();
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Entries and values are set in code on every resume, and the value is reset to
        // savedTheme, so a vetoed choice never stays selected.
        setupThemeEntries();
        updateThemeSummary();
        // Registered here and removed in onPause, so the listener is attached only while the
        // fragment is resumed.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Close an open theme list dialog before state is saved, for example on rotation, so it
        // does not outlive the state save.
        if ((themePreference != null) && (themePreference.getDialog() != null)) {
            themePreference.getDialog().dismiss();
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Picking the theme that is already saved shows no dialog and changes nothing. The positive
     * button's listener also carries the chosen theme, which onRestartConfirmed later receives.
     */
    @SuppressLint("NewApi") public void confirmThemeChange(final String theme) {
        if (!savedTheme.equals(theme)) {
            AppLog.logInfo("Switching app theme.");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Apply Theme");
            builder.setMessage("Theme changes require an app restart.")
                    .setPositiveButton("Restart Now", KeyedDialogClickListener.create(this, theme))
                    .setNegativeButton("Cancel", DialogClickListener.create(this));

            // Create the AlertDialog object and show it
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Cancel path. Settings were never changed, so resetting the list to savedTheme and
     * recomputing the summary from settings restores the earlier display.
     */
    void revertTheme(DialogInterface dialog, int i) {
        themePreference.setValue(savedTheme);
        updateThemeSummary();
        dialog.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    private void updateEmbeddedArtworkPref() {
        SwitchPreference artworkPreference = (SwitchPreference) getPreferenceManager().findPreference("useEmbeddedArtwork");
        artworkPreference.setChecked(settings.useEmbeddedArtwork());
    }

    /**
     * Sets a wall-clock alarm to start MainActivity one second from now and then exits with status
     * 2, so the new theme is read on a fresh start. The alarm must be set first because
     * System.exit does not return. FLAG_CANCEL_CURRENT replaces any earlier pending intent with
     * request code 0.
     */
    private void restartApp() {
        Intent mStartActivity = new Intent(getActivity(), MainActivity.class);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent mPendingIntent = PendingIntent.getActivity(getActivity().getBaseContext(), 0, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
        System.exit(2);
    }

    @SuppressWarnings("deprecation")
    void onRestartConfirmed(String theme, DialogInterface dialog, int i) {
        settings.setTheme(theme);
        restartApp();
    }

    /**
     * The summary follows stored settings, not the preference value; any stored theme other than
     * "light" shows as dark.
     */
    private void updateThemeSummary() {
        if (settings.getTheme().equals("light")) {
            themePreference.setSummary("Light theme");
        } else {
            themePreference.setSummary("Dark theme");
        }
    }

    private void setupThemeEntries() {
        themePreference.setEntries(new String[]{"Light", "Dark"});
        themePreference.setEntryValues(new String[]{"light", "dark"});
        themePreference.setValue(savedTheme);
    }

    /**
     * Shows an information dialog and starts the refresh task at once; the dialog neither waits
     * for nor reports completion.
     */
    private void refreshArtwork() {
        new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity())
                .title("Right away!")
                .content("Podwave is now refreshing all your podcast images, this will happen in the background and may take a little time.")
                .positiveText("OK")
                .show();

        RefreshArtworkTask.start(getActivity());
    }
}
