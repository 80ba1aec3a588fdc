// Stand-in for Google Play services' PendingResult (the library is not served here).
package com.braledor.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * The result of an API call that completes later. The callback set with a(g) receives the result
 * on the main thread once both are there, exactly once.
 */
public class PendingResult<R extends f> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private R result;
    private g callback;

    public PendingResult() {
    }

    /** A result that is complete from the start. */
    public PendingResult(R result) {
        this.result = result;
    }

    /** setResultCallback */
    public void a(g callback) {
        synchronized (this) {
            this.callback = callback;
        }
        deliverIfReady();
    }

    public void setResult(R result) {
        synchronized (this) {
            if (this.result != null) {
                throw new IllegalStateException("Result already set");
            }
            this.result = result;
        }
        deliverIfReady();
    }

    private void deliverIfReady() {
        final g target;
        final R ready;
        synchronized (this) {
            if (result == null || callback == null) {
                return;
            }
            target = callback;
            ready = result;
            callback = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.a(ready);
            }
        });
    }
}
