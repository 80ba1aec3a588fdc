/*
 * Playback progress of an episode, from unplayed through partly played to finished.
 */
package com.obrorix.player.radio.fm.data;

public enum PlayStatus {
    NOT_PLAYED,
    IN_PROGRESS,
    COMPLETED
}
