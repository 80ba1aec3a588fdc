// Stand-in for Google Play services' wearable Asset (the library is not served here): a blob sent
// with a data item.
package com.braledor.android.gms.wearable;

public final class Asset {
    private final byte[] data;

    private Asset(byte[] data) {
        this.data = data;
    }

    /** createFromBytes */
    public static Asset a(byte[] data) {
        if (data == null) {
            throw new IllegalArgumentException("Asset data cannot be null");
        }
        return new Asset(data);
    }
}
