// Stand-in for Google Play services' nearby bootstrap payload callback (the library is not served here): a binder
// interface whose calls the app never makes, so it holds only the binder conversion.
package com.braledor.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface PayloadCallback extends IInterface {

    abstract class PayloadCallbackStub extends Binder implements PayloadCallback {
        private static final String DESCRIPTOR = "com.braledor.android.gms.nearby.bootstrap.internal.IPayloadCallback";

        public PayloadCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The local object for a binder of this process, a proxy for any other, null for null. */
        public static PayloadCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PayloadCallback) {
                return (PayloadCallback) local;
            }
            return new Proxy(binder);
        }

        private static final class Proxy implements PayloadCallback {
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
