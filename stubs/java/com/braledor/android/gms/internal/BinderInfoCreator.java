// Stand-in for Google Play services (not served here): the safe-parcel creator of the first
// commit's BinderInfo, written from it and its sibling creators.
package com.braledor.android.gms.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter;

/** The callback binder goes under id 1 and the version under id 1000. */
public class BinderInfoCreator implements Parcelable.Creator<BinderInfo> {

    static void writeBinderInfo(BinderInfo info, Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeIBinder(dest, 1, info.getCallbackBinder(), false);
        SafeParcelWriter.writeInt(dest, 1000, info.versionCode);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }

    @Override
    public BinderInfo createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        IBinder callbackBinder = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    callbackBinder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 1000:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new BinderInfo(version, callbackBinder);
    }

    @Override
    public BinderInfo[] newArray(int size) {
        return new BinderInfo[size];
    }
}
