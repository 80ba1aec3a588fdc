/*
 * Holds a callback binder, an array of names, a ParcelableFileData and a boolean, with equality
 * and hashing over all four. The names array is compared with Arrays.equals and hashed with
 * Arrays.hashCode, so separate arrays holding the same strings count as equal. Writing to a Parcel
 * is delegated to dp.
 */
package com.braledor.android.gms.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.b_2;
import com.braledor.android.gms.common.internal.safeparcel.a_2;

import java.util.Arrays;

/**
 * Holds a callback, a name array, a ParcelableFileData and a flag.
 */
public final class do_ extends a_2 {
    public static final Parcelable.Creator<do_> CREATOR;
    private final cl a;
    private final boolean d;
    private final String[] b;
    private final ParcelableFileData c;

    static {
        CREATOR = new dp();
    }

    /**
     * Converts the raw binder with cl.a_2.a before delegating; dp's reader builds instances this
     * way.
     */
    public do_(IBinder callback, String[] names, ParcelableFileData payload, boolean enabled) {
        this(cl.a_2.a(callback), names, payload, enabled);
    }

    public do_(cl callback, String[] names, ParcelableFileData payload, boolean enabled) {
        this.a = callback;
        this.b = names;
        this.c = payload;
        this.d = enabled;
    }

    /**
     * Returns null when there is no callback, otherwise its binder, which dp writes under id 1.
     */
    public IBinder a() {
        return this.a == null ? null : this.a.asBinder();
    }

    public String[] b() {
        return this.b;
    }

    public ParcelableFileData c() {
        return this.c;
    }

    public boolean d() {
        return this.d;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this == o) {
            return true;
        }
        if (!(o instanceof do_)) {
            return false;
        }
        do_ other = (do_) o;
        // The boolean is boxed so it goes through the same pairwise comparison as the object
        // fields.
        if (!(b_2.a(this.a, other.a) && Arrays.equals(this.b, other.b) && b_2.a(this.c, other.c) && b_2.a(Boolean.valueOf(this.d), Boolean.valueOf(other.d)))) {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the array by content so the result agrees with equals; two separate arrays
        // holding the same two names give the same hash.
        return b_2.a(this.a, Integer.valueOf(Arrays.hashCode(this.b)), this.c, Boolean.valueOf(this.d));
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        dp.a(this, out, flags);
    }
}
