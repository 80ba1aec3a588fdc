// Stand-in for Google Play services' nearby connections endpoint info (short name d) (the library is not served here): a parcelable that
// travels as an empty safe-parcel object, since nothing in the app reads a field of it.
package com.braledor.android.gms.nearby.a;

import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public final class d extends EmptySafeParcelable {
    public static final Parcelable.Creator<d> CREATOR = creator(d::new, d[]::new);
}
