// Stand-in for Google Play services (not served here): ConnectionResult under the short names the
// app's connection-failed listeners call.
package com.braledor.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class a_2 extends ConnectionResult {
    public a_2(int errorCode, PendingIntent resolution) {
        super(errorCode, resolution);
    }

    /** hasResolution */
    public boolean a() {
        return hasResolution();
    }

    /** startResolutionForResult */
    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        startResolutionForResult(activity, requestCode);
    }
}
