// Stand-in for Google Play services' Wearable entry point (the library is not served here), under
// the short names the app calls.
package com.braledor.android.gms.wearable;

public final class q {
    /** API */
    public static final com.braledor.android.gms.common.api.a_2<?> l =
            new com.braledor.android.gms.common.api.a_2<Void>("Wearable.API");

    /** DataApi */
    public static final DataApi a = new LocalDataApi(l);

    private q() {
    }
}
