/*
 * Date and relative-time helpers: time-of-day formats, a same-day check, ordinal suffixes and a
 * coarse "ago" phrase.
 */
package au.com.cytera.util2;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    /**
     * Shared formatter instances; in an English locale the same time prints as 3:05PM here and
     * 15:05 with the 24-hour format.
     */
    public static final SimpleDateFormat twelveHourFormat = new SimpleDateFormat("h:mma");
    public static final SimpleDateFormat twentyFourHourFormat = new SimpleDateFormat("H:mm");

    public static final boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }

        // The deprecated Date getters use the default time zone, so two instants count as the same
        // day when their local year, month and day of month all match.
        return (date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDate() == date2.getDate());
    }

    public static final String getOrdinalSuffix(int day) {
        String suffix;
        // 11 to 13 take th even though they end in 1 to 3; otherwise the last digit decides, so 21
        // gives st, 22 nd and 23 rd.
        if (day >= 11 && day <= 13) {
            suffix = "th";
        } else {
            switch (day % 10) {
                case 1:
                    suffix = "st";
                    break;
                case 2:
                    suffix = "nd";
                    break;
                case 3:
                    suffix = "rd";
                    break;
                default:
                    suffix = "th";
                    break;
            }
        }

        return suffix;
    }

    public static String timeAgo(long timeMillis, boolean shortFormat, String defaultTerm) {
        // Because the difference is absolute, future times are also phrased as ago.
        double diffSecs = Math.abs(System.currentTimeMillis() - timeMillis) / 1000d; // in seconds
        if (diffSecs < 60) {
            return "seconds ago";
        } else if (diffSecs < 3600) {
            String term = shortFormat ? "min" : "minute";
            // Rounded, so 90 s gives 2 minutes; shortFormat changes only this minute term.
            long mins = Math.round(diffSecs / 60);
            if (mins == 1) {
                return "1 " + term + " ago";
            } else {
                return mins + " " + term + "s ago";
            }
        } else if (diffSecs < 24 * 3600) {
            long hours = Math.round(diffSecs / 60 / 60);
            if (hours == 1) {
                return "1 hour ago";
            } else {
                return hours + " hours ago";
            }
        } else if (diffSecs < 2629743.0) {
            // Example: 172800 s rounds to 2 days ago; differences beyond the last threshold fall
            // through to defaultTerm.
            long days = Math.round(diffSecs / 60 / 60 / 24);
            if (days == 1) {
                return "1 day ago";
            } else {
                return days + " days ago";
            }
        }

        return defaultTerm;
    }
}
