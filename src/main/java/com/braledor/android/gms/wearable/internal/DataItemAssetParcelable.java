/*
 * Parcelable form of a DataItemAsset that holds the asset's id and key as strings and returns them
 * through the interface getters. It is built either from another DataItemAsset, with both values
 * checked for null, or directly from two strings. Writing is delegated to
 * DataItemAssetParcelableCreator.
 */
package com.braledor.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.annotation.KeepName;
import com.braledor.android.gms.common.internal.Preconditions;
import com.braledor.android.gms.common.internal.ReflectedParcelable;
import com.braledor.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.braledor.android.gms.wearable.DataItemAsset;

@KeepName
public class DataItemAssetParcelable extends AbstractSafeParcelable implements ReflectedParcelable, DataItemAsset {
    public static final Parcelable.Creator<DataItemAssetParcelable> CREATOR;
    private final String assetId;
    private final String assetKey;

    static {
        CREATOR = new DataItemAssetParcelableCreator();
    }

    public DataItemAssetParcelable(DataItemAsset asset) {
        // Each getter result is passed through Preconditions.checkNotNull before it is stored.
        this.assetId = (String) Preconditions.checkNotNull(asset.getAssetId());
        this.assetKey = (String) Preconditions.checkNotNull(asset.getAssetKey());
    }

    /**
     * Package-private constructor that stores its arguments without checks, so either string may
     * be null; toString allows for a null id.
     */
    DataItemAssetParcelable(String id, String key) {
        this.assetId = id;
        this.assetKey = key;
    }

    @Override
    public String getAssetId() {
        return this.assetId;
    }

    @Override
    public String getAssetKey() {
        return this.assetKey;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DataItemAssetParcelable[");
        sb.append("@");
        sb.append(Integer.toHexString(hashCode()));
        // Example: with id "a1" and key "k" the result is DataItemAssetParcelable[@<hex hash>,a1,
        // key=k]. A null id prints ",noid" instead, and a null key prints as "null".
        if (this.assetId == null) {
            sb.append(",noid");
        } else {
            sb.append(",");
            sb.append(this.assetId);
        }
        sb.append(", key=").append(this.assetKey).append("]");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        DataItemAssetParcelableCreator.writeDataItemAsset(this, parcel, flags);
    }
}
