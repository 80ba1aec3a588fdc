/*
 * Turns telephony phone-state broadcasts into app events. Each onReceive call injects the event
 * bus, reads the state extra and maps ringing, off-hook and idle to three call events. Any other
 * value, including a missing extra, is only logged.
 */
package com.obrorix.player.radio.fm.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import au.com.cytera.events.EventType;
import au.com.cytera.events.EventBus;

import au.com.cytera.logging.AppLog;

import com.obrorix.player.radio.fm.PocketcastsApplication;

public class PhoneStateReceiver extends BroadcastReceiver {
    /**
     * Package-private so the injector can set it; null until onReceive injects it.
     */
    EventBus eventHandler;

    @Override
    public void onReceive(Context context, Intent intent) {
        PocketcastsApplication application = (PocketcastsApplication)context.getApplicationContext();
        // Injection runs on every broadcast, before eventHandler is used.
        application.getAppComponent().inject(this);

        String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(phoneState)) {
            eventHandler.sendEvent(EventType.TELEPHONE_CALL_RINGING);
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(phoneState)) {
            eventHandler.sendEvent(EventType.TELEPHONE_CALL_STARTED);
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(phoneState)) {
            eventHandler.sendEvent(EventType.TELEPHONE_CALL_FINISHED);
        } else {
            // Also reached when the extra is missing, which logs the state as null.
            AppLog.logInfo("Event: PhoneStateReceiver. Event not processed: " + phoneState);
        }
    }
}
