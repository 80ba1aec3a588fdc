// Stand-in for Google Play services' cast Session (the library is not served here). No cast device
// can be had; the one session made is a StandInSession.
package com.braledor.android.gms.cast.framework;

public abstract class f {
    /** isConnected */
    public abstract boolean e();
}
