// Stand-in for Google Play services' wearable PutDataMapRequest (the library is not served here),
// under the short names the app calls.
package com.braledor.android.gms.wearable;

public final class o {
    private final String path;
    private final j dataMap = new j();

    private o(String path) {
        this.path = path;
    }

    /** create */
    public static o a(String path) {
        if (path == null || !path.startsWith("/")) {
            throw new IllegalArgumentException("A data item path must start with '/': " + path);
        }
        return new o(path);
    }

    /** getDataMap */
    public j a() {
        return dataMap;
    }

    /** asPutDataRequest: the path with the map as it is now. */
    public p b() {
        return new p(path, dataMap.copy());
    }
}
