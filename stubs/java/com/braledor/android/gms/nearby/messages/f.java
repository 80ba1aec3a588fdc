// Stand-in for Google Play services' nearby MessageListener (the library is not served here),
// under the short name the app extends.
package com.braledor.android.gms.nearby.messages;

public abstract class f {
    /** onFound: a message published by a nearby device. */
    public abstract void a(Message message);
}
