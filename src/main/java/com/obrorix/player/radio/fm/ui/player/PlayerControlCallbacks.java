/*
 * Two callbacks an implementer receives to show or to hide the player controls.
 */
package com.obrorix.player.radio.fm.ui.player;

public interface PlayerControlCallbacks {
    void onShowControls();

    void onHideControls();
}
