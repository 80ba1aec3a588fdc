/*
 * Writes and reads ConnectionConfigArrayHolder in the safe-parcel layout, with configId as field 2
 * and the configs array as field 3. Each array element is rebuilt through
 * ConnectionConfiguration.CREATOR. ConnectionConfigArrayHolder.writeToParcel calls the static
 * writer, and the instance methods serve as the holder's Parcelable.Creator.
 */
package com.braledor.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.braledor.android.gms.wearable.ConnectionConfiguration;

public class ConnectionConfigArrayCreator implements Parcelable.Creator {
    static void writeConnectionConfigArray(ConnectionConfigArrayHolder target, Parcel dest, int flags) {
        // The saved start is handed to finishObjectHeader so the header can be completed after
        // both fields; the reader relies on it to find the object's end.
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 2, target.configId);
        SafeParcelWriter.writeTypedArray(dest, 3, target.configs, flags, false);
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
    }

    public ConnectionConfigArrayHolder decodeConnectionConfigArray(Parcel parcel) {
        int configId = 0;
        int parcelableEnd = SafeParcelReader.validateObjectHeader(parcel);
        // Stays null when the parcel carries no field 3, so the decoded holder can hold a null
        // array.
        ConnectionConfiguration[] configs = null;
        // Each pass reads one field header and dispatches on its id. Unknown ids are skipped
        // rather than failing, and a repeated id overwrites the earlier value.
        while (parcel.dataPosition() < parcelableEnd) {
            int field = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(field)) {
                case 2:
                    configId = SafeParcelReader.readInt(parcel, field);
                    break;
                case 3:
                    configs = SafeParcelReader.createTypedArray(parcel, field, ConnectionConfiguration.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, field);
                    break;
            }
        }
        // The position must land exactly on the end offset; overrunning it throws a ParseException
        // that names the end, e.g. "Overread allowed size end=64".
        if (parcel.dataPosition() == parcelableEnd) {
            return new ConnectionConfigArrayHolder(configId, configs);
        }
        throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(parcelableEnd).toString(), parcel);
    }

    public ConnectionConfigArrayHolder[] newConnectionConfigArrayArray(int size) {
        return new ConnectionConfigArrayHolder[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return decodeConnectionConfigArray(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newConnectionConfigArrayArray(size);
    }
}
