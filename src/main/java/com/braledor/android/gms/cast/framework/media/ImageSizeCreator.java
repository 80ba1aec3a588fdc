/*
 * Writes and reads ImageHints in the safe-parcel layout: an object header followed by fields
 * tagged with ids 2, 3 and 4. Because fields are tagged, the reader can meet them in any order.
 * createFromParcel and newArray only delegate to the two named helpers.
 */
package com.braledor.android.gms.cast.framework.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.SafeParcelReader;

public class ImageSizeCreator implements Parcelable.Creator<ImageHints> {

    /**
     * Ids 2, 3 and 4 carry width, height and type; finishObjectHeader closes the object opened at
     * position n.
     */
    static void writeImageSize(ImageHints imageHints, Parcel parcel, int type) {
        int n = com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(parcel);
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 2, imageHints.getWidth());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 3, imageHints.getHeight());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 4, imageHints.getType());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(parcel, n);
    }

    public ImageHints readImageSize(Parcel in) {
        int x = 0;
        int y = 0;
        int z = 0;
        // n marks where this object's data ends; it bounds the loop and the final check.
        int n = SafeParcelReader.validateObjectHeader(in);
        // Fields are read by id until the object's end; unknown ids are skipped.
        while (in.dataPosition() < n) {
            int type = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(type)) {
                case 2: {
                    x = SafeParcelReader.readInt(in, type);
                    break;
                }
                case 3: {
                    y = SafeParcelReader.readInt(in, type);
                    break;
                }
                case 4: {
                    z = SafeParcelReader.readInt(in, type);
                    break;
                }
                default: {
                    SafeParcelReader.skipUnknownField(in, type);
                    break;
                }
            }
        }
        // Stopping anywhere other than n means a field ran past the object's end, and the parcel
        // is rejected instead of returning hints.
        if (in.dataPosition() != n) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + n, in);
        }
        // Any id absent from the parcel leaves its value at 0; for example, a parcel holding only
        // ids 2 and 4 gives y = 0.
        return new ImageHints(x, y, z);
    }

    /**
     * Array slots start as null.
     */
    public ImageHints[] newImageSizeArray(int size) {
        return new ImageHints[size];
    }

    @Override
    public ImageHints createFromParcel(Parcel in) {
        return this.readImageSize(in);
    }

    @Override
    public ImageHints[] newArray(int size) {
        return this.newImageSizeArray(size);
    }
}
