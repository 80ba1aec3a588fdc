// Stand-in for Google Play services' DataHolder (the library is not served here). The first commit
// only names the type in a callback it never receives.
package com.braledor.android.gms.common.data;

public final class DataHolder {
}
