// Stand-in for Google Play services' cast SessionManager (the library is not served here), under the
// short names the app calls. A session exists only after startSession, the stand-in's own way to
// connect its one device (see StandInSession), which the cast item's tap calls (CastButtonFactory);
// its listeners hear it start and end as they would a device's.
package com.braledor.android.gms.cast.framework;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class g {
    private final List<h> listeners = new CopyOnWriteArrayList<>();
    private StandInSession session;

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

    /** getCurrentCastSession: null while no session is started. */
    public d b() {
        return session;
    }

    /** Stand-in only: a device is connected (onSessionStarting, onSessionStarted). */
    public void startSession() {
        session = new StandInSession();
        for (h listener : listeners) {
            listener.a(session);
            listener.a(session, "stand-in");
        }
    }

    /** Stand-in only: the device is gone (onSessionEnding, onSessionEnded). */
    public void endSession() {
        StandInSession ended = session;
        for (h listener : listeners) {
            listener.b(ended);
        }
        ended.connected = false;
        session = null;
        for (h listener : listeners) {
            listener.b(ended, 0);
        }
    }
}
