// Stand-in for Google Play services' cast Session (the library is not served here). No cast device
// can be had, so no session is ever made.
package com.braledor.android.gms.cast.framework;

public abstract class f {
    /** isConnected */
    public abstract boolean e();
}
