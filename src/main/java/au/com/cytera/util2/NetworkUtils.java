/*
 * Answers connectivity questions from the active network reported by ConnectivityManager, and
 * creates, acquires and releases Wi-Fi locks. The lock helpers expect the caller to keep the
 * returned lock and pass it back, so one lock object is reused across acquire and release.
 */
package au.com.cytera.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Field;

public class NetworkUtils {
    /**
     * Returns true if this device has an internet connection.
     */
	public static final boolean isOnline(Context context) {
		// A null context, manager or active network each count as offline.
		if (context == null) {
            return false;
        }

		// check whether the device has an internet connection
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo == null) {
            return false;
        }

        return netInfo.isConnected();
    }

    /**
     * Needs a non-null context; returns true only when the active network is Wi-Fi and connected.
     */
    public static final boolean isOnWifi(Context context) {
        // check whether the device is connected through wifi
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

        return (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI && netInfo.isConnected());
    }

    public static final WifiManager.WifiLock acquireWifiLock(WifiManager.WifiLock wakeLock, String tag, Context context) {
        // A lock is created only when none is passed in; an existing lock is simply acquired
        // again.
        if (wakeLock == null) {
            WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            int wifiMode = WifiManager.WIFI_MODE_FULL;
            try {
                Class<?> classWifiManager = WifiManager.class;
                // Looks up the high-performance mode by reflection; where that field is missing
                // the lookup throws and WIFI_MODE_FULL is kept.
                Field mode = classWifiManager.getField("WIFI_MODE_FULL_HIGH_PERF");
                wifiMode = mode.getInt(null);
            } catch (Exception ignored) {
            }

            wakeLock = wifiMgr.createWifiLock(wifiMode, tag);
            // The lock is not reference counted, so one release frees it however many times it was
            // acquired.
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire();

        return wakeLock;
    }

    public static final void releaseWifiLock(WifiManager.WifiLock wakeLock) {
        if (wakeLock != null) {
            try {
                // Any exception thrown by release is ignored.
                wakeLock.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean isMeteredNetwork(Context context) {
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Needs a non-null context; reports whether the active network is metered.
        return conManager.isActiveNetworkMetered();
    }

    public static final boolean isConnected(Context context) {
        return isOnline(context);
    }
}
