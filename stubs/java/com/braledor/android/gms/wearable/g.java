// Stand-in for Google Play services' wearable DataEventBuffer (the library is not served here). The
// app's listener ignores data events, so no member is needed.
package com.braledor.android.gms.wearable;

public final class g {
    private g() {
    }
}
