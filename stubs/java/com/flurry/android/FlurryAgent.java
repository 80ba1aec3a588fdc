// Stand-in for the Flurry analytics agent (the library is not served here). There is no analytics
// service to report to, so it only logs that it was started.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void init(Context context, String apiKey) {
        Log.i(TAG, "Analytics session not started: no analytics service here");
    }
}
