// Stand-in for Google Play services (not served here): AbstractSafeParcelable under the short name
// the first commit's internal parcelables extend.
package com.braledor.android.gms.common.internal.safeparcel;

public abstract class a_2 extends AbstractSafeParcelable {
}
