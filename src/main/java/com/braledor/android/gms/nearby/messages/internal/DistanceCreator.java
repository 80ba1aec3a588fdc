/*
 * Writes and reads Distance in the safe-parcel layout, with field 1 as the version code, 2 as the
 * accuracy and 3 as the meters as a double. Distance.writeToParcel calls writeDistance, and the
 * parcel framework reads through the CREATOR on Distance.
 */
package com.braledor.android.gms.nearby.messages.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class DistanceCreator implements Parcelable.Creator {
    public DistanceCreator() {
    }

    static void writeDistance(Distance object, Parcel dest, int flags) {
        // Every field must be written between this call and finishObjectHeader, which needs the
        // returned position.
        int headerPosition = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, object.versionCode);
        SafeParcelWriter.writeInt(dest, 2, object.accuracy);
        SafeParcelWriter.writeDouble(dest, 3, object.meters);
        SafeParcelWriter.finishObjectHeader(dest, headerPosition);
    }

    public Distance readDistance(Parcel in) {
        // Fields missing from the parcel leave these defaults, giving version 0, accuracy 0 and
        // 0.0 meters.
        int accuracy = 0;
        double meters = 0.0D;
        int versionCode = 0;
        int size = SafeParcelReader.validateObjectHeader(in);
        while(in.dataPosition() < size) {
            int pos = SafeParcelReader.readHeader(in);
            switch(SafeParcelReader.getFieldId(pos)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(in, pos);
                    break;
                case 2:
                    accuracy = SafeParcelReader.readInt(in, pos);
                    break;
                case 3:
                    meters = SafeParcelReader.readDouble(in, pos);
                    break;
                default:
                    // Unknown ids are skipped, so extra fields do not stop the read.
                    SafeParcelReader.skipUnknownField(in, pos);
            }
        }

        // A read that ended past size means a field overran the object, so a ParseException
        // replaces the result.
        if(in.dataPosition() != size) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + size, in);
        } else {
            return new Distance(versionCode, accuracy, meters);
        }
    }

    public Distance[] newDistanceArray(int size) {
        return new Distance[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return this.readDistance(in);
    }

    @Override
    public Object[] newArray(int size) {
        return this.newDistanceArray(size);
    }
}
