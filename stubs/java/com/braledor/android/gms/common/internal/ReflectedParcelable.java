// Stand-in for Google Play services' ReflectedParcelable marker (the library is not served here).
package com.braledor.android.gms.common.internal;

import android.os.Parcelable;

public interface ReflectedParcelable extends Parcelable {
}
