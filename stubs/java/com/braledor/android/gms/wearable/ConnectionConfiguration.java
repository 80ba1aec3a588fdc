// Stand-in for Google Play services' wearable ConnectionConfiguration (the library is not served here): a parcelable that
// travels as an empty safe-parcel object, since nothing in the app reads a field of it.
package com.braledor.android.gms.wearable;

import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public final class ConnectionConfiguration extends EmptySafeParcelable {
    public static final Parcelable.Creator<ConnectionConfiguration> CREATOR = creator(ConnectionConfiguration::new, ConnectionConfiguration[]::new);
}
