/*
 * Encodes and decodes do_ as four tagged fields: a callback binder, a string array, a nested
 * ParcelableFileData and a boolean. The static a writes them between a starting and a closing
 * call, and a(Parcel) reads them in any order until the recorded end before calling do_'s IBinder
 * constructor.
 */
package com.braledor.android.gms.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.b_2;
import com.braledor.android.gms.common.internal.safeparcel.zzb;

public class dp implements Parcelable.Creator {
    // Writes the fields under ids 1 to 4; the reader below expects the same ids.
    static void a(do_ parcel, Parcel out, int flags) {
        // This position is consumed by the closing call, so all field writes must come between the
        // two.
        int start = b_2.a(out);
        b_2.a(out, 1, parcel.a(), false);
        b_2.a(out, 2, parcel.b(), false);
        // Only the nested ParcelableFileData, id 3, is handed the write flags.
        b_2.a(out, 3, parcel.c(), flags, false);
        b_2.a(out, 4, parcel.d());
        b_2.a(out, start);
    }

    public do_[] a(int size) {
        return new do_[size];
    }

    public do_ a(Parcel in) {
        // Absent ids keep these defaults, so a parcel without id 4 produces enabled as false, and
        // one without id 3 produces a null payload.
        ParcelableFileData payload = null;
        int end = zzb.b(in);
        boolean enabled = false;
        String[] names = null;
        IBinder callback = null;
        // Reads each field by its id; unknown ids are skipped.
        while (in.dataPosition() < end) {
            int header = zzb.a(in);
            switch (zzb.a(header)) {
                case 1:
                    callback = zzb.k(in, header);
                    break;
                case 2:
                    names = zzb.p(in, header);
                    break;
                case 3:
                    payload = zzb.a(in, header, ParcelableFileData.CREATOR);
                    break;
                case 4:
                    enabled = zzb.c(in, header);
                    break;
                default:
                    zzb.b(in, header);
                    break;
            }
        }
        // The loop only stops at or past end, so an unequal position means the final field overran
        // end, and the parcel is then rejected with an exception.
        if (in.dataPosition() == end) {
            return new do_(callback, names, payload, enabled);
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
