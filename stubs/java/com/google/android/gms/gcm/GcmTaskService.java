// Stand-in for Google Play services' GcmTaskService (the library is not served here): the base of
// the job queue's GCM scheduler service. The app picks GCM scheduling only below Android 5.0, so on
// the platforms it runs on no task ever comes through here.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    /** Runs one scheduled task. */
    public abstract int onRunTask(TaskParams params);

    /** No GCM network manager binds here. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
