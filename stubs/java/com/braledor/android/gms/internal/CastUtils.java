// Stand-in for Google Play services' cast utilities (the library is not served here).
package com.braledor.android.gms.internal;

public final class CastUtils {
    private static final String NAMESPACE_PREFIX = "urn:x-cast:";

    private CastUtils() {
    }

    /** The cast message namespace for a channel name, such as "urn:x-cast:com.example.chat". */
    public static String toNamespace(String name) {
        return NAMESPACE_PREFIX + name;
    }
}
