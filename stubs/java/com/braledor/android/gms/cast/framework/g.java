// Stand-in for Google Play services' cast SessionManager (the library is not served here), under the
// short names the app calls. With no cast device found there is never a session, so the listeners
// are kept but never told of one.
package com.braledor.android.gms.cast.framework;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class g {
    private final List<h> listeners = new CopyOnWriteArrayList<>();

    g() {
    }

    /** addSessionManagerListener */
    public void a(h listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** removeSessionManagerListener */
    public void b(h listener) {
        listeners.remove(listener);
    }

    /** getCurrentCastSession: null, as no device is ever found. */
    public d b() {
        return null;
    }
}
