/*
 * Turns durations, byte counts and elapsed times into display strings, and keeps a random
 * per-install id in shared preferences. The duration helpers differ in units: formatClock,
 * formatSeconds, formatDurationWords and formatDurationShort take seconds, while formatMillis,
 * formatDurationLong and formatDuration take milliseconds. The byte formatters use 1024-based KB,
 * MB and GB, and the Long overloads convert to Double before the shared logic.
 */
package au.com.cytera.util2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FormatUtils {
    public static String formatMillis(int milli) {
        // Converts milliseconds to fractional seconds; formatClock truncates, so 1999 ms shows as
        // 00:01.
        return formatClock(milli / 1000.0d);
    }

    /**
     * Negative input is clamped to zero. Example: 3725 s gives hour 1, min 62 (total minutes), min
     * minus 60 equals 2 and sec 5, so 1:02:05; 125 s gives 02:05 with no hour field.
     */
    public static String formatClock(double dTime) {
        long time;

        if (dTime < 0) {
            dTime = 0d;
        }
        time = (long) dTime;

        long hour = time / 3600L;
        long min = time / 60L;
        long sec = time % 60L;

        if (hour > 0) {
            return String.format("%d:%02d:%02d", hour, min - (hour * 60L), sec);
        } else {
            return String.format("%02d:%02d", min, sec);
        }
    }

    /**
     * Seconds appear only when there are no hours or minutes. Examples: 3725 s gives 1 Hour 2
     * Mins, 45 s with long_words gives 45 Seconds, and 0 gives an empty string.
     */
    public static String formatDurationWords(double dTime, boolean long_words) {
        long time = (long) dTime;

        long hour = time / 3600L;
        long min = (time / 60L) - (60L * hour);
        long sec = (time % 60L);

        String text = "";
        if (hour > 0) {
            text += hour + " Hour" + (hour > 1 ? "s " : " ");
        }
        if (min > 0) {
            // The full word Minute is used only with long_words and no hour part.
            String min_txt = long_words && hour == 0 ? " Minute" : " Min";
            text += min + min_txt + (min > 1 ? "s " : " ");
        }
        if (sec > 0 && min == 0 && hour == 0) {
            String sec_txt = long_words ? " Second" : " Sec";
            text += sec + sec_txt + (sec > 1 ? "s " : " ");
        }
        text = text.trim();
        return text;
    }

    public static String formatBytes(Long bytes) {
        return formatBytes(bytes, 1);
    }

    public static String formatBytes(Long bytes, int places) {
        return formatBytes(bytes == null ? null : new Double(bytes), places);
    }

    /**
     * Null and values up to 1 byte show a dash, and anything below 1024 bytes is rounded up to 1
     * KB. With places 1, 1536 gives 1.5 KB and 5242880 gives 5.0 MB. Exactly 1024 MB stays 1024.0
     * MB, because GB needs more than 1024.
     */
    public static String formatBytes(Double bytes, int places) {
        // less than or equal to 1 byte
        if (bytes == null || bytes <= 1) {
            return "-";
        }

        if (bytes < 1024) {
            return "1 KB";
        }

        // less than 1MB
        if (bytes / 1024.0 < 1024) {
            double kBytes = bytes / 1024.0;
            if (places > 0 && ((kBytes - (long)kBytes)) == 0) {
                kBytes = (long)kBytes;
            }
            return String.format("%." + places + "f KB", kBytes);
        }

        // it's MB or higher
        double mBytes = bytes / 1024.0 / 1024.0;

        // more than 1 GB
        if (mBytes > 1024) {
            double gbytes = mBytes / 1024D;
            if (places > 0 && ((gbytes - (long)gbytes)) == 0) {
                gbytes = (long)gbytes;
            }
            return String.format("%." + places + "f GB", gbytes);
        }

        return String.format("%." + places + "f MB", mBytes);
    }

    public static String formatBytesShort(Long bytes, boolean dashIfNoValue) {
        return formatBytesShort(bytes == null ? null : new Double(bytes), dashIfNoValue);
    }

    /**
     * Uses the same thresholds with no decimals and a width of 3, so 5120 bytes gives "  5 KB".
     * Anything below 1024 bytes returns a dash or null, depending on dashIfNoValue.
     */
    public static String formatBytesShort(Double bytes, boolean dashIfNoValue) {
        // less than or equal to 1 byte
        if (bytes == null || bytes <= 1) {
            return dashIfNoValue ? "-" : null;
        }

        // less than 1KB
        if (bytes < 1024) {
            return dashIfNoValue ? "-" : null;
        }

        if (bytes / 1024.0 < 1024) {
            return String.format("%3.0f KB", bytes / 1024.0);
        }

        // it's MB or higher
        double mBytes = bytes / 1024.0 / 1024.0;

        // more than 1 GB
        if (mBytes > 1024) {
            return String.format("%3.0f GB", mBytes / 1024.0);
        }

        return String.format("%3.0f MB", mBytes);
    }

    /**
     * Takes seconds. Negative values under a minute are clamped to 0 secs. 90 s rounds to 2 mins
     * and 5400 s to 2 hours, since 1.5 rounds up. Null and a day or more both give an empty
     * string.
     */
    public static String formatDurationShort(Double duration) {
        if (duration == null) {
            return "";
        }

        if (duration < 60) {
            return String.format("%2.0f secs", Math.max(duration, 0.0));
        } else if (duration < 60 * 60) {
            // minutes is most appropriate
            int mins = (int) Math.round(duration / 60.0);
            return String.format("%d min%s", mins, mins == 1 ? "" : "s");
        } else if (duration < 60 * 60 * 24) {
            // hours is most appropriate
            int hours = (int) Math.round(duration / (60.0 * 60.0));
            return String.format("%d hour%s", hours, hours == 1 ? "" : "s");
        } else {
            return "";
        }
    }

    /**
     * Takes milliseconds and stays in seconds below 90 s, so 75000 gives 75.0 seconds. 125000
     * gives 2 minutes, 5.0 seconds, and 5400000 gives 1 hours, 30.0 minutes. At 1 second or less
     * the singular form is used.
     */
    public static String formatDurationLong(long duration) {
        double durationSeconds = duration / 1000.0;

        if (durationSeconds < 90) {
            return String.format("%2.1f second%s", durationSeconds, durationSeconds <= 1 ? "" : "s");
        } else if (durationSeconds < 60 * 60) {
            // minutes is most appropriate
            long mins = (long) (durationSeconds / 60.0);
            return String.format("%d minutes, %2.1f seconds", mins, durationSeconds - (mins * 60));
        } else {
            long hours = ((long) durationSeconds) / (60 * 60);
            return String.format("%d hours, %2.1f minutes", hours, (durationSeconds / 60.0) - (hours * 60));
        }
    }

    /**
     * Generates a random UUID on the first call and stores it under DeviceIdKey in the private
     * Global preferences. commit writes synchronously, so later calls, even in a new process, read
     * back the same id.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Global", Context.MODE_PRIVATE);
        String deviceId = prefs.getString("DeviceIdKey", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("DeviceIdKey", deviceId);
            edit.commit();
        }
        return deviceId;
    }

    /**
     * Takes milliseconds, worded as formatDurationLong.
     */
    public static String formatDuration(long duration) {
        return formatDurationLong(duration);
    }

    /**
     * Takes seconds, shown as a clock as formatClock.
     */
    public static String formatSeconds(double seconds) {
        return formatClock(seconds);
    }
}
