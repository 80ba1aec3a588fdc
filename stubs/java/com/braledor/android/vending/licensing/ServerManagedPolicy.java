// Stand-in for Google Play licensing's ServerManagedPolicy (the library is not served here). The
// stand-in LicenseChecker refuses every check, so there is no licence response for it to keep.
package com.braledor.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
