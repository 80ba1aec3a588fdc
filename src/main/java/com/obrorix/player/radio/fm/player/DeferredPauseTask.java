/*
 * Runnable that, when run, calls startFromQueueEnd on the PlaybackController it was built with, so
 * that call can be handed to anything that runs a Runnable.
 */
package com.obrorix.player.radio.fm.player;


final class DeferredPauseTask implements Runnable {

    private final PlaybackController owner;

    private DeferredPauseTask(PlaybackController owner) {
        this.owner = owner;
    }

    public static Runnable of(PlaybackController owner) {
        return new DeferredPauseTask(owner);
    }

    @Override
    public void run() {
        owner.startFromQueueEnd();
    }
}
