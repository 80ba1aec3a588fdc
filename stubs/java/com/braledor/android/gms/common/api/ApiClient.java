// Stand-in for Google Play services' GoogleApiClient base (the library is not served here).
package com.braledor.android.gms.common.api;

import android.os.Bundle;

public abstract class ApiClient {

    /** Told when the client connects and when the connection is suspended. */
    public interface ConnectionCallbacks {
        /** onConnected */
        void c(Bundle connectionHint);

        /** onConnectionSuspended */
        void d(int cause);
    }
}
