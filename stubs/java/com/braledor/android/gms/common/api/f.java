// Stand-in for Google Play services (not served here): the Result type of pending API calls, under
// its short name. Nothing reads a member of it; results are cast to their own types.
package com.braledor.android.gms.common.api;

public interface f {
}
