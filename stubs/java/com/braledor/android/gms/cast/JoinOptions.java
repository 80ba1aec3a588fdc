// Stand-in for Google Play services' cast JoinOptions (the library is not served here): a parcelable that
// travels as an empty safe-parcel object, since nothing in the app reads a field of it.
package com.braledor.android.gms.cast;

import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public final class JoinOptions extends EmptySafeParcelable {
    public static final Parcelable.Creator<JoinOptions> CREATOR = creator(JoinOptions::new, JoinOptions[]::new);
}
