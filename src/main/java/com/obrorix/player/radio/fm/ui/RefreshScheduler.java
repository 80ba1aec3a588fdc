/*
 * Sets up a repeating AlarmManager broadcast to RefreshReceiver from the stored refresh interval,
 * and keeps a static flag saying whether an alarm is set. scheduleIfEnabled() does nothing once
 * the flag is set, while scheduleAlarm() always cancels the old alarm and rebuilds it.
 */
package com.obrorix.player.radio.fm.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;

import au.com.cytera.logging.AppLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshScheduler {
    /**
     * Static, so it lasts only as long as the process; a new process schedules again on its first
     * scheduleIfEnabled call.
     */
    private static boolean alarmScheduled = false;
    private static long refreshInterval = 24 * AlarmManager.INTERVAL_HOUR;

    public static final void scheduleIfEnabled(Settings2 settings, Context context) {
        if (!alarmScheduled) {
            scheduleAlarm(settings, context);
        }
    }

    public static void scheduleAlarm(Settings2 settings, Context context) {
        // Request code 0 and the same explicit intent make this match any earlier PendingIntent,
        // which is what lets cancel() remove the old alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, RefreshReceiver.class), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // cancel any previous alarms set
        alarmManager.cancel(pendingIntent);

        // Positive values are minutes: 30 gives a 1,800,000 ms repeat on the elapsed-time clock,
        // first firing one interval from now. -1 fires at the stored wall-clock time and then
        // every 24 hours; any other value leaves the alarm cancelled.
        int refresh = settings.getRefreshInterval();
        if (refresh > 0)
        {
            // set up the recurring time
            long delay = refresh * 60 * 1000;
            long firstTime = SystemClock.elapsedRealtime() + delay;
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, delay, pendingIntent);
            alarmScheduled = true;
        }
        else if (refresh == -1)
        {
            long firstTime = settings.getNextRefreshTimeMillis();
            if (AppLog.enabled) AppLog.logInfo("Refresh timer set for: "+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ").format(new Date(firstTime)).toLowerCase());
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, refreshInterval, pendingIntent);
            alarmScheduled = true;
        }
        else
        {
            // automatic refresh is off
            alarmScheduled = false;
        }
    }

    /**
     * Returns early unless the interval is a positive number of minutes; otherwise it calls
     * close() on the given store.
     */
    public static void refreshIfPeriodic(Settings2 settings, PlaylistStore playlistStore) {
        int refresh = settings.getRefreshInterval();
        if (refresh <= 0) {
            return;
        }
        playlistStore.close();
    }
}
