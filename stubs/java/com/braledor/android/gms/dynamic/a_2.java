// Stand-in for Google Play services (not served here): IObjectWrapper under the short name the
// first commit's cast framework interfaces use.
package com.braledor.android.gms.dynamic;

import android.os.IBinder;

public interface a_2 extends IObjectWrapper {

    /** IObjectWrapper.Stub under its short name. */
    abstract class a_3 extends IObjectWrapper.Stub {
        /** asInterface */
        public static a_2 a(IBinder binder) {
            return IObjectWrapper.Stub.asInterface(binder);
        }
    }
}
