/*
 * A Timber debug tree with static helpers for three log channels, tagged Sql, Notification and
 * Server. Each private switch starts false, so its channel stays silent until that switch is true.
 */
package com.obrorix.player.radio.fm.util.logging;

import android.text.TextUtils;

import au.com.cytera.events.EventType;

public class AppLog extends timber.log.Timber.DebugTree {
    private static boolean sqlEnabled = false;
    private static boolean notificationEnabled = false;
    private static boolean serverEnabled = false;

    public static void logSql(String type, String sqlStatement) {
        if (sqlEnabled && (sqlStatement != null)) {
            timber.log.Timber.tag("Sql").d("%s %s", type, sqlStatement);
        }
    }

    public static void logSqlBinds(String type, String sqlStatement, String[] binds) {
        if (sqlEnabled && (sqlStatement != null)) {
            // With binds {"a","b"}, the third argument is " bind: a,b". A null array adds an empty
            // string instead.
            timber.log.Timber.tag("Sql").d("%s %s %s", type, sqlStatement, binds == null ? "" : " bind: " + TextUtils.join(",", binds));
        }
    }

    public static void logNotification(EventType eventType) {
        // A null extra leaves off the " extra:" suffix.
        logNotificationExtra(eventType, null);
    }

    public static void logNotificationExtra(EventType eventType, String extra) {
        if (notificationEnabled && (eventType != null)) {
            timber.log.Timber.tag("Notification").d(eventType.toString() + (extra == null ? "" : " extra: " + extra));
        }
    }

    public static void logServer(String s, Object... objects) {
        if (serverEnabled) {
            // s is treated as a Timber format string filled from objects.
            timber.log.Timber.tag("Server").d(s, objects);
        }
    }
}
