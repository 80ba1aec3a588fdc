/*
 * Creates Android power and Wi-Fi locks on demand and acquires them for the application. Each
 * method reuses the lock passed in, or builds a non-reference-counted one when given null. It then
 * acquires the lock and returns it, so the caller keeps it and passes it back next time.
 */
package com.obrorix.player.radio.fm.manager;

import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.obrorix.player.radio.fm.PocketcastsApplication;

public class WakeLockHolder {
    private PocketcastsApplication app;

    public WakeLockHolder(PocketcastsApplication app) {
        this.app = app;
    }

    public PowerManager.WakeLock acquireWakeLock(PowerManager.WakeLock wakeLock, String name) {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) this.app.getSystemService("power");
            PowerManager.WakeLock newLock = powerManager.newWakeLock(1, name);
            // Because the lock is not reference counted, repeated acquire calls on a reused lock
            // need only one release.
            newLock.setReferenceCounted(false);
            wakeLock = newLock;
        }
        wakeLock.acquire();
        return wakeLock;
    }

    public WifiManager.WifiLock acquireWifiLock(WifiManager.WifiLock lock, String name) {
        if (lock == null) {
            WifiManager wm = (WifiManager) this.app.getSystemService("wifi");
            int wifiMode = 1;
            try {
                // The constant is looked up by reflection so the code still runs where it is
                // absent; on any failure wifiMode keeps its default of 1.
                int highPerfMode = WifiManager.class.getField("WIFI_MODE_FULL_HIGH_PERF").getInt(null);
                wifiMode = highPerfMode;
            } catch (Exception e) {
                // High-performance mode unavailable; keep the full mode.
            }
            WifiManager.WifiLock newLock = wm.createWifiLock(wifiMode, name);
            newLock.setReferenceCounted(false);
            lock = newLock;
        }
        lock.acquire();
        return lock;
    }
}
