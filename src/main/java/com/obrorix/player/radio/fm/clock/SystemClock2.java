/*
 * Returns the current time in milliseconds, choosing a source by static flags checked in a fixed
 * order: realTime first, then offsetEnabled, then fixedEnabled, falling back to the system clock
 * when none is set.
 */
package com.obrorix.player.radio.fm.clock;

public class SystemClock2 {
    private static final SystemClock2 INSTANCE = new SystemClock2();
    private static boolean realTime = true;
    private static boolean offsetEnabled = false;
    private static boolean fixedEnabled = false;
    private static long offset = 0;
    private static long fixedTime = 0;

    private SystemClock2() {
    }

    public static long currentTimeMillis() {
        if (realTime) {
            return System.currentTimeMillis();
        } else if (offsetEnabled) {
            return System.currentTimeMillis() + offset;
        } else if (fixedEnabled) {
            return fixedTime;
        } else {
            return System.currentTimeMillis();
        }
    }
}
