// Stand-in for Google Play services (not served here): its IO helper under the short name the first
// commit calls.
package com.braledor.android.gms.common.util;

import java.io.Closeable;
import java.io.IOException;

public final class h {
    private h() {
    }

    /** Closes the stream if there is one, ignoring any failure. */
    public static void a(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do with a stream that fails to close
            }
        }
    }
}
