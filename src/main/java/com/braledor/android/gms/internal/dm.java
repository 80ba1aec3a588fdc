/*
 * Holds three binder-backed callbacks, two strings and a byte payload, with equality over all six
 * fields. The byte array is compared and hashed by content through Arrays, so two instances with
 * separate arrays holding the same bytes are equal and share a hash code. Writing to a Parcel is
 * delegated to dn.
 */
package com.braledor.android.gms.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import com.braledor.android.gms.common.internal.b_2;
import com.braledor.android.gms.common.internal.safeparcel.a_2;

public final class dm extends a_2 {
    public static final Parcelable.Creator<dm> CREATOR;
    private final cl a;
    private final cg b;
    private final String e;
    private final byte[] f;
    private final String d;
    private final ch c;

    static {
        CREATOR = new dn();
    }

    /**
     * Converts each raw binder with the matching a_2.a of cl, cg and ch, then delegates; dn's
     * reader builds instances this way. The fourth argument lands in d and the fifth in e.
     */
    public dm(IBinder callback, IBinder listener, IBinder statusListener, String label, String name, byte[] payload) {
        this(cl.a_2.a(callback), cg.a_2.a(listener), ch.a_2.a(statusListener), label, name, payload);
    }

    public dm(cl callback, cg listener, ch statusListener, String label, String name, byte[] payload) {
        this.a = callback;
        this.b = listener;
        this.c = statusListener;
        this.d = label;
        this.e = name;
        this.f = payload;
    }

    /**
     * Each of the three binder getters returns null for an absent callback, otherwise its asBinder
     * result, which dn writes under ids 1 to 3.
     */
    public IBinder a() {
        return this.a == null ? null : this.a.asBinder();
    }

    public IBinder b() {
        return this.b == null ? null : this.b.asBinder();
    }

    public IBinder c() {
        return this.c == null ? null : this.c.asBinder();
    }

    public String d() {
        return this.d;
    }

    public String e() {
        return this.e;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this == o) {
            return true;
        }
        if (!(o instanceof dm)) {
            return false;
        }
        dm other = (dm) o;
        if (!(b_2.a(this.a, other.a) && b_2.a(this.b, other.b) && b_2.a(this.c, other.c) && b_2.a(this.d, other.d) && b_2.a(this.e, other.e) && Arrays.equals(this.f, other.f))) {
            result = false;
        }
        return result;
    }

    public byte[] f() {
        return this.f;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode makes the hash follow the payload's contents, matching the Arrays.equals
        // check in equals.
        return b_2.a(this.a, this.b, this.c, this.d, this.e, Arrays.hashCode(this.f));
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        dn.a(this, out, flags);
    }
}
