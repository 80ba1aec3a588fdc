/*
 * Keeps the listening counters in static fields shared by all instances. Each counter is loaded
 * lazily from preferences on first read and written back only on saveStats. A value of -1 marks a
 * counter that has not been loaded yet, and adding to it first loads the stored value. getStatsMap
 * converts the counters to seconds for mergeStats, which combines them with the stats fetched by
 * syncStats.
 */
package com.obrorix.player.radio.fm.manager;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.server.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ListeningStatsStore implements ListeningStats {

    private PodcastServer serverApi;
    private Settings2 preferences;
    private PocketcastsApplication application;


    /**
     * Static, so every instance sees the same totals; -1 means the value has not yet been read
     * from preferences.
     */
    private static long silenceRemovalMillis = -1;
    private static long variableSpeedMillis = -1;
    private static long listenedMillis = -1;
    private static long skippedMillis = -1;
    private static long introSkippedMillis = -1;
    /**
     * saveStats writes this as the "sync_status" preference; each add clears it and resetStats
     * sets it.
     */
    private static boolean statsDirty = true;

    public ListeningStatsStore(PodcastServer serverApi, Settings2 preferences, PocketcastsApplication application) {
        this.serverApi = serverApi;
        this.preferences = preferences;
        this.application = application;
    }

    public long getVariableSpeedMillis() {
        if (variableSpeedMillis < 0) {
            variableSpeedMillis = readStatMillis("millis_saved_variable_speed");
        }
        return variableSpeedMillis;
    }

    @Override
    public long getVariableSpeedSeconds() {
        // Integer division truncates, so 1999 ms reads as 1 second.
        return getVariableSpeedMillis() / 1000L;
    }

    @Override
    public void addVariableSpeedMillis(long timeInMs) {
        // Loading through the getter first means adding 500 ms to a stored 2000 ms gives 2500
        // rather than 500.
        variableSpeedMillis = getVariableSpeedMillis() + timeInMs;
        statsDirty = false;
    }

    @Override
    public long getSilenceRemovalMillis() {
        if (silenceRemovalMillis < 0) {
            silenceRemovalMillis = readStatMillis("millis_saved_silence_removal");
        }
        return silenceRemovalMillis;
    }

    public long getSilenceRemovalSeconds() {
        return getSilenceRemovalMillis() / 1000L;
    }

    @Override
    public void addSilenceRemovalMillis(long timeInMs) {
        silenceRemovalMillis = getSilenceRemovalMillis() + timeInMs;
        statsDirty = false;
    }

    public long getSkippedMillis() {
        if (skippedMillis < 0) {
            skippedMillis = readStatMillis("millis_skipped");
        }
        return skippedMillis;
    }

    @Override
    public long getSkippedSeconds() {
        return getSkippedMillis() / 1000L;
    }

    @Override
    public void addSkippedMillis(long timeInMs) {
        skippedMillis = getSkippedMillis() + timeInMs;
        statsDirty = false;
    }

    public long getIntroSkippedMillis() {
        if (introSkippedMillis < 0) {
            introSkippedMillis = readStatMillis("millis_skipped_intro");
        }
        return introSkippedMillis;
    }

    @Override
    public long getIntroSkippedSeconds() {
        return getIntroSkippedMillis() / 1000L;
    }

    @Override
    public void addIntroSkippedMillis(long timeInMs) {
        introSkippedMillis = getIntroSkippedMillis() + timeInMs;
        statsDirty = false;
    }

    /**
     * Sums only the four saving counters; listening time is kept separately.
     */
    public long getTotalSavedMillis() {
        return getVariableSpeedMillis() + getSilenceRemovalMillis() + getSkippedMillis() + getIntroSkippedMillis();
    }

    public long getListenedMillis() {
        if (listenedMillis < 0) {
            listenedMillis = readStatMillis("millis_listened");
        }
        return listenedMillis;
    }

    @Override
    public long getListenedSeconds() {
        return getListenedMillis() / 1000L;
    }

    @Override
    public void addListenedMillis(long timeInMs) {
        listenedMillis = getListenedMillis() + timeInMs;
        statsDirty = false;
    }

    public long getRecordingStartMillis() {
        return preferences.getLong("millis_recording_started", 0);
    }

    @Override
    public long getRecordingStartSeconds() {
        return getRecordingStartMillis() / 1000L;
    }

    @Override
    public void startRecording() {
        // The start time is recorded once, and later calls keep that first value while the stored
        // preference is nonzero.
        if (getRecordingStartMillis() == 0) {
            preferences.setLong("millis_recording_started", System.currentTimeMillis());
        }
    }

    @Override
    public void saveStats() {
        // writeStatMillis skips a counter still at -1, so a counter that was never read does not
        // overwrite its stored value.
        writeStatMillis("millis_saved_variable_speed", variableSpeedMillis);
        writeStatMillis("millis_saved_silence_removal", silenceRemovalMillis);
        writeStatMillis("millis_skipped", skippedMillis);
        writeStatMillis("millis_skipped_intro", introSkippedMillis);
        writeStatMillis("millis_listened", listenedMillis);

        setSyncStatus(statsDirty);
    }

    @Override
    public void resetStats() {
        // Set to zero rather than -1, so saveStats writes 0 for every counter instead of skipping
        // them.
        silenceRemovalMillis = 0L;
        variableSpeedMillis = 0L;
        listenedMillis = 0L;
        skippedMillis = 0L;
        introSkippedMillis = 0L;
        statsDirty = true;

        saveStats();
    }

    @Override
    @Deprecated
    public boolean getSyncStatus(Settings2 settings) {
        // Reads from the settings passed in, not from the stored preferences, and defaults to true
        // when the key is unset.
        return settings.getBoolean("sync_status", true);
    }

    @Override
    public void setSyncStatus(boolean isSyncEnabled) {
        preferences.setBoolean("sync_status", isSyncEnabled);
    }

    private long readStatMillis(String key) {
        return preferences.getLong(key, 0L);
    }

    private void writeStatMillis(String key, long timeInMs) {
        if (timeInMs >= 0) {
            preferences.setLong(key, timeInMs);
        }
    }

    @Override
    public boolean isEmpty() {
        // True only when both the saved total and the listened time are zero or below.
        return getTotalSavedMillis() <= 0 && getListenedMillis() <= 0;
    }

    @Override
    public Map<String, Long> getStatsMap() {
        Map<String, Long> localStats = new HashMap<>();
        localStats.put("time_variable_speed", getVariableSpeedSeconds());
        localStats.put("time_silence_removal", getSilenceRemovalSeconds());
        localStats.put("time_skipping", getSkippedSeconds());
        localStats.put("time_intro_skipping", getIntroSkippedSeconds());
        localStats.put("time_listened", getListenedSeconds());
        // The recording start is also converted to seconds, so every value in the map uses the
        // same unit.
        localStats.put("times_started_at", getRecordingStartSeconds());

        return localStats;
    }

    @Override
    public Call syncStats(final StatsCallback callback) {
        // Returns the OkHttp call so the caller can cancel it. On failure the status code is
        // dropped and only the message is passed on.
        return serverApi.fetchStats(application, new ResultCallback<Map<String, Long>>() {
            @Override
            public void onSuccess(Map<String, Long> serverStats) {
                callback.onStats(serverStats);
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                callback.onFailure(errorMessage);
            }
        });
    }

    @Override
    public Map<String, Long> mergeStats(Map<String, Long> serverStats, Map<String, Long> localStats) {
        // When one side is null, the other map is returned as it is, not copied.
        if (serverStats == null) {
            return localStats;
        }
        if (localStats == null) {
            return serverStats;
        }

        Map<String, Long> mergedStats = new HashMap<>();
        for (String key : serverStats.keySet()) {
            Long serverValue = serverStats.get(key);
            Long localValue = localStats.get(key);

            // The start time keeps the oldest positive value: local 500 and server 1000 give 500,
            // local 0 and server 1000 give 1000, and local 500 and server 0 give 500.
            if (key.equals("times_started_at")) {
                long oldest = localValue == null || localValue <= 0 ? serverValue
                        : serverValue <= 0 || localValue < serverValue ? localValue : serverValue;
                mergedStats.put("times_started_at", oldest);
            } else {
                if (serverValue == null) {
                    serverValue = 0L;
                }
                if (localValue == null) {
                    localValue = 0L;
                }
                // Other counters are added, with a missing side counted as 0; for example,
                // time_listened local 30 and server 70 gives 100.
                mergedStats.put(key, localValue + serverValue);
            }
        }
        // Keys present only in the local map are copied unchanged.
        for (String key : localStats.keySet()) {
            if (!mergedStats.containsKey(key)) {
                mergedStats.put(key, localStats.get(key));
            }
        }
        return mergedStats;
    }


}
