package com.obrorix.player.radio.fm.server;

/**
 * Answer of a PodcastServer call. The server calls onSuccess or onFailure; a caller overrides
 * those, or onResult and onError, which they hand on to. Status code 0 means no answer came back
 * (no connection); other codes are the server's error codes (2: wrong password) or HTTP statuses.
 */
public abstract class ResultCallback<T> {

    public void onSuccess(T result) {
        onResult(result);
    }

    public void onResult(T result) {
    }

    public void onFailure(int statusCode, String message) {
        onError(statusCode, message);
    }

    public void onError(int statusCode, String message) {
    }

    /** Progress of a long request, such as a refresh; nothing by default. */
    public void onStatus(int status, String message) {
    }
}
