// Stand-in for Google Play services' cast session progress listener (short name p) (the library is not served here): a binder
// interface whose calls the app never makes, so it holds only the binder conversion.
package com.braledor.android.gms.cast.framework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface p extends IInterface {

    abstract class a_2 extends Binder implements p {
        private static final String DESCRIPTOR = "com.braledor.android.gms.cast.framework.p";

        public a_2() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The local object for a binder of this process, a proxy for any other, null for null. */
        public static p a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof p) {
                return (p) local;
            }
            return new Proxy(binder);
        }

        private static final class Proxy implements p {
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
