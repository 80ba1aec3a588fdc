/*
 * A Timber tree that accepts priority 6 and above, then drops every message it is given.
 */
package com.obrorix.player.radio.fm.util.logging;

public class ThresholdLogger extends timber.log.Timber.Tree {

    @Override
    protected boolean isLoggable(int priority) {
        return priority >= 6;
    }

    @Override
    protected void log(int priority, String tag, String msg, Throwable t) {
        // Messages are discarded.
    }
}
