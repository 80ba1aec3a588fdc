// Stand-in for Google Play services' nearby messages unsubscribe request (the library is not served here): a parcelable that
// travels as an empty safe-parcel object, since nothing in the app reads a field of it.
package com.braledor.android.gms.nearby.messages.internal;

import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public final class UnsubscribeRequest extends EmptySafeParcelable {
    public static final Parcelable.Creator<UnsubscribeRequest> CREATOR = creator(UnsubscribeRequest::new, UnsubscribeRequest[]::new);
}
