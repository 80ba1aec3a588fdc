/*
 * Encodes and decodes dq as six tagged fields: two callback binders, two strings, a long and a
 * nested info object. The static a writes them between a starting and a closing call, and
 * a(Parcel) reads them in any order until the recorded end before calling dq's IBinder
 * constructor.
 */
package com.braledor.android.gms.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.b_2;
import com.braledor.android.gms.common.internal.safeparcel.zzb;

public class dr implements Parcelable.Creator {
    // Writes the fields under ids 1 to 6; the reader below expects the same ids.
    static void a(dq parcel, Parcel out, int flags) {
        // The closing call needs this position, so every field write must lie between the two
        // calls.
        int start = b_2.a(out);
        b_2.a(out, 1, parcel.a(), false);
        b_2.a(out, 2, parcel.b(), false);
        b_2.a(out, 3, parcel.c(), false);
        b_2.a(out, 4, parcel.d(), false);
        b_2.a(out, 5, parcel.e());
        // Only the nested info object, id 6, receives the caller's write flags.
        b_2.a(out, 6, parcel.f(), flags, false);
        b_2.a(out, start);
    }

    public dq[] a(int size) {
        return new dq[size];
    }

    public dq a(Parcel in) {
        // Absent ids leave these defaults, so a parcel lacking id 5 rebuilds with a timestamp of
        // 0, and one lacking id 6 rebuilds with null info.
        com.braledor.android.gms.nearby.a.d info = null;
        int end = zzb.b(in);
        long timestamp = 0;
        String endpointName = null;
        String endpointId = null;
        IBinder listener = null;
        IBinder callback = null;
        // Reads each field by its id; unknown ids are skipped.
        while (in.dataPosition() < end) {
            int header = zzb.a(in);
            switch (zzb.a(header)) {
                case 1:
                    callback = zzb.k(in, header);
                    break;
                case 2:
                    listener = zzb.k(in, header);
                    break;
                case 3:
                    endpointId = zzb.j(in, header);
                    break;
                case 4:
                    endpointName = zzb.j(in, header);
                    break;
                case 5:
                    timestamp = zzb.g(in, header);
                    break;
                case 6:
                    info = zzb.a(in, header, com.braledor.android.gms.nearby.a.d.CREATOR);
                    break;
                default:
                    zzb.b(in, header);
                    break;
            }
        }
        // The loop exits only at or past end, so inequality means the last field overran it, for
        // example stopping at 208 when end is 200, and an exception is thrown.
        if (in.dataPosition() == end) {
            return new dq(callback, listener, endpointId, endpointName, timestamp, info);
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
