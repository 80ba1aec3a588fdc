// Stand-in for Google Play services' wearable TokenResult (the library is not served here). The first commit
// only names the type in a wearable callback that no device ever calls.
package com.braledor.android.gms.wearable.internal;

public final class TokenResult {
}
