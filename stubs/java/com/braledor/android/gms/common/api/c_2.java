// Stand-in for Google Play services' GoogleApiClient (not served here), under the short names the
// app calls. The stand-in APIs run on this device alone, so connecting always succeeds.
package com.braledor.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class c_2 extends ApiClient {

    /** ConnectionCallbacks */
    public interface b_2 extends ApiClient.ConnectionCallbacks {
    }

    /** OnConnectionFailedListener */
    public interface c_3 {
        /** onConnectionFailed */
        void a(com.braledor.android.gms.common.a_2 result);
    }

    /** Builder */
    public static class a_2 {
        private final List<com.braledor.android.gms.common.api.a_2<?>> apis = new ArrayList<>();
        private final List<b_2> connectionCallbacks = new ArrayList<>();

        /** The stand-in APIs need no context. */
        public a_2(Context context) {
        }

        /** addApi */
        public a_2 a(com.braledor.android.gms.common.api.a_2<?> api) {
            apis.add(api);
            return this;
        }

        /** addConnectionCallbacks */
        public a_2 a(b_2 callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        /** addOnConnectionFailedListener: connecting never fails here, so it is not kept. */
        public a_2 a(c_3 listener) {
            return this;
        }

        /** build */
        public c_2 b() {
            return new c_2(apis, connectionCallbacks);
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<com.braledor.android.gms.common.api.a_2<?>> apis;
    private final List<b_2> connectionCallbacks;
    private boolean connected;
    private boolean connecting;

    c_2(List<com.braledor.android.gms.common.api.a_2<?>> apis, List<b_2> connectionCallbacks) {
        this.apis = new ArrayList<>(apis);
        this.connectionCallbacks = new ArrayList<>(connectionCallbacks);
    }

    /** connect: completes on the main thread and tells the connection callbacks. */
    public void b() {
        synchronized (this) {
            if (connected || connecting) {
                return;
            }
            connecting = true;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (c_2.this) {
                    if (!connecting) {
                        return;
                    }
                    connecting = false;
                    connected = true;
                }
                for (b_2 callbacks : connectionCallbacks) {
                    callbacks.c(null);
                }
            }
        });
    }

    /** disconnect */
    public synchronized void c() {
        connecting = false;
        connected = false;
    }

    /** isConnected */
    public synchronized boolean d() {
        return connected;
    }

    /** isConnecting */
    public synchronized boolean e() {
        return connecting;
    }

    /** True while connected with the given API among those the client was built with. */
    public synchronized boolean isConnectedTo(com.braledor.android.gms.common.api.a_2<?> api) {
        return connected && apis.contains(api);
    }
}
