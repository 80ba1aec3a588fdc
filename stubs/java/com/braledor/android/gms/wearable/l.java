// Stand-in for Google Play services' wearable MessageEvent (the library is not served here), under
// the short names the app reads.
package com.braledor.android.gms.wearable;

public interface l {
    /** getPath */
    String a();

    /** getData */
    byte[] b();
}
