/*
 * Reads and writes ClientAppOptions in the safe-parcel layout: an object header, then tagged
 * fields 1 (version code), 2 (client app context) and 3 (limit). ClientAppOptions.writeToParcel
 * calls writeOptions. The parcel framework reaches the read side through the static CREATOR on
 * ClientAppOptions, calling createFromParcel and newArray.
 */
package com.braledor.android.gms.nearby.messages.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ClientAppOptionsCreator implements Parcelable.Creator {
    public ClientAppOptionsCreator() {
    }

    static void writeOptions(ClientAppOptions object, Parcel dest, int flags) {
        // Pass the returned position to finishObjectHeader after the last field, so every field
        // write must sit between these two calls.
        int headerPosition = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, object.versionCode);
        SafeParcelWriter.writeParcelable(dest, 2, object.clientAppContext, flags, false);
        SafeParcelWriter.writeInt(dest, 3, object.limit);
        SafeParcelWriter.finishObjectHeader(dest, headerPosition);
    }

    public ClientAppOptions readOptions(Parcel in) {
        // Fields absent from the parcel keep these defaults, so an empty object yields version 0,
        // no context and limit 0.
        int limit = 0;
        int versionCode = 0;
        ClientAppContext clientAppContext = null;
        int size = SafeParcelReader.validateObjectHeader(in);
        while(in.dataPosition() < size) {
            int pos = SafeParcelReader.readHeader(in);
            switch(SafeParcelReader.getFieldId(pos)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(in, pos);
                    break;
                case 2:
                    clientAppContext = SafeParcelReader.createParcelable(in, pos, ClientAppContext.CREATOR);
                    break;
                case 3:
                    limit = SafeParcelReader.readInt(in, pos);
                    break;
                default:
                    // Unknown ids are skipped rather than rejected, so a parcel carrying extra
                    // fields still reads.
                    SafeParcelReader.skipUnknownField(in, pos);
            }
        }

        // The loop only exits once the position reaches size, so any other value means a field
        // read ran past the declared end; that is reported as a parse error instead of returning a
        // partial object.
        if(in.dataPosition() != size) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + size, in);
        } else {
            return new ClientAppOptions(versionCode, clientAppContext, limit);
        }
    }

    public ClientAppOptions[] newOptionsArray(int size) {
        return new ClientAppOptions[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return this.readOptions(in);
    }

    @Override
    public Object[] newArray(int size) {
        return this.newOptionsArray(size);
    }
}
