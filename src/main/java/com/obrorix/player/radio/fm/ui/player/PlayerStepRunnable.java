/*
 * Runnable that calls VideoView.fadeInControls on the view captured at creation, so the fade can
 * be posted or delayed.
 */
package com.obrorix.player.radio.fm.ui.player;

final class PlayerStepRunnable implements Runnable {
    private final VideoView owner;

    private PlayerStepRunnable(VideoView owner) {
        this.owner = owner;
    }

    public static Runnable create(VideoView owner) {
        return new PlayerStepRunnable(owner);
    }

    @Override
    public void run() {
        owner.fadeInControls();
    }
}
