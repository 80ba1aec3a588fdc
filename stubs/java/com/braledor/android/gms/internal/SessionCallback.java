// Stand-in for Google Play services' nearby bootstrap session callback (the library is not served here): a binder
// interface whose calls the app never makes, so it holds only the binder conversion.
package com.braledor.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface SessionCallback extends IInterface {

    abstract class SessionCallbackStub extends Binder implements SessionCallback {
        private static final String DESCRIPTOR = "com.braledor.android.gms.nearby.bootstrap.internal.ISessionCallback";

        public SessionCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The local object for a binder of this process, a proxy for any other, null for null. */
        public static SessionCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof SessionCallback) {
                return (SessionCallback) local;
            }
            return new Proxy(binder);
        }

        private static final class Proxy implements SessionCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
