// Stand-in for Google Play services' wearable PutDataRequest (the library is not served here): a
// data item to store under a path.
package com.braledor.android.gms.wearable;

public final class p {
    final String path;
    final j dataMap;

    p(String path, j dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }
}
