/*
 * Adapts a RefreshCallback onto a ResultCallback of strings, forwarding status updates unchanged
 * and passing on only the result text.
 */
package com.obrorix.player.radio.fm.server;

public class CallbackRelay implements RefreshCallback {
    private final ResultCallback<String> sink;

    public CallbackRelay(ResultCallback<String> sink) {
        this.sink = sink;
    }

    @Override
    public void onResult(String result, RefreshResult refreshResult) {
        // The RefreshResult argument is dropped, so the sink only ever sees the string.
        this.sink.onResult(result);
    }

    @Override
    public void onStatus(int status, String message) {
        this.sink.onStatus(status, message);
    }
}
