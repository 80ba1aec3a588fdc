// Stand-in for Google Play services (not served here): the safe-parcel creator of the first
// commit's DataItemAssetParcelable, written from it and its sibling creators.
package com.braledor.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter;

/** The asset id goes under id 2 and its key under id 3. */
public class DataItemAssetParcelableCreator implements Parcelable.Creator<DataItemAssetParcelable> {

    static void writeDataItemAsset(DataItemAssetParcelable asset, Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 2, asset.getAssetId(), false);
        SafeParcelWriter.writeString(dest, 3, asset.getAssetKey(), false);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }

    @Override
    public DataItemAssetParcelable createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String id = null;
        String key = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    id = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    key = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new DataItemAssetParcelable(id, key);
    }

    @Override
    public DataItemAssetParcelable[] newArray(int size) {
        return new DataItemAssetParcelable[size];
    }
}
