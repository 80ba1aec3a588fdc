/*
 * Converts ParcelableFileData to and from a Parcel as seven tagged fields. The static a(data, out,
 * flags) writes them, and a(Parcel) reads them in any order into locals before calling the
 * constructor. createFromParcel and newArray hand off to the two typed a methods, so the ids used
 * by the writer and by the reader's switch must stay paired.
 */
package com.braledor.android.gms.internal;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.b_2;
import com.braledor.android.gms.common.internal.safeparcel.zzb;

public class dj implements Parcelable.Creator {
    // Writes the fields under ids 1 to 7; the reader below expects the same ids.
    static void a(ParcelableFileData parcel, Parcel out, int flags) {
        // The position returned here is passed to the closing call at the end, so every field
        // write must sit between these two calls.
        int start = b_2.a(out);
        b_2.a(out, 1, parcel.getSize());
        b_2.a(out, 2, parcel.getFlags());
        b_2.a(out, 3, parcel.getData(), false);
        // Only the two descriptor fields, ids 4 and 7, receive the caller's write flags.
        b_2.a(out, 4, parcel.getFileDescriptor(), flags, false);
        b_2.a(out, 5, parcel.getName(), false);
        b_2.a(out, 6, parcel.getVersion());
        b_2.a(out, 7, parcel.getStreamDescriptor(), flags, false);
        b_2.a(out, start);
    }

    public ParcelableFileData[] a(int size) {
        return new ParcelableFileData[size];
    }

    public ParcelableFileData a(Parcel in) {
        // Each local starts at null or zero, so a field missing from the parcel reaches the
        // constructor with that default; a parcel without id 6, for example, yields a version of
        // 0.
        long version = 0;
        ParcelFileDescriptor streamDescriptor = null;
        int end = zzb.b(in);
        int flags = 0;
        String name = null;
        ParcelFileDescriptor fileDescriptor = null;
        byte[] data = null;
        long size = 0;
        // Reads each field by its id; unknown ids are skipped.
        while (in.dataPosition() < end) {
            int header = zzb.a(in);
            switch (zzb.a(header)) {
                case 1:
                    size = zzb.g(in, header);
                    break;
                case 2:
                    flags = zzb.e(in, header);
                    break;
                case 3:
                    data = zzb.m(in, header);
                    break;
                case 4:
                    fileDescriptor = zzb.a(in, header, ParcelFileDescriptor.CREATOR);
                    break;
                case 5:
                    name = zzb.j(in, header);
                    break;
                case 6:
                    version = zzb.g(in, header);
                    break;
                case 7:
                    streamDescriptor = zzb.a(in, header, ParcelFileDescriptor.CREATOR);
                    break;
                default:
                    zzb.b(in, header);
                    break;
            }
        }
        // The loop only exits once the position is at or past end, so a mismatch here means the
        // last field read ran beyond end, for example stopping at 124 when end is 120.
        if (in.dataPosition() == end) {
            return new ParcelableFileData(size, flags, data, fileDescriptor, name, version, streamDescriptor);
        }
        throw new zzb.zza("Overread allowed size end=" + end, in);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return a(in);
    }

    @Override
    public Object[] newArray(int size) {
        return a(size);
    }
}
