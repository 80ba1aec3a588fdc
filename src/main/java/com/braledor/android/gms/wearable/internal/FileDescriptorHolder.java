/*
 * Immutable parcelable pairing an int id with a ParcelFileDescriptor, serialized by
 * FileDescriptorCreator as fields 2 and 3.
 */
package com.braledor.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class FileDescriptorHolder extends AbstractSafeParcelable {
    public static final Parcelable.Creator<FileDescriptorHolder> CREATOR;
    public final ParcelFileDescriptor descriptor;
    public final int fdId;

    static {
        CREATOR = new FileDescriptorCreator();
    }

    public FileDescriptorHolder(int id, ParcelFileDescriptor descriptor) {
        this.fdId = id;
        this.descriptor = descriptor;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Adds Parcelable.PARCELABLE_WRITE_RETURN_VALUE to the caller's flags.
        // ParcelFileDescriptor treats that flag as a cue to close its descriptor after writing it.
        FileDescriptorCreator.writeFileDescriptor(this, out, flags | 1);
    }
}
