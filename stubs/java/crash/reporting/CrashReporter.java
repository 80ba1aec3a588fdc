// Stand-in for the crash reporter (its library is not served here). The app names it under three
// packages (crash.report, crash.reporting, tools.crash); the callers all point at this one class.
// There is no crash service to send to, so breadcrumbs and handled exceptions go to the log.
package crash.reporting;

import android.util.Log;

public final class CrashReporter {
    private static final String TAG = "CrashReporter";

    private CrashReporter() {
    }

    /** Leaves a breadcrumb for later reports. */
    public static void log(String message) {
        Log.i(TAG, message);
    }

    /** Reports a handled exception. */
    public static void reportException(Throwable throwable) {
        Log.e(TAG, "Handled exception", throwable);
    }

    /** Reports a handled exception; the same as reportException. */
    public static void logException(Throwable throwable) {
        reportException(throwable);
    }

    /** Reports a handled exception with what the app was doing. */
    public static void report(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }
}
