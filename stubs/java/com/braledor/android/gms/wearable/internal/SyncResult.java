// Stand-in for Google Play services' wearable SyncResult (the library is not served here). The first commit
// only names the type in a wearable callback that no device ever calls.
package com.braledor.android.gms.wearable.internal;

public final class SyncResult {
}
