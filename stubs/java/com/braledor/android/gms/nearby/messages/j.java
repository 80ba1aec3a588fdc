// Stand-in for Google Play services' nearby PublishCallback (the library is not served here), under
// the short name the app extends.
package com.braledor.android.gms.nearby.messages;

public class j {
    /** onExpired: the publication's time to live ran out. */
    public void a() {
    }
}
