/*
 * Runnable that, when run, calls startFromQueue on the PlaybackController it was built with, so
 * that call can be handed to anything that runs a Runnable.
 */
package com.obrorix.player.radio.fm.player;


final class DeferredStartTask implements Runnable {

    private final PlaybackController owner;

    private DeferredStartTask(PlaybackController owner) {
        this.owner = owner;
    }

    public static Runnable of(PlaybackController owner) {
        return new DeferredStartTask(owner);
    }

    @Override
    public void run() {
        owner.startFromQueue();
    }
}
