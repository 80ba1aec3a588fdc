// Stand-in for Google Play services' cast SessionManagerListener (the library is not served here),
// under the short names the app's listeners implement.
package com.braledor.android.gms.cast.framework;

public interface h {
    /** onSessionStarting */
    void a(f session);

    /** onSessionStarted */
    void a(f session, String sessionId);

    /** onSessionStartFailed */
    void a(f session, int error);

    /** onSessionEnding */
    void b(f session);

    /** onSessionEnded */
    void b(f session, int error);

    /** onSessionResuming */
    void b(f session, String sessionId);

    /** onSessionResumed */
    void a(f session, boolean wasSuspended);

    /** onSessionResumeFailed */
    void c(f session, int error);

    /** onSessionSuspended */
    void d(f session, int reason);
}
