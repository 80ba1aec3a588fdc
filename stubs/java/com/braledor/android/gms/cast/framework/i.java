// Stand-in for Google Play services' cast SessionProvider (the library is not served here). The app
// adds none, so no member is needed.
package com.braledor.android.gms.cast.framework;

public abstract class i {
}
