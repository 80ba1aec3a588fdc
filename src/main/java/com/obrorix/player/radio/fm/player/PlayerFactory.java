/*
 * Supplies a Player either for casting or for on-device playback.
 */
package com.obrorix.player.radio.fm.player;

public interface PlayerFactory {
    Player getCastPlayer();

    Player getLocalPlayer();
}
