/*
 * Encodes and decodes dk as two tagged fields, a callback binder under id 1 and a name string
 * under id 2. The static a writes them between a starting call and a closing call, and a(Parcel)
 * reads fields in any order until the recorded end, then builds dk through its IBinder
 * constructor.
 */
package com.braledor.android.gms.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.b_2;
import com.braledor.android.gms.common.internal.safeparcel.zzb;

public class dl implements Parcelable.Creator {
    // Writes the fields under ids 1 and 2; the reader below expects the same ids.
    static void a(dk parcel, Parcel out, int flags) {
        // The returned position is required by the closing call below, so new field writes go
        // between the two.
        int start = b_2.a(out);
        b_2.a(out, 1, parcel.a(), false);
        b_2.a(out, 2, parcel.b(), false);
        b_2.a(out, start);
    }

    public dk[] a(int size) {
        return new dk[size];
    }

    public dk a(Parcel in) {
        // A parcel lacking either id leaves that argument null, giving a dk with no callback or no
        // name.
        String name = null;
        int end = zzb.b(in);
        IBinder callback = null;
        // Reads each field by its id; unknown ids are skipped.
        while (in.dataPosition() < end) {
            int header = zzb.a(in);
            switch (zzb.a(header)) {
                case 1:
                    callback = zzb.k(in, header);
                    break;
                case 2:
                    name = zzb.j(in, header);
                    break;
                default:
                    zzb.b(in, header);
                    break;
            }
        }
        // The loop ends only when the position reaches or passes end, so inequality here means the
        // last field overran it, and the parcel is rejected rather than returned.
        if (in.dataPosition() == end) {
            return new dk(callback, name);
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
