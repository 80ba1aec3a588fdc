/*
 * Handles each broadcast by injecting a PlaylistStore from the application component into itself
 * and calling close on it. The application context must be a PocketcastsApplication, otherwise the
 * cast throws ClassCastException.
 */
package com.obrorix.player.radio.fm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.manager.PlaylistStore;

public class RefreshReceiver extends BroadcastReceiver {
    PlaylistStore manager;

    @Override
    public void onReceive(Context context, Intent intent) {
        ((PocketcastsApplication) context.getApplicationContext()).getAppComponent().inject(this);
        manager.close();
    }
}
