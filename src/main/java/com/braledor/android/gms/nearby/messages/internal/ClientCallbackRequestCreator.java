/*
 * Serializes ClientCallbackRequest in the safe-parcel layout with fields 1 (version code), 2
 * (callback binder), 3 (package name) and 4 (client app context), and rebuilds it on read. Writing
 * goes through getCallbackBinder, so the callback crosses as an IBinder. Reading hands the raw
 * binder to the ClientCallbackRequest constructor, which wraps it back into a
 * NearbyMessagesCallback.
 */
package com.braledor.android.gms.nearby.messages.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.SafeParcelReader;

public class ClientCallbackRequestCreator implements Parcelable.Creator {
    public ClientCallbackRequestCreator() {
    }

    static void writeRequest(ClientCallbackRequest object, Parcel dest, int flags) {
        // beginObjectHeader and finishObjectHeader bracket the four fields, and the position
        // returned here is needed to close the header.
        int headerPosition = com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(dest);
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(dest, 1, object.versionCode);
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeIBinder(dest, 2, object.getCallbackBinder(), false);
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeString(dest, 3, object.packageName, false);
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(dest, 4, object.clientAppContext, flags, false);
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(dest, headerPosition);
    }

    public ClientCallbackRequest readRequest(Parcel in) {
        ClientAppContext clientAppContext = null;
        String packageName = null;
        IBinder callbackBinder = null;
        // Missing fields stay at these defaults; a missing binder produces a request whose
        // callback is null, because asInterface maps null to null.
        int versionCode = 0;
        int size = SafeParcelReader.validateObjectHeader(in);
        while(in.dataPosition() < size) {
            int pos = SafeParcelReader.readHeader(in);
            switch(SafeParcelReader.getFieldId(pos)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(in, pos);
                    break;
                case 2:
                    callbackBinder = SafeParcelReader.readIBinder(in, pos);
                    break;
                case 3:
                    packageName = SafeParcelReader.createString(in, pos);
                    break;
                case 4:
                    clientAppContext = SafeParcelReader.createParcelable(in, pos, ClientAppContext.CREATOR);
                    break;
                default:
                    // Unknown field ids are skipped, so extra fields do not break reading.
                    SafeParcelReader.skipUnknownField(in, pos);
            }
        }

        // Ending anywhere but exactly at size means a field overran the object, which raises
        // ParseException instead of building a request.
        if(in.dataPosition() != size) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + size, in);
        } else {
            return new ClientCallbackRequest(versionCode, callbackBinder, packageName, clientAppContext);
        }
    }

    public ClientCallbackRequest[] newRequestArray(int size) {
        return new ClientCallbackRequest[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return this.readRequest(in);
    }

    @Override
    public Object[] newArray(int size) {
        return this.newRequestArray(size);
    }
}
