// Stand-in for Google Play services' cast client (the library is not served here). No cast device
// can be had, so no client is ever made; the first commit only keys a client slot by this type.
package com.braledor.android.gms.internal;

public final class CastClientImpl {
    private CastClientImpl() {
    }
}
