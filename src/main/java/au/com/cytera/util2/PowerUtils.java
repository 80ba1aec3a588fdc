/*
 * Creates and holds CPU wake locks and checks whether the device is on external power. Callers
 * keep the returned lock and pass it back, so acquire reuses it instead of creating another.
 */
package au.com.cytera.util2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

public class PowerUtils {
    public static final PowerManager.WakeLock acquireWakeLock(PowerManager.WakeLock wakeLock, String tag, Context context) {
        // Defaults to a partial wake lock, which keeps the CPU running while the screen may turn
        // off.
        return acquireWakeLock(wakeLock, tag, PowerManager.PARTIAL_WAKE_LOCK, context);
    }

    public static final PowerManager.WakeLock acquireWakeLock(PowerManager.WakeLock wakeLock, String tag, int flags, Context context) {
        if (wakeLock == null) {
            PowerManager powerMgr = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerMgr.newWakeLock(flags, tag);
            // Not reference counted, so a single release ends the hold regardless of repeated
            // acquires; acquire with no timeout holds until released.
            wakeLock.setReferenceCounted(false);
        }

        wakeLock.acquire();

        return wakeLock;
    }

    public static final void releaseWakeLock(PowerManager.WakeLock wakeLock) {
        if (wakeLock != null) {
            try {
                wakeLock.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean isPluggedIn(Context context) {
        // A null receiver returns the last sticky battery broadcast without registering anything.
        // A missing plug extra defaults to -1, which counts as unplugged.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        return chargePlug == BatteryManager.BATTERY_PLUGGED_USB || chargePlug == BatteryManager.BATTERY_PLUGGED_AC || chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS;
    }
}
