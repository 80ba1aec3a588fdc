// Stand-in for Google Play services' Clock (the library is not served here).
package com.braledor.android.gms.common.util;

public interface Clock {
    /** Milliseconds on this clock's own time line. */
    long currentTime();
}
