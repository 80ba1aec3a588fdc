// Stand-in for Google Play services' cast session state listener (short name v) (the library is not served here): a binder
// interface whose calls the app never makes, so it holds only the binder conversion.
package com.braledor.android.gms.cast.framework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface v extends IInterface {

    abstract class a_2 extends Binder implements v {
        private static final String DESCRIPTOR = "com.braledor.android.gms.cast.framework.v";

        public a_2() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The local object for a binder of this process, a proxy for any other, null for null. */
        public static v a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof v) {
                return (v) local;
            }
            return new Proxy(binder);
        }

        private static final class Proxy implements v {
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
