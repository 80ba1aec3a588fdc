// Stand-in for Google Play services (not served here): Objects under the short names the first
// commit's internal parcelables call.
package com.braledor.android.gms.common.internal;

public final class b_2 {
    private b_2() {
    }

    /** equal */
    public static boolean a(Object a, Object b) {
        return Objects.equal(a, b);
    }

    /** hashCode */
    public static int a(Object... objects) {
        return Objects.hashCode(objects);
    }
}
