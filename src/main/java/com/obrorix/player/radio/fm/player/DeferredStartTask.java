package com.obrorix.player.radio.fm.player;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that calls owner.startFromQueue, so the start can be posted to run later.
 */
final class DeferredStartTask implements Runnable {

    private final PlaybackController owner;

    private DeferredStartTask(PlaybackController owner) {
        this.owner = owner;
    }

    public static Runnable of(PlaybackController owner) {
        return new DeferredStartTask(owner);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        owner.startFromQueue();
    }
}
