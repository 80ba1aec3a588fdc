// Stand-in for Google Play services' nearby connection listener (short name ci) (the library is not served here): a binder
// interface whose calls the app never makes, so it holds only the binder conversion.
package com.braledor.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface ci extends IInterface {

    abstract class a_2 extends Binder implements ci {
        private static final String DESCRIPTOR = "com.braledor.android.gms.nearby.internal.connection.ci";

        public a_2() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The local object for a binder of this process, a proxy for any other, null for null. */
        public static ci a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ci) {
                return (ci) local;
            }
            return new Proxy(binder);
        }

        private static final class Proxy implements ci {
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
