/*
 * Task that PlayButtonController posts after a tap; running it calls onDeferredClick, which
 * applies whatever state the button shows at that moment.
 */
package com.obrorix.player.radio.fm.ui.player;

final class PlayButtonToggleRunnable implements Runnable {
    private final PlayButtonController owner;

    private PlayButtonToggleRunnable(PlayButtonController owner) {
        this.owner = owner;
    }

    public static Runnable create(PlayButtonController owner) {
        return new PlayButtonToggleRunnable(owner);
    }

    @Override
    public void run() {
        owner.onDeferredClick();
    }
}
