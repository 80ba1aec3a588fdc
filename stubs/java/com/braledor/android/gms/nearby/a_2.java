// Stand-in for Google Play services' Nearby entry point (the library is not served here), under the
// short names the app calls.
package com.braledor.android.gms.nearby;

import com.braledor.android.gms.nearby.messages.LocalMessages;
import com.braledor.android.gms.nearby.messages.Messages;

public final class a_2 {
    /** MESSAGES_API */
    public static final com.braledor.android.gms.common.api.a_2<?> c =
            new com.braledor.android.gms.common.api.a_2<Void>("Nearby.MESSAGES_API");

    /** Messages */
    public static final Messages d = new LocalMessages(c);

    private a_2() {
    }
}
