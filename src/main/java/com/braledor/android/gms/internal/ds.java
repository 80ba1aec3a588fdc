/*
 * Holds two binder-backed callbacks, a service id, a timeout and a nearby options object, with
 * equality and hashing over all five fields. The long timeout is boxed so it joins the same
 * pairwise comparison and hash as the object fields. Writing to a Parcel is delegated to dt.
 */
package com.braledor.android.gms.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.b_2;
import com.braledor.android.gms.common.internal.safeparcel.a_2;

public final class ds extends a_2 {
    public static final Parcelable.Creator<ds> CREATOR;
    private final cl a;
    private final ci b;
    private final com.braledor.android.gms.nearby.a.h e;
    private final String c;
    private final long d;

    static {
        CREATOR = new dt();
    }

    /**
     * Converts the raw binders with cl.a_2.a and ci.a_2.a before delegating; dt's reader builds
     * instances this way.
     */
    public ds(IBinder callback, IBinder listener, String serviceId, long timeout, com.braledor.android.gms.nearby.a.h options) {
        this(cl.a_2.a(callback), ci.a_2.a(listener), serviceId, timeout, options);
    }

    public ds(cl callback, ci listener, String serviceId, long timeout, com.braledor.android.gms.nearby.a.h options) {
        this.a = callback;
        this.b = listener;
        this.c = serviceId;
        this.d = timeout;
        this.e = options;
    }

    /**
     * Both binder getters return null for an absent callback, otherwise its binder, which dt
     * writes under ids 1 and 2.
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

    public long d() {
        return this.d;
    }

    public com.braledor.android.gms.nearby.a.h e() {
        return this.e;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this == o) {
            return true;
        }
        if (!(o instanceof ds)) {
            return false;
        }
        ds other = (ds) o;
        if (!(b_2.a(this.a, other.a) && b_2.a(this.b, other.b) && b_2.a(this.c, other.c) && b_2.a(Long.valueOf(this.d), Long.valueOf(other.d)) && b_2.a(this.e, other.e))) {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same five values that equals compares, so the two stay consistent.
        return b_2.a(this.a, this.b, this.c, Long.valueOf(this.d), this.e);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        dt.a(this, out, flags);
    }
}
