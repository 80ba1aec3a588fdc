package com.obrorix.player.radio.fm.util;

public class TypeLogger {

    // Only resolves the class name; the result is not used.
    public static void logClassName(Object object) {
        // A null object throws NullPointerException here, even though nothing is logged.
        object.getClass().getName();
    }

    // Only resolves the class name; the result is not used.
    public static void printClassName(Object object) {
        object.getClass().getName();
    }

    public static void log(Object object) {
        logClassName(object);
    }
}
