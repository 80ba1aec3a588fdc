// Stand-in for Google Play services' WearableListenerService (the library is not served here), under
// the short names the app overrides. No watch can be had, so nothing binds to it and no event ever
// arrives; it runs as a plain service.
package com.braledor.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class r extends Service {

    /** No wearable service binds here. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** onMessageReceived */
    public void a(l messageEvent) {
    }

    /** onDataChanged */
    public void a(g dataEvents) {
    }
}
