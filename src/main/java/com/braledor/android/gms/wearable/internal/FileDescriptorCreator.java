/*
 * Writes and reads FileDescriptorHolder in the safe-parcel layout, with fdId as field 2 and a
 * ParcelFileDescriptor as field 3. The descriptor is rebuilt through ParcelFileDescriptor.CREATOR.
 * The holder's writeToParcel calls the static writer with adjusted flags, and the instance methods
 * are its Parcelable.Creator.
 */
package com.braledor.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class FileDescriptorCreator implements Parcelable.Creator {
    static void writeFileDescriptor(FileDescriptorHolder target, Parcel dest, int flags) {
        // The header start is remembered so finishObjectHeader can complete the header after both
        // fields; the ids must stay in step with decodeFileDescriptor.
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 2, target.fdId);
        // The flags given here are forwarded to writeParcelable for the descriptor field.
        SafeParcelWriter.writeParcelable(dest, 3, target.descriptor, flags, false);
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
    }

    public FileDescriptorHolder decodeFileDescriptor(Parcel parcel) {
        int fdId = 0;
        int parcelableEnd = SafeParcelReader.validateObjectHeader(parcel);
        // Left null if the parcel has no field 3, so the decoded holder can lack a descriptor.
        ParcelFileDescriptor descriptor = null;
        // Loops field by field until the end offset. Ids other than 2 and 3 are skipped, and a
        // repeated id keeps the last value.
        while (parcel.dataPosition() < parcelableEnd) {
            int field = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(field)) {
                case 2:
                    fdId = SafeParcelReader.readInt(parcel, field);
                    break;
                case 3:
                    descriptor = SafeParcelReader.createParcelable(parcel, field, ParcelFileDescriptor.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, field);
                    break;
            }
        }
        // Finishing past the end offset, e.g. at 72 with end=68, throws a ParseException with
        // "Overread allowed size end=68" instead of returning a holder.
        if (parcel.dataPosition() == parcelableEnd) {
            return new FileDescriptorHolder(fdId, descriptor);
        }
        throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(parcelableEnd).toString(), parcel);
    }

    public FileDescriptorHolder[] newFileDescriptorArray(int size) {
        return new FileDescriptorHolder[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return decodeFileDescriptor(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newFileDescriptorArray(size);
    }
}
