// Stand-in for Google Play services' cast device status (the library is not served here): a parcelable that
// travels as an empty safe-parcel object, since nothing in the app reads a field of it.
package com.braledor.android.gms.internal;

import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public final class DeviceStatus extends EmptySafeParcelable {
    public static final Parcelable.Creator<DeviceStatus> CREATOR = creator(DeviceStatus::new, DeviceStatus[]::new);
}
