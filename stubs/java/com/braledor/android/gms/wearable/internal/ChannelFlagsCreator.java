// Stand-in for Google Play services (not served here): the safe-parcel creator of the first
// commit's ChannelFlags, written from it and its sibling creators.
package com.braledor.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter;

/** count goes under id 2, enabled under 3 and active under 4. */
public class ChannelFlagsCreator implements Parcelable.Creator<ChannelFlags> {

    static void writeChannelFlags(ChannelFlags target, Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 2, target.count);
        SafeParcelWriter.writeBoolean(dest, 3, target.enabled);
        SafeParcelWriter.writeBoolean(dest, 4, target.active);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }

    @Override
    public ChannelFlags createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int count = 0;
        boolean enabled = false;
        boolean active = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    count = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    enabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    active = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new ChannelFlags(count, enabled, active);
    }

    @Override
    public ChannelFlags[] newArray(int size) {
        return new ChannelFlags[size];
    }
}
