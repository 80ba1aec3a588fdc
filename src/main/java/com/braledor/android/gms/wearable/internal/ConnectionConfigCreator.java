/*
 * Writes and reads ConnectionConfigHolder in the safe-parcel layout, with configId as field 2 and
 * one ConnectionConfiguration as field 3. The nested object is decoded through
 * ConnectionConfiguration.CREATOR. The holder's writeToParcel calls the static writer, and the
 * instance methods act as its Parcelable.Creator.
 */
package com.braledor.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.braledor.android.gms.wearable.ConnectionConfiguration;

public class ConnectionConfigCreator implements Parcelable.Creator {
    static void writeConnectionConfig(ConnectionConfigHolder target, Parcel dest, int flags) {
        // Keeping the header start lets finishObjectHeader complete the header after the fields
        // are written; the field ids here must match the reader's switch.
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 2, target.configId);
        SafeParcelWriter.writeParcelable(dest, 3, target.config, flags, false);
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
    }

    public ConnectionConfigHolder decodeConnectionConfig(Parcel parcel) {
        int configId = 0;
        int parcelableEnd = SafeParcelReader.validateObjectHeader(parcel);
        // Remains null if field 3 never appears, so a decoded holder may have no configuration.
        ConnectionConfiguration connectionConfig = null;
        // Fields are read until the end offset from the header, in whatever order they were
        // written. Unrecognised ids are skipped, and a second field with the same id replaces the
        // first.
        while (parcel.dataPosition() < parcelableEnd) {
            int field = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(field)) {
                case 2:
                    configId = SafeParcelReader.readInt(parcel, field);
                    break;
                case 3:
                    connectionConfig = SafeParcelReader.createParcelable(parcel, field, ConnectionConfiguration.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, field);
                    break;
            }
        }
        // Exactly reaching the end offset is required; if a field read overshot it, say to 88 with
        // end=80, a ParseException with "Overread allowed size end=80" is thrown.
        if (parcel.dataPosition() == parcelableEnd) {
            return new ConnectionConfigHolder(configId, connectionConfig);
        }
        throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(parcelableEnd).toString(), parcel);
    }

    public ConnectionConfigHolder[] newConnectionConfigArray(int size) {
        return new ConnectionConfigHolder[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return decodeConnectionConfig(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newConnectionConfigArray(size);
    }
}
