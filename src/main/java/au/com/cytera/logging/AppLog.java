/*
 * Static wrapper over android.util.Log. Every call writes under the shared tag, but only while
 * enabled is true, and null messages are dropped. The exception overloads all end in
 * logErrorWithCause, which uses a fixed message when none is given.
 */
package au.com.cytera.logging;

import android.util.Log;

public class AppLog {
    /**
     * Public and mutable, so any caller can silence logging or change the tag for all later calls.
     */
    public static boolean enabled = true;
    public static String tag = "EXAMPLEAPP";

    public static final void logErrorWithCause(String message, Throwable cause) {
        if (enabled && (message != null))
            Log.e(tag, message, cause);
    }

    public static final void logError(String message) {
        if (enabled && (message != null))
            Log.e(tag, message);
    }

    public static final void logError(String message, Throwable cause) {
        logErrorWithCause(message, cause);
    }

    public static final void logError(Throwable cause) {
        logException(cause);
    }

    public static final void logException(Throwable cause) {
        logErrorWithCause("KBOOM", cause);
    }

    public static final void logWarning(String message) {
        if (enabled && (message != null))
            Log.w(tag, message);
    }

    public static final void logInfo(String message) {
        if (enabled && (message != null))
            if (message != null)
                Log.i(tag, message);
    }
}
