// Stand-in for Google Play services' AbstractSafeParcelable (the library is not served here).
package com.braledor.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

/**
 * Base of the parcelables that write themselves with SafeParcelWriter through their creator.
 */
public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
