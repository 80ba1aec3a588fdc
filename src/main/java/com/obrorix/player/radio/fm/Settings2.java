/*
 * Declares every setting the app reads or writes, together with the constant tables that turn
 * stored numbers into the labels that settings dialogs show. The tables pair arrays by index: a
 * stored value is looked up in a values array and the label at the same index is shown. So each
 * values array and its label array must keep the same length and order. The application is given
 * an implementation by injection and passes it to the version migration task and the refresh
 * scheduler during startup.
 */
package com.obrorix.player.radio.fm;

import android.app.Activity;
import android.net.Uri;

import com.obrorix.player.radio.fm.data.AudioEffectSettings;
import com.obrorix.player.radio.fm.server.Country;

import java.util.Date;
import java.util.List;

/**
 * The app's settings, as the rest of the code reads and writes them. {@link AppPreferences} keeps
 * them in SharedPreferences.
 */
public interface Settings2 {

    /** Salt of the licence check's obfuscator. */
    byte[] LICENSE_SALT = {12, -71, 33, 5, -98, 64, 27, -3, 110, -45, 81, 9, -120, 56, 2, -77, 40, 93, -16, 71};

    /** Podcast library sorts, stored as "podcastLibrarySort": name, date added, latest episode (each ascending, then descending), then manual. */
    int[] PODCAST_LIBRARY_SORTS = {0, 1, 2, 3, 4, 5, 6};
    /** The podcast library sort dialog: SORT_ORDERS[i] is the sort named SORT_ORDER_NAMES[i]. */
    int[] SORT_ORDERS = PODCAST_LIBRARY_SORTS;
    /**
     * These names are indexed together with SORT_ORDERS, whose values equal their indexes. So a
     * stored "podcastLibrarySort" of 3 shows "Date added (newest first)" and 6 shows "Drag and
     * drop". Reordering these names without reordering the sorts would put the wrong label on
     * stored choices.
     */
    String[] SORT_ORDER_NAMES = {"Name (A to Z)", "Name (Z to A)", "Date added (oldest first)", "Date added (newest first)",
            "Latest episode (oldest first)", "Latest episode (newest first)", "Drag and drop"};

    /** A podcast's episode order (0 title A-Z, 1 title Z-A, 2 oldest first, 3 newest first), labelled by SORT_ORDER_LABELS. */
    int[] SORT_ORDER_VALUES = {3, 2, 0, 1};
    /**
     * Paired by index with SORT_ORDER_VALUES, which is not in numeric order. Index 0 holds value 3
     * (newest first) and reads "Newest to oldest", while index 2 holds value 0 (title A-Z) and
     * reads "Title (A to Z)". To find a stored value's label, search the values array for it
     * rather than using the value as an index.
     */
    String[] SORT_ORDER_LABELS = {"Newest to oldest", "Oldest to newest", "Title (A to Z)", "Title (Z to A)"};

    /** A filter's sort id indexes these: 0 newest first, 1 oldest first. */
    String[] PLAYLIST_SORT_OPTIONS = {"Newest to oldest", "Oldest to newest"};

    /** Episodes to keep for each podcast: the value is the count (0 keeps all) and the index of its label. */
    String[] EPISODES_TO_KEEP_VALUES = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    /**
     * Eleven labels match the eleven values, where the value "0" keeps all episodes. For example,
     * value "3" sits at index 3 and reads "Last 3 episodes". The values are strings, so they have
     * to be parsed before being compared with a number.
     */
    String[] EPISODES_TO_KEEP_LABELS = {"All episodes", "Last episode", "Last 2 episodes", "Last 3 episodes", "Last 4 episodes",
            "Last 5 episodes", "Last 6 episodes", "Last 7 episodes", "Last 8 episodes", "Last 9 episodes", "Last 10 episodes"};
    /** The global episodes to keep ("episodeKeepv4"), the same counts. */
    String[] EPISODE_KEEP_VALUES = EPISODES_TO_KEEP_VALUES;
    /**
     * Both aliases name the same array objects as EPISODES_TO_KEEP_VALUES and
     * EPISODES_TO_KEEP_LABELS. Interface fields are final but array elements are not, so writing
     * an element through either name changes it for both.
     */
    String[] EPISODE_KEEP_ENTRIES = EPISODES_TO_KEEP_LABELS;

    /**
     * The country codes of getDiscoveryCountries() that a device's locale may pick as its default
     * discovery country. The codes there are hidden in this build, so none is listed and the
     * default is all countries.
     */
    String[] SUPPORTED_COUNTRY_CODES = {};

    /** A podcast's auto cleanup mode, stored as its ordinal. */
    enum AutoCleanupMode {
        /**
         * Because the mode is stored as its ordinal, ALL_EPISODES is stored as 0. Inserting a
         * constant before it would change what already stored numbers mean, so new modes belong
         * after it.
         */
        ALL_EPISODES
    }

    /**
     * From here on every member is abstract. The interface gives no defaults, so each value, and
     * what is returned before it is first stored, comes from the implementation.
     */
    String getVersionName();
    int getVersionCode();
    int getSkipForwardSeconds();
    int getSkipBackSeconds();
    String getLastMainScreen();
    void setLastMainScreen(String lastMainScreen);
    int getRefreshPodcastsInMins();
    int getRefreshHour();
    int getRefreshMinute();
    long getNextRefreshTimeMillis();
    void setRefreshTime(int hourOfDay, int minuteOfDay);
    void setPodcastLibrarySort(int value);
    int getPodcastLibrarySortIndex();
    boolean isSortByName();
    boolean isSortByRecent();
    boolean isSortManual();
    boolean isSortByDateAdded();
    int getNotificationVibrate();
    Uri getNotificationRingtoneUri();
    String getNotificationRingtone();
    boolean shouldVibrateOnNotification();
    boolean isEpisodeNotificationsOn();
    boolean isCustomStorage();
    String getStorageChoice();
    String getStorageChoiceName();
    void setStorageChoice(String choice, String choiceName);
    String getStorageCustomFolder();
    void setStorageCustomFolder(String choice);
    long getLastUpdateTime();
    void setLastUpdateTime(long updateTimeMs);
    void setLastSyncTime(long updateTimeMs);
    long getLastSyncTime();
    /**
     * These key-based accessors serve settings that have no method of their own. The key string is
     * used as given, so everything reading or writing one setting must spell its key the same way.
     */
    long getPreferenceLong(String key, long defaultVal);
    void setPreferenceLong(String key, long value);
    boolean getPreferenceBoolean(String key, boolean defaultVal);
    void setPreferenceBoolean(String key, boolean value);
    String getDiscoveryCountryCode();
    void setDiscoveryCountryCode(String countryCode);
    boolean isWarnWhenNotOnWifi();
    void setWarnWhenNotOnWifi(boolean warnWhenNotOnWifi);
    boolean isDeleteDownloadWhenPlayed();
    int getScreenHeight(Activity activity);
    int getContentWidth(Activity activity);
    int getColumnCount(Activity activity);
    /**
     * Overloads getGridColumns(), declared further down, which takes no arguments and returns
     * boolean. Java tells them apart by parameter list, so a call with no arguments always means
     * the boolean one.
     */
    int getGridColumns(boolean hasBadges, Activity activity);
    int getGridItemWidth(boolean hasBadges, Activity activity);
    boolean isOverrideAudioInterruption();
    boolean isRefreshOnAppOpen();
    boolean isBlockAlreadyRun(String shortName);
    void setBlockAlreadyRun(String shortName, boolean blockAlreadyRun);
    void setLastModified(String lastModified);
    String getLastModified();
    boolean isFirstSyncRun();
    void setFirstSyncRun(boolean firstSyncRun);
    boolean isDeviceChanged();
    void saveDeviceUuid();
    void setSyncCredentials(String email, String password);
    void setSyncToken(String token);
    void clearSyncCredentials();
    String getSyncEmail();
    String getSyncPassword();
    String getSyncToken();
    boolean hasSyncEmail();
    boolean isTablet(Activity activity);
    int getNavBarHeight(Activity activity);
    long getExpiryTime();
    void setExpiryTime(long expiryTime);
    boolean isHideNotificationOnPause();
    boolean isGlobalStreamingMode();
    String getTheme();
    void setTheme(String value);
    int getMainThemeStyle();
    int getDialogThemeStyle();
    int getNavDrawerThemeStyle();
    int getPreferenceThemeStyle();
    int getFullScreenThemeStyle();
    int getTranslucentThemeStyle();
    boolean isDarkTheme();
    boolean isKeepScreenAwake();
    int getLegacySetting();
    boolean isAutoDownloadOnlyOnWifi();
    boolean isAutoDownloadIncludeHotspots();
    boolean isAutoDownloadOnlyWhenCharging();
    boolean isUseEmbeddedArtwork();
    AudioEffectSettings getGlobalAudioEffects();
    void setGlobalAudioEffects(AudioEffectSettings audioEffectSettings);
    boolean isAllowOtherAppsAccess();
    void setHideSyncSetupMenu(boolean hideSyncSetupMenu);
    boolean isHideSyncSetupMenu();
    int getMigratedVersionCode();
    void setMigratedVersionCode(int versionCode);
    boolean isGridBadgesOn();
    void setGridBadgesOn(boolean on);
    boolean isGridLayoutList();
    void setPodcastGridLayout(int layout);
    Date getNotificationLastSeen();
    void setNotificationLastSeen(Date timeMs);
    void markNotificationSeen();
    int getEpisodeListSort();
    boolean isShowNotesImagesOn();
    boolean isUpNextSyncOn();
    void setUpNextSyncOn(boolean upNextSyncOn);
    void setUpNextSyncOnModified(Long timeMs);
    /**
     * getUpNextSyncOnModified and getUpNextModified return a boxed Long, which may be null.
     * Unboxing either into a long without a null check throws a NullPointerException when it is.
     */
    Long getUpNextSyncOnModified();
    boolean isUpNextSyncNeeded();
    void setUpNextSyncNeeded(boolean upNextSyncNeeded);
    void setUpNextModified(Long timeMs);
    Long getUpNextModified();
    void setSleepTimerCustomMins(int minutes);
    int getSleepTimerCustomMins();
    String getImageSignature();
    String generateImageSignature();
    List<Country> getDiscoveryCountries();

    boolean isSortAscending();
    boolean isPodcastSortMigrationNeeded();
    int getEpisodeKeep();
    long getLicenseValidUntil();
    void setLicenseValidUntil(long timeMs);
    String getStorageLocation();
    String getCustomFolder();
    void setStorageLocation(String choice, String choiceName);
    boolean isStorageCustomFolder();
    AudioEffectSettings getAudioEffectSettings();
    boolean isAutoDeleteAfterPlay();
    boolean isDeleteAfterPlayingEnabled();
    boolean isDeleteOnMarkPlayed();
    boolean isDeletePlayedEnabled();
    boolean isWifiOnly();
    void setWifiOnly(boolean wifiOnly);
    boolean isStreamOnlyOnWifi();
    boolean isWifiDownloadConfirmEnabled();
    boolean warnWhenNotOnWifi();
    boolean isDownloadOnWifiOnly();
    boolean isStreamingOnly();
    boolean isDownloadDisabled();
    boolean isDownloadEnabled();
    int getThemeResId();
    int getThemeId();
    int getThemeResource();
    int getPlayerTheme();
    int getSettingsThemeId();
    int getDialogTheme();
    boolean isLightTheme();
    String getStartupPage();
    void setStartupPage(String page);
    boolean isDrawerEnabled(Activity activity);
    int getDrawerWidth(Activity activity);
    void clearNotification();
    Date getLastRefreshDate();
    void setLastRefreshDate(Date date);
    boolean isSignedIn();
    boolean isSyncSignedIn();
    boolean isSyncEnabled();
    boolean isSoftDeleteEnabled();
    boolean isStatsSyncEnabled();
    boolean isSyncSetupHidden();
    void setSyncSetupHidden(boolean hidden);
    void clearSyncLogin();
    long getSyncTime();
    int getRefreshInterval();
    long getScheduledTime();
    void setScheduledTime(int hourOfDay, int minuteOfDay);
    int getScheduledHour();
    int getScheduledMinute();
    long getLastRefreshTime();
    void setRefreshCompletedTime(long updateTimeMs);
    boolean isAutoRefreshEnabled();
    Uri getNotificationSound();
    boolean isNotificationVibrate();
    boolean isFlagUnset(String shortName);
    void setFlag(String shortName, boolean value);
    String getArtworkSignature();
    List<Country> getCountries();
    String getCountry();
    String getLanguage();
    boolean useEmbeddedArtwork();
    int getGlobalEpisodesToKeep();
    boolean isShowBadges();
    void setShowBadges(boolean on);
    boolean isSmallGrid();
    void setGridSize(int layout);
    boolean getGridColumns();
    /**
     * Overloads getColumnCount(Activity) by adding the smallGrid flag. A call that passes only an
     * Activity resolves to the one-argument form.
     */
    int getColumnCount(boolean smallGrid, Activity activity);
    int getGridCellSize(boolean smallGrid, Activity activity);
    int getScreenSize(Activity activity);
    int getScreenWidthDp(Activity activity);
    int getSortOrder();
    void setSortOrder(int value);
    void setPodcastSortOrder(int value);
    boolean isSortByLatestEpisode();
    boolean isSortCustom();
    int getKeepSettingVersion();
    int getStoredVersion();
    void setStoredVersion(int versionCode);
    int getAppVersion();
    int getSkipBackSecs();
    int getSkipForwardSecs();
    int getSleepTimerMinutes();
    void setSleepTimerMinutes(int minutes);
    boolean isScreenKeepOn();
    /**
     * Overloads setUpNextModified(Long). A boolean argument picks this one. A Long, a primitive
     * long (boxed) or the literal null picks the Long form, since null cannot be a boolean.
     */
    void setUpNextModified(boolean modified);
    void setUpNextModifiedAt(long timeMs);
    void setAudioEffects(AudioEffectSettings audioEffectSettings);
    void setCountry(String countryCode);
    boolean getBoolean(String key, boolean defaultVal);
    void setBoolean(String key, boolean value);
    long getLong(String key, long defaultVal);
    void setLong(String key, long value);
    /** Base URL (scheme, host, port) the app's server requests go to instead of the hosts the code names; null keeps those. Tests and ./start set it (pref "serverUrl"). */
    String getServerUrl();
}
