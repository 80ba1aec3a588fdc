// Stand-in for Google Play services' nearby start-advertising result (short name db) (the library is not served here): a parcelable that
// travels as an empty safe-parcel object, since nothing in the app reads a field of it.
package com.braledor.android.gms.internal;

import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public final class db extends EmptySafeParcelable {
    public static final Parcelable.Creator<db> CREATOR = creator(db::new, db[]::new);
}
