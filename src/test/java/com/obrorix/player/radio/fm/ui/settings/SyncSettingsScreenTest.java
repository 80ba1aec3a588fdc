/*
 * Tests for the sync screen, which schedules podcast refreshes through AlarmManager and shows the
 * signed-in account. The interval test picks a fixed period, a daily time through a time picker,
 * and manual refresh, checking the alarm and the summary after each choice. The account test
 * stores an address and token in shared preferences, runs the refresh started by the sync-now row,
 * signs out through a MaterialDialog and checks that the sign-in row comes back.
 */
package com.obrorix.player.radio.fm.ui.settings;

import static com.obrorix.player.radio.fm.AppTestSupport.app;
import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static com.obrorix.player.radio.fm.ui.settings.SettingsScreensTest.choose;
import static com.obrorix.player.radio.fm.ui.settings.SettingsScreensTest.click;
import static com.obrorix.player.radio.fm.ui.settings.SettingsScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.preference.PreferenceFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.server.RefreshPodcastsTask;
import com.obrorix.player.radio.fm.ui.RefreshReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The sync settings: account, sync now and the refresh interval. */
@RunWith(RobolectricTestRunner.class)
public class SyncSettingsScreenTest {
    @Rule
    public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    @Test
    public void refreshIntervalSchedulesTheRefresh() {
        PreferenceFragment settings = open(SyncSettingsActivity.class, null);
        ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));

        choose(settings, "refreshPodcastsInMins", "180");
        assertEquals("Every 3 Hours", settings.findPreference("refreshPodcastsInMins").getSummary());
        // getNextScheduledAlarm takes the alarm off the shadow's list, and the later checks use
        // peekNextScheduledAlarm, which leaves it in place.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // 180 minutes is 180 × 60000 = 10,800,000 ms between refreshes.
        assertEquals(180 * 60000L, alarm.getIntervalMs());
        assertEquals(RefreshReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        choose(settings, "refreshPodcastsInMins", "-1");
        // The value -1 opens a time picker instead of setting a period.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Scheduled Daily at 07:30 am", settings.findPreference("refreshPodcastsInMins").getSummary());
        alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // A daily time uses a wall-clock wakeup alarm repeating once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        choose(settings, "refreshPodcastsInMins", "0");
        assertEquals("Manually", settings.findPreference("refreshPodcastsInMins").getSummary());
        // Choosing manual cancels the alarm, so none is left scheduled.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void syncNowRunsTheRefreshAndSignOutEndsTheAccount() {
        Settings2 prefs = get(Settings2.class);
        // signed in (the password store's cipher is hidden in the code, so the address alone)
        app().getSharedPreferences("POCKETCASTS_SECURE", 0).edit().putString("syncEmail", "me@example.org").putString("syncToken", "token").commit();
        PreferenceFragment settings = open(SyncSettingsActivity.class, null);
        // With an address stored, the screen shows the signed-in row and drops the sign-in row.
        assertEquals("Logged in as me@example.org", settings.findPreference("syncSignedIn").getTitle());
        assertNull(settings.findPreference("syncSignIn"));
        // The summary is saved so the test can check it is put back after the refresh ends.
        CharSequence lastSync = settings.findPreference("syncNow").getSummary();

        // the refresh is behind the licence check, which refuses: the screen goes back to the
        // last sync text
        click(settings, "syncNow");
        // The next started service is taken to be the refresh the click started; it runs until it
        // stops itself and is then destroyed.
        ServiceController<RefreshPodcastsTask> task = Robolectric.buildService(RefreshPodcastsTask.class,
                shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        idleUntil(() -> shadowOf(task.get()).isStoppedBySelf());
        task.destroy();
        idle();
        assertEquals(lastSync, settings.findPreference("syncNow").getSummary());

        click(settings, "logoutOfSync");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // Signing out clears the token as well as the signed-in flag.
        assertFalse(prefs.isSyncSignedIn());
        assertFalse(app().getSharedPreferences("POCKETCASTS_SECURE", 0).contains("syncToken"));
        assertNotNull(settings.findPreference("syncSignIn"));
        click(settings, "syncSignIn");
        // With the account gone, the sign-in row opens the sync setup screen.
        assertEquals("com.obrorix.player.radio.fm.ui.sync.SyncSetupActivity",
                shadowOf(settings.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}
