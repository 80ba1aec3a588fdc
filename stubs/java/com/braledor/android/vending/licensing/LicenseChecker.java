// Stand-in for Google Play licensing's LicenseChecker (the library is not served here). There is no
// licence server to ask, so every check is refused: the callback is told dontAllow with the
// not-licensed reason, and allow is never called.
package com.braledor.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    /** The reason code of a refusal because the app is not licensed. */
    public static final int NOT_LICENSED = 561;

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(NOT_LICENSED);
    }
}
