// Stand-in for Google Play services' nearby ClientAppContext (the library is not served here): which
// app a nearby messages request is made for.
package com.braledor.android.gms.nearby.messages.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.braledor.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ClientAppContext extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ClientAppContext> CREATOR = new Parcelable.Creator<ClientAppContext>() {
        @Override
        public ClientAppContext createFromParcel(Parcel in) {
            String packageName = null;
            String zeroPartyIdentifier = null;
            boolean ignoreNearbyPermission = false;
            int end = SafeParcelReader.validateObjectHeader(in);
            while (in.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(in);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 1:
                        packageName = SafeParcelReader.createString(in, header);
                        break;
                    case 2:
                        zeroPartyIdentifier = SafeParcelReader.createString(in, header);
                        break;
                    case 3:
                        ignoreNearbyPermission = SafeParcelReader.readBoolean(in, header);
                        break;
                    default:
                        SafeParcelReader.skipUnknownField(in, header);
                }
            }
            if (in.dataPosition() != end) {
                throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, in);
            }
            return new ClientAppContext(packageName, zeroPartyIdentifier, ignoreNearbyPermission);
        }

        @Override
        public ClientAppContext[] newArray(int size) {
            return new ClientAppContext[size];
        }
    };

    public final String packageName;
    public final String zeroPartyIdentifier;
    public final boolean ignoreNearbyPermission;

    public ClientAppContext(String packageName, String zeroPartyIdentifier, boolean ignoreNearbyPermission) {
        this.packageName = packageName;
        this.zeroPartyIdentifier = zeroPartyIdentifier;
        this.ignoreNearbyPermission = ignoreNearbyPermission;
    }

    /**
     * The given context when there is one; otherwise one made from the other values, or null when
     * no package name is known either.
     */
    public static ClientAppContext from(ClientAppContext context, String zeroPartyIdentifier, String packageName,
                                        boolean ignoreNearbyPermission) {
        if (context != null) {
            return context;
        }
        if (packageName == null && zeroPartyIdentifier == null) {
            return null;
        }
        return new ClientAppContext(packageName, zeroPartyIdentifier, ignoreNearbyPermission);
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, packageName, false);
        SafeParcelWriter.writeString(out, 2, zeroPartyIdentifier, false);
        SafeParcelWriter.writeBoolean(out, 3, ignoreNearbyPermission);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
