/*
 * Enumerates three file kinds: INVALID_FILE, AUDIO_FILE and VIDEO_FILE.
 */
package com.obrorix.player.radio.fm.manager;

public enum FileType {
    INVALID_FILE,
    AUDIO_FILE,
    VIDEO_FILE
}
