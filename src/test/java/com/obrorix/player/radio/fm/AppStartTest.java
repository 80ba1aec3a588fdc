/*
 * Covers what the app starts: the version migration service started at launch, the refresh alarm
 * set up by the boot broadcast and its receiver, and the background job queue. Each test gets a
 * stub server rule from AppTestSupport. Checks read started services from the application shadow.
 * Tests clear that record before acting when earlier starts would mislead a check.
 */
package com.obrorix.player.radio.fm;

import static com.obrorix.player.radio.fm.AppTestSupport.app;
import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.server.RefreshPodcastsTask;
import com.obrorix.player.radio.fm.service.VersionMigrationsTask;
import com.obrorix.player.radio.fm.ui.MainScreenTest;
import com.obrorix.player.radio.fm.ui.RefreshReceiver;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;

import java.io.File;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/** What the app starts: the version migration, the refresh alarm and its receivers, the job queue. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    /**
     * JUnit creates a new test instance for each test, so these fields are fetched again for every
     * test.
     */
    private final Settings2 settings = get(Settings2.class);
    private final ShadowApplication shadowApp = shadowOf(app());

    private static void pref(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(key, value).commit();
    }

    /**
     * Returns the first started service intent for the class, or null if there is none. Unlike
     * getNextStartedService, it leaves the record as it is.
     */
    private Intent startedService(Class<?> type) {
        for (Intent intent : shadowApp.getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void launchMigratesTheStoredDataOnce() throws Exception {
        // The migration intent was started at app launch, before this test ran. It is taken here
        // and run by hand after the data below is set up.
        Intent migration = startedService(VersionMigrationsTask.class);
        MainScreenTest.subscribe("b", "Beta");
        MainScreenTest.subscribe("a", "alpha");
        get(PlaylistStore.class).setPlaylistPosition(get(PlaylistStore.class).findPodcastByUuid("a"), 7);
        File images = get(FileStorage.class).getFile("images");
        // Creates images/cover.jpg so the check below can see the migration remove the images
        // folder.
        assertTrue(new File(images, "cover.jpg").getParentFile().mkdirs() && new File(images, "cover.jpg").createNewFile());

        IntentServiceController<VersionMigrationsTask> task = Robolectric.buildIntentService(VersionMigrationsTask.class, migration).create().startCommand(0, 1);
        // An IntentService works on its own looper. Idling that looper, read by reflection, makes
        // the migration finish before the checks.
        shadowOf((Looper) ReflectionHelpers.getField(task.get(), "mServiceLooper")).idle();
        task.destroy();
        // The stored version now equals the app version, and the check at the end relies on that
        // to see no new migration start.
        assertEquals(settings.getAppVersion(), settings.getStoredVersion());
        assertFalse(images.exists());
        assertEquals(1, get(PlaylistStore.class).findPodcastByUuid("a").getSortOrder());
        assertEquals(6, settings.getSortOrder());

        shadowApp.clearStartedServices();
        // With the stored version current, asking again starts no migration service.
        VersionMigrationsTask.startMigrationIfNeeded(settings, app());
        assertNull(startedService(VersionMigrationsTask.class));
    }

    @Test
    public void bootSchedulesTheRefreshAlarmWhichStartsARefresh() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        shadowApp.clearStartedServices();
        // The boot broadcast is limited to the app's package. Its receivers are expected to
        // schedule the alarm and start a refresh.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName()));
        idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // With no refresh setting stored, the interval is one hour: 60 × 60 × 1000 = 3,600,000 ms.
        assertEquals(60 * 60 * 1000L, alarm.interval);
        assertEquals(RefreshPodcastsTask.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

        // The alarm's PendingIntent targets RefreshReceiver, and firing it must start another
        // RefreshPodcastsTask.
        assertEquals(RefreshReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        alarms.fireAlarm(alarm);
        idle();
        assertEquals(RefreshPodcastsTask.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

        // "-1" selects the daily refresh. The test expects an RTC_WAKEUP alarm at the configured
        // refresh hour, later than now, and no refresh started at boot.
        pref("refreshPodcastsInMins", "-1");
        shadowApp.clearStartedServices();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName()));
        idle();
        alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(settings.getRefreshHour(), at.get(Calendar.HOUR_OF_DAY));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        assertNull("no refresh at boot for the daily setting", startedService(RefreshPodcastsTask.class));

        // "0" turns refresh off, so after boot no alarm may remain scheduled.
        pref("refreshPodcastsInMins", "0");
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName()));
        idle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void jobQueueRunsTheColourJob() throws Exception {
        String uuid = "6513270e-269e-4d37-b2a7-4de452e6b438";
        Podcast2 podcast = MainScreenTest.subscribe(uuid, "The Tinkering Hour");
        get(ColorManager.class).refreshPodcastColors(podcast);
        // The colour work runs on the job queue, so the test waits until the stored colour version
        // reaches 1 before reading the colour.
        idleUntil(() -> get(PlaylistStore.class).findPodcastByUuid(uuid).getColorVersion() == 1);
        assertEquals(0xFF3D5A80, get(PlaylistStore.class).findPodcastByUuid(uuid).getBackgroundColor());
        app().getJobManager().stop();
    }
}
