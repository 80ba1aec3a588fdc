// Stand-in for Google Play services' nearby SubscribeCallback (the library is not served here),
// under the short name the app extends.
package com.braledor.android.gms.nearby.messages;

public class n {
    /** onExpired: the subscription's time to live ran out. */
    public void a() {
    }
}
