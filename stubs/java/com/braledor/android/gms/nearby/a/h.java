// Stand-in for Google Play services' nearby connections discovery options (short name h) (the library is not served here): a parcelable that
// travels as an empty safe-parcel object, since nothing in the app reads a field of it.
package com.braledor.android.gms.nearby.a;

import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public final class h extends EmptySafeParcelable {
    public static final Parcelable.Creator<h> CREATOR = creator(h::new, h[]::new);
}
