/*
 * Stores and reads the app's user settings in two SharedPreferences files, and derives layout,
 * theme and schedule values from them for the rest of the program through the Settings2 interface.
 * General settings live in prefs, while the sync email, the sync password, the sync token and the
 * expiry time live in syncPrefs; the password, the token and the expiry time pass through encrypt
 * and decrypt on the way. Every write goes through an editor that is committed synchronously, so
 * the next getter call sees the new value. A large tail of interface methods forwards to the
 * getters and setters above it, so one stored key often backs several method names. Layout helpers
 * turn the Activity's display metrics into dp widths, grid column counts and item widths.
 */
package com.obrorix.player.radio.fm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;

import au.com.cytera.logging.AppLog;
import au.com.cytera.license.UiUtils;
import au.com.cytera.util.StringUtils;
import au.com.cytera.util2.FormatUtils;

import com.obrorix.player.radio.fm.data.AudioEffectSettings;
import com.obrorix.player.radio.fm.server.Country;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Holds the Context used for system services, the device id, ANDROID_ID and locale lookups, plus
 * the two preference files and a per-instance country cache.
 */
public class AppPreferences implements Settings2 {
    private Context context;
    private SharedPreferences prefs;
    /**
     * Separate preference file for sync login data and the expiry time; clearSyncCredentials
     * removes only the email, password and token entries from it.
     */
    private SharedPreferences syncPrefs;

    /**
     * PBE password shared by encrypt and decrypt; both must derive the key from the same chars, or
     * values written earlier can no longer be read back.
     */
    private char[] passwordChars = {};

    /**
     * Null means the default country has not been worked out yet; after the first
     * getDefaultCountryCode call it holds either a supported code or the empty string, so the
     * locale is read at most once per instance.
     */
    private String cachedCountryCode = null;

    private int cachedValue = -1;

    /**
     * The context parameter is the application object but is kept only as a Context; without it
     * getSyncToken returns null, getDefaultCountryCode falls back to the empty string, and
     * encrypt, decrypt and the ringer check cannot run.
     */
    public AppPreferences(SharedPreferences prefs, SharedPreferences syncPrefs, PocketcastsApplication context) {
        this.prefs = prefs;
        this.syncPrefs = syncPrefs;
        this.context = context;
    }


    @Override
    public String getVersionName() {
        return "6.2.6";
    }

    @Override
    public int getVersionCode() {
        return 385;
    }

    /**
     * The value is stored as text, so it is parsed here; text that is not a number, such as "abc",
     * leaves the fallback of 30 in place instead of throwing.
     */
    @Override
    public int getSkipForwardSeconds() {
        String forwardStr = prefs.getString("skipForward", "30");
        int forward = 30;
        try {
            forward = Integer.parseInt(forwardStr);
        } catch (NumberFormatException ignored) {
        }
        return forward;
    }

    @Override
    public int getSkipBackSeconds() {
        // Parsed the same way as the forward skip; text that fails to parse leaves back at the
        // value it was initialised with.
        String backStr = prefs.getString("skipBack", "10");
        int back = 30;
        try {
            back = Integer.parseInt(backStr);
        } catch (NumberFormatException ignored) {
        }
        return back;
    }

    @Override
    public String getLastMainScreen() {
        // Null until setLastMainScreen has been called; getStartupPage forwards here.
        return prefs.getString("last_main_screen", null);
    }

    @Override
    public void setLastMainScreen(String lastMainScreen) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("last_main_screen", lastMainScreen);
        edit.commit();
    }

    @Override
    public int getRefreshPodcastsInMins() {
        // Stored as text and parsed without a catch, so a non-numeric value throws
        // NumberFormatException to the caller, unlike the skip getters above.
        String refreshMinsStr = prefs.getString("refreshPodcastsInMins", "60");
        return Integer.parseInt(refreshMinsStr);
    }

    @Override
    public int getRefreshHour() {
        return prefs.getInt("refreshPodcastsAtHour", 6);
    }

    @Override
    public int getRefreshMinute() {
        return prefs.getInt("refreshPodcastsAtMinute", 0);
    }

    /**
     * Builds today's date at the stored hour and minute with seconds zeroed, then moves it a day
     * ahead if that moment is not strictly in the future. Example: at 07:30 with 06:00 stored the
     * result is tomorrow 06:00, with 08:00 stored it is today 08:00, and at exactly 06:00 with
     * 06:00 stored it is tomorrow. The millisecond field keeps the value of the current time.
     */
    @Override
    public long getNextRefreshTimeMillis() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, getRefreshHour());
        c.set(Calendar.MINUTE, getRefreshMinute());
        c.set(Calendar.SECOND, 0);
        if (c.getTimeInMillis() <= System.currentTimeMillis()) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }

        return c.getTimeInMillis();
    }

    @Override
    public void setRefreshTime(int hourOfDay, int minuteOfDay) {
        // Hour and minute go into one commit, so the two keys are written together rather than by
        // two separate commits.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("refreshPodcastsAtHour", hourOfDay);
        edit.putInt("refreshPodcastsAtMinute", minuteOfDay);
        edit.commit();
    }

    /**
     * Raw sort code, stored as text with a default of 6, which the isSort methods below treat as
     * manual; non-numeric text throws NumberFormatException.
     */
    private int getPodcastLibrarySortValue() {
        String sortStr = prefs.getString("podcastLibrarySort", String.valueOf(6));
        return Integer.parseInt(sortStr);
    }

    @Override
    public void setPodcastLibrarySort(int value) {
        SharedPreferences.Editor edit = prefs.edit();
        // Stores the raw sort code, not its position in PODCAST_LIBRARY_SORTS.
        edit.putString("podcastLibrarySort", String.valueOf(value));
        edit.commit();
    }

    @Override
    public int getPodcastLibrarySortIndex() {
        int value = getPodcastLibrarySortValue();
        for (int i = 0; i < PODCAST_LIBRARY_SORTS.length; i++) {
            if (PODCAST_LIBRARY_SORTS[i] == value) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean isSortByName() {
        // Sort codes as tested below: 0 and 1 by name, 2 and 3 by date added, 4 and 5 by most
        // recent, 6 manual; isSortAscending treats the even codes other than 6 as ascending.
        int sort = getPodcastLibrarySortValue();
        return sort == 0 || sort == 1;
    }

    @Override
    public boolean isSortByRecent() {
        int sort = getPodcastLibrarySortValue();
        return sort == 4 || sort == 5;
    }

    @Override
    public boolean isSortManual() {
        return getPodcastLibrarySortValue() == 6;
    }

    @Override
    public boolean isSortByDateAdded() {
        int sort = getPodcastLibrarySortValue();
        return sort == 2 || sort == 3;
    }

    @Override
    public int getNotificationVibrate() {
        // Text parsed without a catch; shouldVibrateOnNotification reads 2 as always and 1 as only
        // when the ringer is not in normal mode.
        String vibrateDuringNotificationStr = prefs.getString("notificationVibrate", "2");
        return Integer.parseInt(vibrateDuringNotificationStr);
    }

    @Override
    public Uri getNotificationRingtoneUri() {
        // The default is the system default notification sound. The result is null when the stored
        // text is blank or when the ringer is in silent or vibrate mode, so a sound URI is only
        // handed out while the ringer is normal.
        String value = prefs.getString("notificationRingtone", Settings.System.DEFAULT_NOTIFICATION_URI.toString());
        Uri uri = null;
        if (!StringUtils.isBlank(value) && isRingerNormal()) {
            uri = Uri.parse(value);
        }
        return uri;
    }

    @Override
    public String getNotificationRingtone() {
        // Returns the raw stored text with its own default and no ringer check, unlike
        // getNotificationRingtoneUri, which reads the same key.
        return getString("notificationRingtone", "DEFAULT_SOUND");
    }

    public boolean isRingerNormal() {
        // Asks AudioManager for the current ringer mode on every call, so the answer follows
        // changes the user makes outside the app.
        AudioManager amMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return (amMgr.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
    }

    @Override
    public boolean shouldVibrateOnNotification() {
        int setting = getNotificationVibrate();
        // Traces: setting 2 vibrates in any ringer mode; setting 1 vibrates in vibrate or silent
        // mode and not in normal mode; any other value never vibrates.
        return (setting == 2) || ((setting == 1) && !isRingerNormal());
    }

    @Override
    public boolean isEpisodeNotificationsOn() {
        return prefs.getBoolean("episodeNotificationsOn", false);
    }

    @Override
    public boolean isCustomStorage() {
        String choice = getStorageChoice();
        // A missing choice is null and counts as not custom; only the exact text "custom_folder"
        // counts.
        return (choice != null) && (choice.equals("custom_folder"));
    }

    @Override
    public String getStorageChoice() {
        return prefs.getString("storageChoice", null);
    }

    @Override
    public String getStorageChoiceName() {
        return prefs.getString("storageChoiceName", null);
    }

    @Override
    public void setStorageChoice(String choice, String choiceName) {
        // Choice and display name are committed together so the name shown stays paired with the
        // stored choice.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("storageChoice", choice);
        edit.putString("storageChoiceName", choiceName);
        edit.commit();
    }

    @Override
    public String getStorageCustomFolder() {
        // Empty text when no folder has been set; the folder is only used as storage once
        // storageChoice is "custom_folder".
        String choice = prefs.getString("storageCustomFolder", "");
        return choice;
    }

    @Override
    public void setStorageCustomFolder(String choice) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("storageCustomFolder", choice);
        // Saving a folder also switches storageChoice to "custom_folder", so isCustomStorage
        // becomes true; storageChoiceName is left as it was.
        edit.putString("storageChoice", "custom_folder");
        edit.commit();
    }

    @Override
    public long getLastUpdateTime() {
        // Zero when no refresh has been recorded; getLastRefreshTime forwards here.
        long updateTime = prefs.getLong("LastUpdateTime", 0L);
        return updateTime;
    }

    @Override
    public void setLastUpdateTime(long updateTimeMs) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong("LastUpdateTime", updateTimeMs);
        edit.commit();
    }

    @Override
    public void setLastSyncTime(long updateTimeMs) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong("LastSyncTime", updateTimeMs);
        edit.commit();
    }

    @Override
    public long getLastSyncTime() {
        long syncTime = prefs.getLong("LastSyncTime", 0L);
        return syncTime;
    }

    @Override
    public long getPreferenceLong(String key, long defaultVal) {
        long val = prefs.getLong(key, defaultVal);
        return val;
    }

    @Override
    public void setPreferenceLong(String key, long value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(key, value);
        edit.commit();
    }

    @Override
    public boolean getPreferenceBoolean(String key, boolean defaultVal) {
        boolean val = prefs.getBoolean(key, defaultVal);
        return val;
    }

    @Override
    public void setPreferenceBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    @Override
    public String getDiscoveryCountryCode() {
        // A saved choice wins, even an empty one; only a missing key falls back to the
        // locale-derived default, which is not written back.
        String countryCode = prefs.getString("discovery_country_code", null);
        if (countryCode == null) {
            countryCode = getDefaultCountryCode();
        }
        return countryCode;
    }

    @Override
    public void setDiscoveryCountryCode(String countryCode) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("discovery_country_code", countryCode);
        edit.commit();
    }

    @Override
    public boolean isWarnWhenNotOnWifi() {
        return prefs.getBoolean("warnWhenNotOnWifi", true);
    }

    @Override
    public void setWarnWhenNotOnWifi(boolean warnWhenNotOnWifi) {
        // Written through setBoolean, so it lands on the same key isWarnWhenNotOnWifi reads, whose
        // default is true.
        setBoolean("warnWhenNotOnWifi", warnWhenNotOnWifi);
    }

    @Override
    public boolean isDeleteDownloadWhenPlayed() {
        return prefs.getBoolean("deleteDownloadWhenPlayed", true);
    }

    public int getScreenWidthPixels(Activity activity) {
        // Raw pixel width from the activity's current display metrics, which change with rotation.
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();

        return displayMetrics.widthPixels;
    }

    @Override
    public int getScreenHeight(Activity activity) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        float screenHeight = displayMetrics.heightPixels * displayMetrics.density;
        return (int) screenHeight;
    }

    @Override
    public int getContentWidth(Activity activity) {
        int screenWidth = getScreenWidthPixels(activity);
        if (!isTablet(activity)) {
            int navBarHeight = getNavBarHeight(activity);
            screenWidth -= navBarHeight;
        }

        return screenWidth;
    }

    @Override
    public int getColumnCount(Activity activity) {
        int width = getContentWidth(activity);
        float density = getDensity(activity);

        int dp = (int) (width / density);

        return dp;
    }

    public float getDensity(Activity activity) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();

        return displayMetrics.density;
    }

    @Override
    public int getGridColumns(boolean hasBadges, Activity activity) {
        // Orientation is taken from the stored application context through UiUtils, while the
        // width and the isTablet answer come from the activity passed in.
        int size = getColumnCount(activity);
        boolean isTablet = isTablet(activity);

        int columns = calculateColumns(size, UiUtils.isPortrait(context), isTablet, hasBadges);
        return columns;
    }

    /**
     * Pure function of its arguments, so it can be checked without a device. Portrait ignores
     * isTablet: below 500 dp gives 4 or 3, below 700 gives 5 or 4, else 6 or 5. Landscape with
     * isTablet gives 6 or 5. Other landscape gives 7 or 6 only above 700 dp, so exactly 700 gives
     * 6 or 5. In each pair the larger count applies when hasBadges is true; the initial 1 is
     * always replaced.
     */
    int calculateColumns(int width, boolean isPortrait, boolean isTablet, boolean hasBadges) {
        int columns = 1;
        if (isPortrait) {
            if (width < 500) {
                columns = hasBadges ? 4 : 3;
            } else if (width < 700) {
                columns = hasBadges ? 5 : 4;
            } else {
                columns = hasBadges ? 6 : 5;
            }
        }
        else if (isTablet) {
            columns = hasBadges ? 6 : 5;
        } else {
            if (width > 700) {
                columns = hasBadges ? 7 : 6;
            } else {
                columns = hasBadges ? 6 : 5;
            }
        }

        return columns;
    }

    @Override
    public int getGridItemWidth(boolean hasBadges, Activity activity) {
        int columns = getGridColumns(hasBadges, activity);
        float density = getDensity(activity);
        float pixels = (float) (getContentWidth(activity) - (int) density * (columns + 1));
        int podcastSize = (int) (pixels / columns);

        return podcastSize;
    }

    @Override
    public boolean isOverrideAudioInterruption() {
        return prefs.getBoolean("overrideAudioInterruption", false);
    }

    @Override
    public boolean isRefreshOnAppOpen() {
        return prefs.getBoolean("refreshOnAppOpen", true);
    }

    @Override
    public boolean isBlockAlreadyRun(String shortName) {
        // One flag per shortName under the key "blockAlreadyRun" plus the name, so each distinct
        // name is tracked separately and defaults to false; isFlagUnset returns the negation.
        boolean blockAlreadyRun = prefs.getBoolean("blockAlreadyRun" + shortName, false);
        return blockAlreadyRun;
    }

    @Override
    public void setBlockAlreadyRun(String shortName, boolean blockAlreadyRun) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("blockAlreadyRun" + shortName, blockAlreadyRun);
        edit.commit();
    }

    @Override
    public void setLastModified(String lastModified) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("lastModified", lastModified);
        edit.commit();
    }

    @Override
    public String getLastModified() {
        // Null until setLastModified has been called; the value is kept as opaque text and never
        // parsed here.
        String lastModified = prefs.getString("lastModified", null);
        return lastModified;
    }

    @Override
    public boolean isFirstSyncRun() {
        // Defaults to true, so an install that has never finished a sync reports a first run until
        // setFirstSyncRun(false) is called.
        return prefs.getBoolean("firstSyncRun", true);
    }

    @Override
    public void setFirstSyncRun(boolean firstSyncRun) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("firstSyncRun", firstSyncRun);
        edit.commit();
    }

    @Override
    public boolean isDeviceChanged() {
        boolean changed = false;

        String storedUuid = getString("deviceUuid", null);
        String newUuid = FormatUtils.getDeviceId(context);
        if (StringUtils.isBlank(storedUuid)) {
            saveDeviceUuid();
        } else {
            changed = !storedUuid.equals(newUuid);
        }

        return changed;
    }

    @Override
    public void saveDeviceUuid() {
        String newUuid = FormatUtils.getDeviceId(context);
        setString("deviceUuid", newUuid);
    }

    @Override
    public void setSyncCredentials(String email, String password) {
        SharedPreferences.Editor edit = syncPrefs.edit();
        edit.putString("syncEmail", email);
        edit.putString("syncPassword", encrypt(password));
        edit.commit();
    }

    @Override
    public void setSyncToken(String token) {
        SharedPreferences.Editor edit = syncPrefs.edit();
        // The token is encrypted before storing; a failure inside encrypt throws before the
        // commit, leaving any older token in place.
        edit.putString("syncToken", encrypt(token));
        edit.commit();
    }

    @Override
    public void clearSyncCredentials() {
        SharedPreferences.Editor edit = syncPrefs.edit();
        edit.remove("syncEmail");
        edit.remove("syncPassword");
        edit.remove("syncToken");
        edit.commit();
    }

    @Override
    public String getSyncEmail() {
        // Null when signed out; hasSyncEmail, and through it the sign-in forwarders below, depend
        // only on this value.
        String email = syncPrefs.getString("syncEmail", null);
        return email;
    }

    @Override
    public String getSyncPassword() {
        // A missing entry reaches decrypt as null, which then works on zero bytes; any decrypt
        // failure is logged and yields null rather than an exception.
        String password = decrypt(syncPrefs.getString("syncPassword", null));
        return password;
    }

    @Override
    public String getSyncToken() {
        String token = null;
        // Returns null without touching syncPrefs when there is no context, since decrypt needs
        // the context's content resolver for ANDROID_ID.
        if (context != null) {
            token = decrypt(syncPrefs.getString("syncToken", null));
        }

        return token;
    }

    /**
     * A null value is encrypted as zero bytes. The key comes from passwordChars, the salt is the
     * device's ANDROID_ID as UTF-8 with 20 iterations, and the cipher output is Base64 text
     * without line breaks. Any failure is wrapped in a RuntimeException, so callers that store the
     * result write nothing on failure.
     */
    protected String encrypt(String value) {
        try {
            final byte[] bytes = value != null ? value.getBytes("utf-8") : new byte[0];
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
            SecretKey key = keyFactory.generateSecret(new PBEKeySpec(passwordChars));
            Cipher pbeCipher = Cipher.getInstance("");
            String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            pbeCipher.init(Cipher.ENCRYPT_MODE, key, new PBEParameterSpec(android_id.getBytes("utf-8"), 20));
            return new String(Base64.encode(pbeCipher.doFinal(bytes), Base64.NO_WRAP), "utf-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reverses encrypt with the same key, salt and iteration count, so only values written on a
     * device with the same ANDROID_ID read back. Unlike encrypt, every failure is logged and null
     * returned, which getExpiryTime relies on to detect an unreadable value.
     */
    protected String decrypt(String value) {
        String returnVal = null;
        try {
            final byte[] bytes = value != null ? Base64.decode(value, 0) : new byte[0];
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
            SecretKey key = keyFactory.generateSecret(new PBEKeySpec(passwordChars));
            Cipher pbeCipher = Cipher.getInstance("");
            String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            pbeCipher.init(Cipher.DECRYPT_MODE, key, new PBEParameterSpec(android_id.getBytes("utf-8"), 20));
            byte[] decoded = pbeCipher.doFinal(bytes);
            returnVal = new String(decoded, "utf-8");
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return returnVal;
    }

    @Override
    public boolean hasSyncEmail() {
        // Blank or missing email means not signed in; the password and token are not checked.
        return StringUtils.isNotBlank(getSyncEmail());
    }

    @Override
    public boolean isTablet(Activity activity) {
        // Converts the pixel width and height to dp before comparing them with 600, so the answer
        // depends on density as well as resolution.
        Configuration config = activity.getResources().getConfiguration();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        int widthDp = (int) (metrics.widthPixels / metrics.density);
        int heightDp = (int) (metrics.heightPixels / metrics.density);
        return (widthDp < 600) || (heightDp < 600) || (config.orientation == Configuration.ORIENTATION_PORTRAIT);

    }

    @Override
    public int getNavBarHeight(Activity activity) {
        // Derives its result from the screen's pixel width and density through
        // calculateGridItemSize; getContentWidth subtracts it and getDrawerWidth returns it.
        int screenWidth = getScreenWidthPixels(activity);
        float density = getDensity(activity);

        int navBarHeight = calculateGridItemSize(screenWidth, density);

        return navBarHeight;
    }

    /**
     * Worked numbers: screenWidth 1080 at density 3.0 gives widthPx 3240 and podcastSize 2920, so
     * the result is (3240 - 2920) * 3 = 960. Whenever widthPx is at least 380 the result is 320
     * times density; below that podcastSize is held at 60 and the result is (widthPx - 60) times
     * density.
     */
    public int calculateGridItemSize(int screenWidth, float density) {
        int widthPx = (int) (screenWidth * density);

        int podcastSize = widthPx - 320;
        podcastSize = Math.max(podcastSize, 60);
        int gridSizePixels = (int) ((widthPx - podcastSize) * density);

        return gridSizePixels;
    }

    @Override
    public long getExpiryTime() {
        String storedVal = decrypt(syncPrefs.getString("", null));
        long expireTimestamp = 0;
        if (storedVal != null) {
            expireTimestamp = Long.valueOf(storedVal);
        } else {
            // nothing stored or it couldn't be decrypted
            long expiresIn = 1000 * 60 * 60 * 24 * 2; // 2 days
            expireTimestamp = new Date().getTime() + expiresIn;
            setExpiryTime(expireTimestamp);
        }

        return expireTimestamp;
    }

    @Override
    public void setExpiryTime(long expiryTime) {
        // The timestamp is stored as decimal text and encrypted, matching what getExpiryTime
        // parses; an encrypt failure throws before the commit.
        SharedPreferences.Editor edit = syncPrefs.edit();
        edit.putString("", encrypt(expiryTime + ""));
        edit.commit();
    }

    /**
     * First result is cached for the life of the instance. With no context the empty string is
     * cached permanently. Otherwise the configuration locale's country is lowercased and kept only
     * if it appears in SUPPORTED_COUNTRY_CODES, and anything else becomes the empty string.
     * Example: a locale with country "GB" gives "gb" if the array holds "gb", else "".
     */
    public String getDefaultCountryCode() {
        String countryCode = "";
        if (cachedCountryCode != null) {
            return cachedCountryCode;
        }
        if (context == null) {
            cachedCountryCode = countryCode;
            return countryCode;
        }

        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        Locale locale = config.locale;
        // The message is only built when logging is enabled, so the locale lookups for it cost
        // nothing otherwise.
        if (AppLog.enabled) {
            AppLog.logInfo("Locale. Display name: " + locale.getDisplayName() + " Country: " + locale.getCountry() + " Language: " + locale.getLanguage());
        }
        countryCode = locale.getCountry().toLowerCase();
        boolean isCountrySupported = false;
        for (int i = 0; i < SUPPORTED_COUNTRY_CODES.length; i++) {
            if (SUPPORTED_COUNTRY_CODES[i].equals(countryCode)) {
                cachedCountryCode = countryCode;
                isCountrySupported = true;
                break;
            }
        }
        if (!isCountrySupported) {
            cachedCountryCode = "";
            countryCode = cachedCountryCode;
        }
        return countryCode;
    }

    /** The device's language, which the discover sections are asked for. */
    @Override
    public String getLanguage() {
        // Reads the JVM default locale rather than the context configuration locale that
        // getDefaultCountryCode uses, so the two can disagree if those differ.
        return Locale.getDefault().getLanguage();
    }

    @Override
    public boolean isHideNotificationOnPause() {
        // Default is on below Jelly Bean and off from Jelly Bean up; a stored value overrides
        // either default.
        boolean defaultOn = (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN);
        return prefs.getBoolean("hideNotificationOnPause", defaultOn);
    }

    @Override
    public boolean isGlobalStreamingMode() {
        return prefs.getBoolean("globalStreamingMode", false);
    }

    @Override
    public String getTheme() {
        // Any stored text other than exactly "light" counts as dark in isDarkTheme and in every
        // style getter below.
        return prefs.getString("pocketCastsTheme", "light");
    }

    @Override
    public void setTheme(String value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("pocketCastsTheme", value);
        edit.commit();
    }

    @Override
    public int getMainThemeStyle() {
        // Each of these style getters picks the light resource only for the exact text "light" and
        // the dark one for everything else.
        return getTheme().equals("light") ? R.style.ThemeLight : R.style.ThemeDark;
    }

    @Override
    public int getDialogThemeStyle() {
        return getTheme().equals("light") ? R.style.ThemeLightDialog : R.style.ThemeDarkDialog;
    }

    @Override
    public int getNavDrawerThemeStyle() {
        return getTheme().equals("light") ? R.style.ThemeLightWithNavDrawer : R.style.ThemeDarkWithNavDrawer;
    }

    @Override
    public int getPreferenceThemeStyle() {
        return getTheme().equals("light") ? R.style.ThemeLightPreference : R.style.ThemeDarkPreference;
    }

    @Override
    public int getFullScreenThemeStyle() {
        return getTheme().equals("light") ? R.style.ThemeLightFullScreen : R.style.ThemeDarkFullScreen;
    }

    @Override
    public int getTranslucentThemeStyle() {
        return getTheme().equals("light") ? R.style.ThemeLightTranslucent : R.style.ThemeDarkTranslucent;
    }

    @Override
    public boolean isDarkTheme() {
        return !getTheme().equals("light");
    }

    @Override
    public boolean isKeepScreenAwake() {
        return prefs.getBoolean("keepScreenAwake4", false);
    }

    @Override
    public int getLegacySetting() {
        String legacySetting = prefs.getString("", "0");
        return Integer.parseInt(legacySetting);
    }

    @Override
    public boolean isAutoDownloadOnlyOnWifi() {
        return prefs.getBoolean("autoDownloadOnlyDownloadOnWifi", true);
    }

    @Override
    public boolean isAutoDownloadIncludeHotspots() {
        return prefs.getBoolean("autoDownloadIncludeMobileHotspots", true);
    }

    @Override
    public boolean isAutoDownloadOnlyWhenCharging() {
        return prefs.getBoolean("autoDownloadOnlyDownloadWhenCharging", false);
    }

    @Override
    public boolean isUseEmbeddedArtwork() {
        return prefs.getBoolean("useEmbeddedArtwork", false);
    }

    @Override
    public AudioEffectSettings getGlobalAudioEffects() {
        // The local copy shadows the field; both refer to the same preferences object.
        SharedPreferences prefs = this.prefs;

        AudioEffectSettings audioEffectSettings = new AudioEffectSettings();
        boolean effectsOn = prefs.getBoolean("globalAudioEffects", false);
        audioEffectSettings.setEffectsOn(effectsOn);
        // The float is turned into a Double through its text form, so a stored 1.1f comes back as
        // 1.1 rather than 1.100000023841858, which a direct widening would give.
        Double speed = new Double("" + this.prefs.getFloat("globalPlaybackSpeed", 1.0F));
        audioEffectSettings.setPlaybackSpeed(speed.doubleValue());
        boolean removeSilence = prefs.getBoolean("globalAudioEffectRemoveSilence", false);
        audioEffectSettings.setRemoveSilence(removeSilence);
        boolean volumeBoost = prefs.getBoolean("globalAudioEffectVolumeBoost", false);
        audioEffectSettings.setVolumeBoost(volumeBoost);

        return audioEffectSettings;
    }

    @Override
    public void setGlobalAudioEffects(AudioEffectSettings audioEffectSettings) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("globalAudioEffects", audioEffectSettings.isEffectsOn());
        if (audioEffectSettings.isEffectsOn()) {
            edit.putFloat("globalPlaybackSpeed", (float) audioEffectSettings.getPlaybackSpeed());
            edit.putBoolean("globalAudioEffectRemoveSilence", audioEffectSettings.isRemoveSilence());
            edit.putBoolean("globalAudioEffectVolumeBoost", audioEffectSettings.isVolumeBoost());
        }
        edit.commit();
    }

    @Override
    public boolean isAllowOtherAppsAccess() {
        return prefs.getBoolean("allowOtherAppsAccess", false);
    }

    @Override
    public void setHideSyncSetupMenu(boolean hideSyncSetupMenu) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("hideSyncSetupMenu", hideSyncSetupMenu);
        edit.commit();
    }

    @Override
    public boolean isHideSyncSetupMenu() {
        return prefs.getBoolean("hideSyncSetupMenu", false);
    }

    @Override
    public int getMigratedVersionCode() {
        // Zero until a migration has stored its version code; getStoredVersion forwards here.
        return getInt("MIGRATED_VERSION_CODE", 0);
    }

    @Override
    public void setMigratedVersionCode(int versionCode) {
        setInt("MIGRATED_VERSION_CODE", versionCode);
    }

    @Override
    public boolean isGridBadgesOn() {
        return getBoolean("GRID_BADGES_ON", true);
    }

    @Override
    public void setGridBadgesOn(boolean on) {
        setBoolean("GRID_BADGES_ON", on);
    }

    @Override
    public boolean isGridLayoutList() {
        // Layout code 1 means list; the default 0 and any other code mean grid.
        return getPodcastGridLayout() == 1;
    }

    private int getPodcastGridLayout() {
        return getInt("PODCAST_GRID_LAYOUT", 0);
    }

    @Override
    public void setPodcastGridLayout(int layout) {
        setInt("PODCAST_GRID_LAYOUT", layout);
    }

    @Override
    public Date getNotificationLastSeen() {
        // Null until a time has been stored, because getDate maps a stored 0 to null.
        return getDate("NOTIFICATION_LAST_SEEN");
    }

    @Override
    public void setNotificationLastSeen(Date timeMs) {
        setDate("NOTIFICATION_LAST_SEEN", timeMs);
    }

    @Override
    public void markNotificationSeen() {
        // Stores the current time; clearNotification forwards here.
        setNotificationLastSeen(new Date());
    }

    @Override
    public int getEpisodeListSort() {
        // Text with default "3", parsed without a catch, so a non-numeric value throws
        // NumberFormatException.
        String sortStr = prefs.getString("episodePodcastListSort", "3");
        return Integer.parseInt(sortStr);
    }

    @Override
    public boolean isShowNotesImagesOn() {
        return getBoolean("showNotesImagesOn", true);
    }

    @Override
    public boolean isUpNextSyncOn() {
        return getBoolean("upNextSyncOn", false);
    }

    @Override
    public void setUpNextSyncOn(boolean upNextSyncOn) {
        setBoolean("upNextSyncOn", upNextSyncOn);
    }

    @Override
    public void setUpNextSyncOnModified(Long timeMs) {
        // A null time is stored as 0, and the getter maps 0 back to null, so null round-trips.
        if (timeMs == null) {
            timeMs = Long.valueOf(0);
        }
        setLong("upNextSyncOnModified", timeMs);
    }

    @Override
    public Long getUpNextSyncOnModified() {
        long modifiedTime = getLong("upNextSyncOnModified", 0);
        // Zero or a negative stored value is reported as null, meaning no change has been
        // recorded.
        return modifiedTime <= 0 ? null : Long.valueOf(modifiedTime);
    }

    @Override
    public boolean isUpNextSyncNeeded() {
        return getBoolean("upNextSyncNeeded", false);
    }

    @Override
    public void setUpNextSyncNeeded(boolean upNextSyncNeeded) {
        setBoolean("upNextSyncNeeded", upNextSyncNeeded);
    }

    @Override
    public void setUpNextModified(Long timeMs) {
        // timeMs must not be null: it is unboxed for setLong and a null throws
        // NullPointerException, unlike setUpNextSyncOnModified, which maps null to 0.
        setLong("upNextModified", timeMs);
    }

    @Override
    public Long getUpNextModified() {
        long modifiedTime = getLong("upNextModified", 0);
        return modifiedTime <= 0 ? null : Long.valueOf(modifiedTime);
    }

    @Override
    public void setSleepTimerCustomMins(int minutes) {
        setInt("sleepTimerCustomMins", minutes);
    }

    @Override
    public int getSleepTimerCustomMins() {
        // Zero until a custom duration has been saved.
        return getInt("sleepTimerCustomMins", 0);
    }

    @Override
    public String getImageSignature() {
        // Created on first use and saved, so the same signature is returned until
        // generateImageSignature is called again.
        String signature = getString("imageSignature", null);
        return signature == null ? generateImageSignature() : signature;
    }

    @Override
    public String generateImageSignature() {
        // The current time in milliseconds as text; calling this replaces the saved signature, so
        // every later getImageSignature returns the new value.
        String signature = String.valueOf(System.currentTimeMillis());
        setString("imageSignature", signature);

        return signature;
    }


    /**
     * value must not be null because getTime is called on it; a Date at time 0 reads back as null,
     * since getDate treats 0 as unset.
     */
    private void setDate(String key, Date value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(key, value.getTime());
        edit.commit();
    }

    private Date getDate(String key) {
        // Zero is reserved for unset, so callers get null rather than a Date at time 0.
        long time = prefs.getLong(key, 0);
        return time == 0 ? null : new Date(time);
    }

    public void setLong(String key, long value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public long getLong(String key, long defaultVal) {
        return prefs.getLong(key, defaultVal);
    }

    private void setInt(String key, int value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    private int getInt(String key, int defaultVal) {
        return prefs.getInt(key, defaultVal);
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        return prefs.getBoolean(key, defaultVal);
    }

    private void setString(String key, String value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.commit();
    }

    private String getString(String key, String defaultVal) {
        return prefs.getString(key, defaultVal);
    }

    @Override
    public boolean isSortAscending() {
        int sort = getPodcastLibrarySortValue();
        // Code 6 is manual and never ascending; otherwise even codes 0, 2 and 4 are ascending and
        // odd codes 1, 3 and 5 are not.
        return sort != 6 && sort % 2 == 0;
    }

    @Override
    public boolean isPodcastSortMigrationNeeded() {
        // Checks for the key itself, because getPodcastLibrarySortValue substitutes 6 for a
        // missing key and would hide its absence.
        return !prefs.contains("podcastLibrarySort");
    }

    @Override
    public int getEpisodeKeep() {
        // Text with default "0", parsed without a catch; getGlobalEpisodesToKeep forwards here.
        String keepStr = prefs.getString("episodeKeepv4", "0");
        return Integer.parseInt(keepStr);
    }

    @Override
    public long getLicenseValidUntil() {
        // Zero until a licence end time has been stored.
        return getLong("licenseValidUntil", 0);
    }

    @Override
    public void setLicenseValidUntil(long timeMs) {
        setLong("licenseValidUntil", timeMs);
    }

    @Override
    public String getStorageLocation() {
        return getStorageChoice();
    }

    @Override
    public String getCustomFolder() {
        return getStorageCustomFolder();
    }

    @Override
    public void setStorageLocation(String choice, String choiceName) {
        setStorageChoice(choice, choiceName);
    }

    @Override
    public boolean isStorageCustomFolder() {
        return isCustomStorage();
    }

    @Override
    public AudioEffectSettings getAudioEffectSettings() {
        return getGlobalAudioEffects();
    }

    @Override
    public boolean isAutoDeleteAfterPlay() {
        return isDeleteDownloadWhenPlayed();
    }

    @Override
    public boolean isDeleteAfterPlayingEnabled() {
        return isDeleteDownloadWhenPlayed();
    }

    @Override
    public boolean isDeleteOnMarkPlayed() {
        return isDeleteDownloadWhenPlayed();
    }

    @Override
    public boolean isDeletePlayedEnabled() {
        return isDeleteDownloadWhenPlayed();
    }

    @Override
    public boolean isWifiOnly() {
        return isWarnWhenNotOnWifi();
    }

    @Override
    public void setWifiOnly(boolean wifiOnly) {
        setWarnWhenNotOnWifi(wifiOnly);
    }

    @Override
    public boolean isStreamOnlyOnWifi() {
        return isWarnWhenNotOnWifi();
    }

    @Override
    public boolean isWifiDownloadConfirmEnabled() {
        return isWarnWhenNotOnWifi();
    }

    @Override
    public boolean warnWhenNotOnWifi() {
        return isWarnWhenNotOnWifi();
    }

    @Override
    public boolean isDownloadOnWifiOnly() {
        return isAutoDownloadOnlyOnWifi();
    }

    @Override
    public boolean isStreamingOnly() {
        return isGlobalStreamingMode();
    }

    @Override
    public boolean isDownloadDisabled() {
        return isGlobalStreamingMode();
    }

    @Override
    public boolean isDownloadEnabled() {
        return !isGlobalStreamingMode();
    }

    @Override
    public int getThemeResId() {
        return getNavDrawerThemeStyle();
    }

    @Override
    public int getThemeId() {
        return getMainThemeStyle();
    }

    @Override
    public int getThemeResource() {
        return getMainThemeStyle();
    }

    @Override
    public int getPlayerTheme() {
        return R.style.PlayerTheme;
    }

    @Override
    public int getSettingsThemeId() {
        return getPreferenceThemeStyle();
    }

    @Override
    public int getDialogTheme() {
        return getDialogThemeStyle();
    }

    @Override
    public boolean isLightTheme() {
        return !isDarkTheme();
    }

    @Override
    public String getStartupPage() {
        return getLastMainScreen();
    }

    @Override
    public void setStartupPage(String page) {
        setLastMainScreen(page);
    }

    @Override
    public boolean isDrawerEnabled(Activity activity) {
        return isTablet(activity);
    }

    @Override
    public int getDrawerWidth(Activity activity) {
        return getNavBarHeight(activity);
    }

    @Override
    public void clearNotification() {
        markNotificationSeen();
    }

    @Override
    public Date getLastRefreshDate() {
        return getNotificationLastSeen();
    }

    @Override
    public void setLastRefreshDate(Date date) {
        setNotificationLastSeen(date);
    }

    @Override
    public boolean isSignedIn() {
        return hasSyncEmail();
    }

    @Override
    public boolean isSyncSignedIn() {
        return hasSyncEmail();
    }

    @Override
    public boolean isSyncEnabled() {
        return hasSyncEmail();
    }

    @Override
    public boolean isSoftDeleteEnabled() {
        return hasSyncEmail();
    }

    @Override
    public boolean isStatsSyncEnabled() {
        return hasSyncEmail();
    }

    @Override
    public boolean isSyncSetupHidden() {
        return isHideSyncSetupMenu();
    }

    @Override
    public void setSyncSetupHidden(boolean hidden) {
        setHideSyncSetupMenu(hidden);
    }

    @Override
    public void clearSyncLogin() {
        clearSyncCredentials();
    }

    @Override
    public long getSyncTime() {
        return getLastSyncTime();
    }

    @Override
    public int getRefreshInterval() {
        return getRefreshPodcastsInMins();
    }

    @Override
    public long getScheduledTime() {
        return getNextRefreshTimeMillis();
    }

    @Override
    public void setScheduledTime(int hourOfDay, int minuteOfDay) {
        setRefreshTime(hourOfDay, minuteOfDay);
    }

    @Override
    public int getScheduledHour() {
        return getRefreshHour();
    }

    @Override
    public int getScheduledMinute() {
        return getRefreshMinute();
    }

    @Override
    public long getLastRefreshTime() {
        return getLastUpdateTime();
    }

    @Override
    public void setRefreshCompletedTime(long updateTimeMs) {
        setLastUpdateTime(updateTimeMs);
    }

    @Override
    public boolean isAutoRefreshEnabled() {
        return isRefreshOnAppOpen();
    }

    @Override
    public Uri getNotificationSound() {
        return getNotificationRingtoneUri();
    }

    @Override
    public boolean isNotificationVibrate() {
        return shouldVibrateOnNotification();
    }

    @Override
    public boolean isFlagUnset(String shortName) {
        // True when the per-name flag is missing or false.
        return !isBlockAlreadyRun(shortName);
    }

    @Override
    public void setFlag(String shortName, boolean value) {
        setBlockAlreadyRun(shortName, value);
    }

    @Override
    public String getArtworkSignature() {
        return getImageSignature();
    }

    @Override
    public List<Country> getCountries() {
        return getDiscoveryCountries();
    }

    @Override
    public String getCountry() {
        return getDiscoveryCountryCode();
    }

    @Override
    public boolean useEmbeddedArtwork() {
        return isUseEmbeddedArtwork();
    }

    @Override
    public int getGlobalEpisodesToKeep() {
        return getEpisodeKeep();
    }

    @Override
    public boolean isShowBadges() {
        return isGridBadgesOn();
    }

    @Override
    public void setShowBadges(boolean on) {
        setGridBadgesOn(on);
    }

    @Override
    public boolean isSmallGrid() {
        return isGridLayoutList();
    }

    @Override
    public void setGridSize(int layout) {
        setPodcastGridLayout(layout);
    }

    @Override
    public boolean getGridColumns() {
        return isSmallGrid();
    }

    @Override
    public int getColumnCount(boolean smallGrid, Activity activity) {
        return getGridColumns(smallGrid, activity);
    }

    @Override
    public int getGridCellSize(boolean smallGrid, Activity activity) {
        return getGridItemWidth(smallGrid, activity);
    }

    @Override
    public int getScreenSize(Activity activity) {
        return getContentWidth(activity);
    }

    @Override
    public int getScreenWidthDp(Activity activity) {
        // Pixel width over density, truncated to a whole dp; unlike getScreenSize, nothing is
        // subtracted.
        return (int) (getScreenWidthPixels(activity) / getDensity(activity));
    }

    @Override
    public int getSortOrder() {
        return getPodcastLibrarySortIndex();
    }

    @Override
    public void setSortOrder(int value) {
        setPodcastLibrarySort(value);
    }

    @Override
    public void setPodcastSortOrder(int value) {
        setPodcastLibrarySort(value);
    }

    @Override
    public boolean isSortByLatestEpisode() {
        return isSortByRecent();
    }

    @Override
    public boolean isSortCustom() {
        return isSortManual();
    }

    @Override
    public int getKeepSettingVersion() {
        return getLegacySetting();
    }

    @Override
    public int getStoredVersion() {
        return getMigratedVersionCode();
    }

    @Override
    public void setStoredVersion(int versionCode) {
        setMigratedVersionCode(versionCode);
    }

    @Override
    public int getAppVersion() {
        return getVersionCode();
    }

    @Override
    public int getSkipBackSecs() {
        return getSkipBackSeconds();
    }

    @Override
    public int getSkipForwardSecs() {
        return getSkipForwardSeconds();
    }

    @Override
    public int getSleepTimerMinutes() {
        return getSleepTimerCustomMins();
    }

    @Override
    public void setSleepTimerMinutes(int minutes) {
        setSleepTimerCustomMins(minutes);
    }

    @Override
    public boolean isScreenKeepOn() {
        return isKeepScreenAwake();
    }

    @Override
    public void setUpNextModified(boolean modified) {
        setUpNextSyncNeeded(modified);
    }

    @Override
    public void setUpNextModifiedAt(long timeMs) {
        setUpNextModified(Long.valueOf(timeMs));
    }

    @Override
    public void setAudioEffects(AudioEffectSettings audioEffectSettings) {
        setGlobalAudioEffects(audioEffectSettings);
    }

    @Override
    public void setCountry(String countryCode) {
        setDiscoveryCountryCode(countryCode);
    }

    @Override
    public String getServerUrl() {
        // Null when no server address has been stored; nothing here writes this key.
        return getString("serverUrl", null);
    }

    @Override
    public List<Country> getDiscoveryCountries() {
        List<Country> countries = new ArrayList<Country>();
        countries.add(new Country("", "All"));
        countries.add(new Country("", "Australia"));
        countries.add(new Country("", ""));
        countries.add(new Country("", "Brazil"));
        countries.add(new Country("", "Canada"));
        countries.add(new Country("", "China"));
        countries.add(new Country("", "Denmark"));
        countries.add(new Country("", "France"));
        countries.add(new Country("", "Germany"));
        countries.add(new Country("", "Italy"));
        countries.add(new Country("", "Japan"));
        countries.add(new Country("", "Norway"));
        countries.add(new Country("", "Russia"));
        countries.add(new Country("", "Spain"));
        countries.add(new Country("", "Sweden"));
        countries.add(new Country("", "Switzerland"));
        countries.add(new Country("", "United Kingdom"));
        countries.add(new Country("", "United States"));

        return countries;
    }
}
