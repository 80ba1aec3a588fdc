// Stand-in for Google Play services' wearable data item (the library is not served here): a parcelable that
// travels as an empty safe-parcel object, since nothing in the app reads a field of it.
package com.braledor.android.gms.wearable.internal;

import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public final class Item extends EmptySafeParcelable {
    public static final Parcelable.Creator<Item> CREATOR = creator(Item::new, Item[]::new);
}
