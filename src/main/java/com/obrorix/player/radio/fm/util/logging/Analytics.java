package com.obrorix.player.radio.fm.util.logging;

/**
 * Logs what the user and the player do, each message under its category as the tag. Messages
 * with arguments are formatted as by String.format.
 */
public class Analytics {

    /**
     * An event worth counting, such as a failed licence check.
     */
    public static void logEvent(String category, String message) {
        timber.log.Timber.tag(category).i(message);
    }

    public static void trackEvent(String category, String message) {
        logEvent(category, message);
    }

    public static void log(String category, String message, Object... args) {
        timber.log.Timber.tag(category).i(message, args);
    }

    public static void debug(String category, String message, Object... args) {
        timber.log.Timber.tag(category).d(message, args);
    }

    public static void warning(String category, String message, Object... args) {
        timber.log.Timber.tag(category).w(message, args);
    }
}
