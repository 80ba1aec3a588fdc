package com.obrorix.player.radio.fm.util.logging;

public class ThresholdLogger extends c.a.a_2.b_2 {

    @Override
    protected boolean a(int priority) {
        // Accepts priority 6 and above; anything lower returns false.
        return priority >= 6;
    }

    @Override
    protected void a(int priority, String tag, String msg, Throwable t) {
        // Messages are discarded.
    }
}
