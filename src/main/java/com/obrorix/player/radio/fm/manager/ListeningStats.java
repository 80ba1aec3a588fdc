/*
 * Tracks listening time and the time saved by skipping, intro skipping, silence removal and
 * variable speed. Time is added in milliseconds and read back in seconds, and these totals are
 * persisted, merged and synced with a server.
 */
package com.obrorix.player.radio.fm.manager;

import com.obrorix.player.radio.fm.Settings2;

import java.util.Map;

import okhttp3.Call;

public interface ListeningStats {

    void resetStats();

    long getListenedSeconds();

    void addListenedMillis(long timeInMs);

    void saveStats();

    long getRecordingStartSeconds();

    void startRecording();

    long getIntroSkippedSeconds();

    void addIntroSkippedMillis(long timeInMs);

    long getSkippedSeconds();

    void addSkippedMillis(long timeInMs);

    long getSilenceRemovalMillis();

    void addSilenceRemovalMillis(long timeInMs);

    boolean getSyncStatus(Settings2 settings);

    void setSyncStatus(boolean isSyncEnabled);

    long getVariableSpeedSeconds();

    void addVariableSpeedMillis(long timeInMs);

    Map<String, Long> mergeStats(Map<String, Long> serverStats, Map<String, Long> localStats);

    Call syncStats(StatsCallback callback);

    boolean isEmpty();

    Map<String, Long> getStatsMap();

    /**
     * Receives either the server's stats map from syncStats or an error message.
     */
    public interface StatsCallback {
        void onStats(Map<String, Long> serverStats);

        void onFailure(String errorMessage);
    }
}
