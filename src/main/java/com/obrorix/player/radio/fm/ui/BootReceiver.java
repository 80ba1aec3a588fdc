/*
 * On any broadcast it receives, without reading the intent, it injects its two fields from the
 * application component. It then passes them to RefreshScheduler's scheduleAlarm and
 * refreshIfPeriodic.
 */
package com.obrorix.player.radio.fm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;

public class BootReceiver extends BroadcastReceiver {
    Settings2 settings;
    PlaylistStore syncManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        ((PocketcastsApplication) context.getApplicationContext()).getAppComponent().inject(this);
        // Injection must come first, since both calls read the fields it fills.
        RefreshScheduler.scheduleAlarm(settings, context);
        RefreshScheduler.refreshIfPeriodic(settings, syncManager);
    }
}
