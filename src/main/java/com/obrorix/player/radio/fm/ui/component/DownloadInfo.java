package com.obrorix.player.radio.fm.ui.component;

import java.io.Serializable;

/**
 * The progress of one episode, sent as the DATA of EPISODE_DOWNLOAD_PROGRESS and kept per episode
 * uuid by the download queue and the episode lists. Download progress is counted in bytes (also
 * read as a position and length) and as a fraction (-1 until known); play progress in
 * milliseconds (-1 when unknown), which the played circle also reads as a downloaded and total
 * size.
 */
public class DownloadInfo implements Serializable {
    private String episodeUuid;
    private String podcastUuid;
    private float progress = -1;
    private long downloadedBytes;
    private long totalBytes;
    private long remainingSeconds = -1;
    private int downloadProgress;
    private int queuePosition = -1;
    private int playedUpToMs = -1;
    private int durationMs = -1;

    public String getEpisodeUuid() {
        return episodeUuid;
    }

    public void setEpisodeUuid(String episodeUuid) {
        this.episodeUuid = episodeUuid;
    }

    public String getPodcastUuid() {
        return podcastUuid;
    }

    public void setPodcastUuid(String podcastUuid) {
        this.podcastUuid = podcastUuid;
    }

    /**
     * The downloaded fraction, 0 to 1, or -1 before anything is known.
     */
    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setRemainingSeconds(long remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setQueuePosition(int queuePosition) {
        this.queuePosition = queuePosition;
    }

    public int getPlayedUpToMs() {
        return playedUpToMs;
    }

    public int getDurationMs() {
        return durationMs;
    }

    /**
     * The downloaded bytes, as the row's progress ring draws a download.
     */
    public long getPositionMs() {
        return downloadedBytes;
    }

    public long getLengthMs() {
        return totalBytes;
    }

    public int getDownloadedSize() {
        return playedUpToMs;
    }

    public void setDownloadedSize(int playedUpToMs) {
        this.playedUpToMs = playedUpToMs;
    }

    public int getTotalSize() {
        return durationMs;
    }

    public void setTotalSize(int durationMs) {
        this.durationMs = durationMs;
    }
}
