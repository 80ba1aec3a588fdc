/*
 * Encodes and decodes dm as six tagged fields: three callback binders, two strings and a byte
 * array. The static a writes them in id order between a starting and a closing call, and a(Parcel)
 * accepts them in any order until the recorded end, then calls dm's IBinder constructor.
 */
package com.braledor.android.gms.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.b_2;
import com.braledor.android.gms.common.internal.safeparcel.zzb;

public class dn implements Parcelable.Creator {
    // Writes the fields under ids 1 to 6; the reader below expects the same ids.
    static void a(dm parcel, Parcel out, int flags) {
        // The returned position must reach the closing call below, so every field write belongs
        // between these two calls.
        int start = b_2.a(out);
        b_2.a(out, 1, parcel.a(), false);
        b_2.a(out, 2, parcel.b(), false);
        b_2.a(out, 3, parcel.c(), false);
        b_2.a(out, 4, parcel.d(), false);
        b_2.a(out, 5, parcel.e(), false);
        b_2.a(out, 6, parcel.f(), false);
        b_2.a(out, start);
    }

    public dm[] a(int size) {
        return new dm[size];
    }

    public dm a(Parcel in) {
        // Any id missing from the parcel leaves its local null, so the rebuilt dm holds null for
        // that field.
        byte[] payload = null;
        int end = zzb.b(in);
        String label = null;
        String name = null;
        IBinder statusListener = null;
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
                    statusListener = zzb.k(in, header);
                    break;
                case 4:
                    // The value under id 4 goes in as the fourth constructor argument below, which
                    // sets d, the field the writer stores under id 4; id 5 likewise maps back to
                    // e.
                    name = zzb.j(in, header);
                    break;
                case 5:
                    label = zzb.j(in, header);
                    break;
                case 6:
                    payload = zzb.m(in, header);
                    break;
                default:
                    zzb.b(in, header);
                    break;
            }
        }
        // Since the loop stops only at or past end, a mismatch means the last field overran end,
        // and an exception is thrown instead of returning a partial object.
        if (in.dataPosition() == end) {
            return new dm(callback, listener, statusListener, name, label, payload);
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
