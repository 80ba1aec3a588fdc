// Stand-in for Google Play services' wearable DataItemAsset (the library is not served here).
package com.braledor.android.gms.wearable;

/** An asset of a data item: its id and the key it is stored under. */
public interface DataItemAsset {
    String getAssetId();

    String getAssetKey();
}
