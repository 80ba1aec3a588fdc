/*
 * Holds a binder-backed callback and a name, with equality and hashing over both fields, and
 * writes itself to a Parcel through dl.
 */
package com.braledor.android.gms.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.b_2;
import com.braledor.android.gms.common.internal.safeparcel.a_2;

public final class dk extends a_2 {
    public static final Parcelable.Creator<dk> CREATOR;
    private final cl a;
    private final String b;

    static {
        CREATOR = new dl();
    }

    /**
     * Passes the raw binder through cl.a_2.a and delegates to the typed constructor; dl's reader
     * builds instances this way.
     */
    public dk(IBinder callback, String name) {
        this(cl.a_2.a(callback), name);
    }

    public dk(cl callback, String name) {
        this.a = callback;
        this.b = name;
    }

    /**
     * Returns null when no callback was given, otherwise the callback's binder, which dl writes
     * under id 1.
     */
    public IBinder a() {
        return this.a == null ? null : this.a.asBinder();
    }

    public String b() {
        return this.b;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this == o) {
            return true;
        }
        if (!(o instanceof dk)) {
            return false;
        }
        dk other = (dk) o;
        if (!(b_2.a(this.a, other.a) && b_2.a(this.b, other.b))) {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return b_2.a(new Object[]{this.a, this.b});
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // All encoding lives in dl.a, which writes a() and b() under ids 1 and 2.
        dl.a(this, out, flags);
    }
}
