// Stand-in for Google Play services' CastSession (the library is not served here). No cast device
// can be had; the one session made is a StandInSession.
package com.braledor.android.gms.cast.framework;

public abstract class d extends f {
    /** getRemoteMediaClient */
    public abstract com.braledor.android.gms.cast.framework.media.e a();
}
