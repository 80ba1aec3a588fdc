/*
 * Receives status updates and the final result of a refresh.
 */
package com.obrorix.player.radio.fm.server;

public interface RefreshCallback {
    void onStatus(int status, String message);
    void onResult(String result, RefreshResult refreshResult);
}
