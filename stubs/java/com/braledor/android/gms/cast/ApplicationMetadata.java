// Stand-in for Google Play services' cast ApplicationMetadata (the library is not served here): a parcelable that
// travels as an empty safe-parcel object, since nothing in the app reads a field of it.
package com.braledor.android.gms.cast;

import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public final class ApplicationMetadata extends EmptySafeParcelable {
    public static final Parcelable.Creator<ApplicationMetadata> CREATOR = creator(ApplicationMetadata::new, ApplicationMetadata[]::new);
}
