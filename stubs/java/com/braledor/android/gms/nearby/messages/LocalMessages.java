// Stand-in for Google Play services' nearby Messages service (the library is not served here).
// Other devices cannot be reached, so publications and subscriptions are only kept on this device
// until they are withdrawn or their time to live runs out; a message from elsewhere arrives only
// when deliver() hands one in, as a nearby device would.
// Every call completes with a status: success while the client is connected with the messages API,
// API_NOT_CONNECTED otherwise.
package com.braledor.android.gms.nearby.messages;

import android.os.Handler;
import android.os.Looper;

import com.braledor.android.gms.common.api.PendingResult;
import com.braledor.android.gms.common.api.Status;
import com.braledor.android.gms.common.api.c_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocalMessages implements Messages {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final com.braledor.android.gms.common.api.a_2<?> api;
    /** The pending expiry of each active publication (by message) and subscription (by listener). */
    private final Map<Object, Runnable> expiries = new HashMap<>();

    public LocalMessages(com.braledor.android.gms.common.api.a_2<?> api) {
        this.api = api;
    }

    @Override
    public PendingResult<Status> a(c_2 client, Message message, k options) {
        return start(client, message, options == null ? null : options.strategy,
                options == null || options.callback == null ? null : options.callback::a);
    }

    @Override
    public PendingResult<Status> a(c_2 client, Message message) {
        return end(client, message);
    }

    @Override
    public PendingResult<Status> a(c_2 client, f listener, o options) {
        return start(client, listener, options == null ? null : options.strategy,
                options == null || options.callback == null ? null : options.callback::a);
    }

    @Override
    public PendingResult<Status> a(c_2 client, f listener) {
        return end(client, listener);
    }

    /** What this device publishes now, as a nearby device would find it. */
    public synchronized List<Message> published() {
        List<Message> messages = new ArrayList<>();
        for (Object key : expiries.keySet()) {
            if (key instanceof Message) {
                messages.add((Message) key);
            }
        }
        return messages;
    }

    /** A message a nearby device published: every active subscription here finds it. */
    public void deliver(Message message) {
        List<f> listeners = new ArrayList<>();
        synchronized (this) {
            for (Object key : expiries.keySet()) {
                if (key instanceof f) {
                    listeners.add((f) key);
                }
            }
        }
        for (f listener : listeners) {
            listener.a(message);
        }
    }

    /** Starts or restarts the publication or subscription under key; onExpired may be null. */
    private synchronized PendingResult<Status> start(c_2 client, final Object key, m strategy, final Runnable onExpired) {
        if (!client.isConnectedTo(api)) {
            return new PendingResult<>(new Status(Status.API_NOT_CONNECTED));
        }
        cancelExpiry(key);
        Runnable expiry = new Runnable() {
            @Override
            public void run() {
                synchronized (LocalMessages.this) {
                    if (expiries.get(key) != this) {
                        return;
                    }
                    expiries.remove(key);
                }
                if (onExpired != null) {
                    onExpired.run();
                }
            }
        };
        expiries.put(key, expiry);
        int ttlSeconds = strategy == null ? m.DEFAULT_TTL_SECONDS : strategy.ttlSeconds;
        mainHandler.postDelayed(expiry, ttlSeconds * 1000L);
        return new PendingResult<>(new Status(Status.SUCCESS));
    }

    private synchronized PendingResult<Status> end(c_2 client, Object key) {
        if (!client.isConnectedTo(api)) {
            return new PendingResult<>(new Status(Status.API_NOT_CONNECTED));
        }
        cancelExpiry(key);
        return new PendingResult<>(new Status(Status.SUCCESS));
    }

    private void cancelExpiry(Object key) {
        Runnable expiry = expiries.remove(key);
        if (expiry != null) {
            mainHandler.removeCallbacks(expiry);
        }
    }
}
