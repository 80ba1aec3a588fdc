/*
 * Compares each broadcast's action with two fixed car connection actions; onReceive reads no other
 * state.
 */
package com.obrorix.player.radio.fm.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives car connection changes; neither event is acted on.
 */
public class CarConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.braledor.android.gms.car.CONNECTED".equals(intent.getAction())) {
        } else if ("com.braledor.android.gms.car.DISCONNECTED".equals(intent.getAction())) {
        }
    }
}
