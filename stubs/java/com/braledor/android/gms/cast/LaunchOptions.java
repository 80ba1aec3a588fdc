// Stand-in for Google Play services' cast LaunchOptions (the library is not served here): a parcelable that
// travels as an empty safe-parcel object, since nothing in the app reads a field of it.
package com.braledor.android.gms.cast;

import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public final class LaunchOptions extends EmptySafeParcelable {
    public static final Parcelable.Creator<LaunchOptions> CREATOR = creator(LaunchOptions::new, LaunchOptions[]::new);
}
