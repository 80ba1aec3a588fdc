// Stand-in for Google Play services' CastSession (the library is not served here). No cast device
// can be had, so no session is ever made.
package com.braledor.android.gms.cast.framework;

public abstract class d extends f {
    /** getRemoteMediaClient */
    public abstract com.braledor.android.gms.cast.framework.media.e a();
}
