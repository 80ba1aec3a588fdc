// Stand-in for Google Play services (not served here): Preconditions under the short names the
// first commit's internal classes call.
package com.braledor.android.gms.common.internal;

public final class c_2 {
    private c_2() {
    }

    /** checkNotNull */
    public static <T> T a(T reference) {
        return Preconditions.checkNotNull(reference);
    }

    /** checkNotNull with a message */
    public static <T> T a(T reference, Object errorMessage) {
        return Preconditions.checkNotNull(reference, errorMessage);
    }

    /** checkState */
    public static void b(boolean expression, Object errorMessage) {
        Preconditions.checkState(expression, errorMessage);
    }
}
