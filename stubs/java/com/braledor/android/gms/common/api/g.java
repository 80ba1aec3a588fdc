// Stand-in for Google Play services (not served here): ResultCallback under its short name.
package com.braledor.android.gms.common.api;

public interface g {
    /** onResult: the call's result, delivered on the main thread. */
    void a(f result);
}
