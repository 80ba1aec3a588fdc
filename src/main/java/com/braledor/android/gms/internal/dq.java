/*
 * Holds two binder-backed callbacks, an endpoint id and name, a timestamp and a nearby info
 * object, with equality and hashing over all six fields. The long is boxed so it takes part in the
 * same pairwise comparison and hash as the object fields. Writing to a Parcel is delegated to dr.
 */
package com.braledor.android.gms.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.b_2;
import com.braledor.android.gms.common.internal.safeparcel.a_2;

public final class dq extends a_2 {
    public static final Parcelable.Creator<dq> CREATOR;
    private final cm a;
    private final String c;
    private final String d;
    private final com.braledor.android.gms.nearby.a.d f;
    private final cf b;
    private final long e;

    static {
        CREATOR = new dr();
    }

    /**
     * Converts the two raw binders with cm.a_2.a and cf.a_2.a before delegating; dr's reader
     * builds instances through this constructor.
     */
    public dq(IBinder callback, IBinder listener, String endpointId, String endpointName, long timestamp, com.braledor.android.gms.nearby.a.d info) {
        this(cm.a_2.a(callback), cf.a_2.a(listener), endpointId, endpointName, timestamp, info);
    }

    public dq(cm callback, cf listener, String endpointId, String endpointName, long timestamp, com.braledor.android.gms.nearby.a.d info) {
        this.a = callback;
        this.b = listener;
        this.c = endpointId;
        this.d = endpointName;
        this.e = timestamp;
        this.f = info;
    }

    /**
     * Both binder getters return null for an absent callback, otherwise its binder; dr writes them
     * under ids 1 and 2.
     */
    public IBinder a() {
        return this.a == null ? null : this.a.asBinder();
    }

    public IBinder b() {
        return this.b == null ? null : this.b.asBinder();
    }

    public String c() {
        return this.c;
    }

    public String d() {
        return this.d;
    }

    public long e() {
        return this.e;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this == o) {
            return true;
        }
        if (!(o instanceof dq)) {
            return false;
        }
        dq other = (dq) o;
        if (!(b_2.a(this.a, other.a) && b_2.a(this.b, other.b) && b_2.a(this.c, other.c) && b_2.a(this.d, other.d) && b_2.a(Long.valueOf(this.e), Long.valueOf(other.e)) && b_2.a(this.f, other.f))) {
            result = false;
        }
        return result;
    }

    public com.braledor.android.gms.nearby.a.d f() {
        return this.f;
    }

    @Override
    public int hashCode() {
        // Hashes the same six values that equals compares, so the two stay consistent.
        return b_2.a(this.a, this.b, this.c, this.d, Long.valueOf(this.e), this.f);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        dr.a(this, out, flags);
    }
}
