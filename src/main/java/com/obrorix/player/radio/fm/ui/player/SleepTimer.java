/*
 * Schedules, cancels and reports a one-shot wake-up alarm that pauses playback. The same
 * PendingIntent is built for every call, so start and cancel address the same alarm. The end time
 * is kept in a static field that isRunning and getRemainingSeconds compare against the wall clock.
 */
package com.obrorix.player.radio.fm.ui.player;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.util.logging.Analytics;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;

import java.util.Calendar;

import javax.inject.Inject;

/**
 * Receives the alarm set by start. It pauses playback, then sends PAUSE_EVENT followed
 * by SLEEP_TIMER_FIRED, which PlayerActivity uses to let the screen turn off.
 */
public class SleepTimer extends BroadcastReceiver {
    /**
     * Wall-clock end time in milliseconds, or null when no timer is set. It lives only in this
     * process's memory.
     */
    public static Long endTimeMillis = null;

    @Inject PlaybackController playbackManager;
    @Inject EventBus eventBus;

    @Override
    public void onReceive(Context context, Intent inIntent) {
        ((PocketcastsApplication)context.getApplicationContext()).getComponent().inject(this);

        Analytics.trackEvent("Playback", "Paused from sleep timer.");

        Toast.makeText(context, "Sleep timer stopped your podcast.\nNight night!", Toast.LENGTH_LONG).show();
        playbackManager.pause();
        eventBus.sendEvent(EventType.PAUSE_EVENT);
        eventBus.sendEvent(EventType.SLEEP_TIMER_FIRED);
    }

    public static void start(int minutes, Context willBeV2) {
        PendingIntent alarmIntent = createPendingIntent(willBeV2);
        AlarmManager alarmManager = getAlarmManager(willBeV2);

        // Clears any earlier alarm for the same intent, so starting again replaces the timer
        // rather than adding one.
        alarmManager.cancel(alarmIntent);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // For example, 30 minutes puts the end time at now plus 1,800,000 ms.
        cal.add(Calendar.MINUTE, minutes);

        alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmIntent);

        endTimeMillis = cal.getTimeInMillis();
    }

    public static void cancel(Context contextV2) {
        PendingIntent alarmIntent = createPendingIntent(contextV2);
        getAlarmManager(contextV2).cancel(alarmIntent);

        endTimeMillis = null;
    }

    public static boolean isRunning() {
        // Reports false once the end time has passed, even though the field is only cleared by
        // cancel or getRemainingSeconds.
        if (endTimeMillis == null || System.currentTimeMillis() >= endTimeMillis) {
            return false;
        }

        return true;
    }

    public static Integer getRemainingSeconds() {
        Integer remainingSeconds = null;

        if (endTimeMillis != null) {
            long diff = endTimeMillis - System.currentTimeMillis();

            // An expired timer clears the field and returns null. Otherwise the remainder is
            // truncated to whole seconds, so 89,999 ms gives 89.
            if (diff < 0) {
                endTimeMillis = null;
            } else {
                remainingSeconds = new Integer((int) (diff / 1000));
            }
        }

        return remainingSeconds;
    }

    private static PendingIntent createPendingIntent(Context pendingContext) {
        Intent intent = new Intent(pendingContext, SleepTimer.class);
        // The fixed request code and identical intent make every call return a matching
        // PendingIntent, which is what lets cancel find the alarm set by start.
        return PendingIntent.getBroadcast(pendingContext.getApplicationContext(), 234324243, intent, 0);
    }

    private static AlarmManager getAlarmManager(Context alarmContext) {
        return ((AlarmManager)alarmContext.getSystemService(Context.ALARM_SERVICE));
    }
}
