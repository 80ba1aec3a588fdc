/*
 * Base for on-device players: it tracks the requested position, the wake and Wi-Fi locks and
 * whether the source is a stream or a file, and turns Player calls into abstract hooks a subclass
 * implements against its engine. setLockManager must be called before play, because acquireLocks
 * uses the lock manager. play records the position, takes the locks, prepares, then starts,
 * seeking first when the engine is over two seconds off. Subclasses report engine events through
 * the protected notify methods and onSeekComplete, which reach the PlayerListener when one is set.
 */
package com.obrorix.player.radio.fm.player;

import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.os.SystemClock;

import au.com.cytera.util2.NetworkUtils;
import au.com.cytera.util2.PowerUtils;
import au.com.cytera.util.StringUtils;
import com.obrorix.player.radio.fm.data.AudioEffectSettings;
import com.obrorix.player.radio.fm.data.ChapterList;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.util.logging.Analytics;
import com.obrorix.player.radio.fm.manager.WakeLockHolder;

public abstract class LocalPlayer implements Player {
    private WakeLockHolder lockManager;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;
    private String episodeUuid;
    private PlayerListener listener;
    protected String streamUrl;
    protected String localPath;

    /**
     * Last requested or confirmed position in ms; volatile so a write from one thread is seen by a
     * reader on another.
     */
    private volatile int position;
    /**
     * seekPending and seekTarget record the last issued seek, so onSeekComplete can check where
     * the engine actually landed.
     */
    private boolean seekPending;
    private int seekTarget;

    @Override
    public final void setPosition(int positionMs) {
        position = positionMs;
        // Prepares without starting; seekTo only seeks now when canSeek allows it, otherwise the
        // stored position stands.
        prepareInternal();
        seekTo(positionMs);
    }

    @Override
    public final void play(int positionMs) {
        position = positionMs;
        acquireLocks();
        prepareInternal();
        resumePlayback();
    }

    public abstract void prepareInternal();

    @Override
    public final void pause() {
        // The position is only captured while actually playing, but onPaused fires either way.
        if (isPlaying()) {
            pauseInternal();
            position = getPosition();
        }
        if (listener != null) {
            listener.onPaused();
        }
    }

    public abstract void releaseInternal();

    @Override
    public final void release() {
        // Reads the position before releaseInternal runs, while the engine is still in place.
        position = getPosition();
        releaseInternal();
        releaseLocks(true);
    }

    public abstract void pauseInternal();

    private void acquireLocks() {
        wakeLock = lockManager.acquireWakeLock(wakeLock, "pocketcasts_wake_lock");

        // only hold the wifi lock if we're streaming
        if (StringUtils.isNotBlank(streamUrl)) {
            wifiLock = lockManager.acquireWifiLock(wifiLock, "pocketcasts_wifi_lock");
        } else if ((wifiLock != null) && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    private void releaseLocks(boolean ignoreAutoDownloadStatus) {
        NetworkUtils.releaseWifiLock(wifiLock);

        PowerUtils.releaseWakeLock(wakeLock);
    }

    protected void notifyMediaUrlChanged(String redirectedUrl) {
        if (listener != null) {
            listener.onMediaUrlChanged(redirectedUrl);
        }
    }

    private void resumePlayback() {
        // Volume is reset to full before every start.
        setVolume(1.0f);
        if (isPlaying()) {
            if (listener != null) {
                listener.onPlaying();
            }
        } else {
            int currentPosition = getPosition();

            Analytics.log("Playback", "Going to play if requested time and player time match. %.3f == %.3f (%d == %d)", position / 1000.0f, currentPosition / 1000.0f, position, currentPosition);
            // Example: requested 60000 with the engine at 59000 is 1000 ms apart, so it starts
            // without seeking; with the engine at 0 it is 60000 apart, so it seeks to 60000 and
            // marks the seek pending first.
            if (Math.abs(position - currentPosition) > 2000) {
                markSeekPending(position);
                seekInternal(position);
            }
            startInternal();
            if (listener != null) {
                listener.onPlaying();
            }
        }
    }

    public abstract void startInternal();

    private void markSeekPending(int positionMs) {
        seekTarget = positionMs;
        seekPending = true;
    }

    protected void onSeekComplete(int currentPositionMs) {
        // A pending seek that lands more than 5000 ms short is retried once after blocking the
        // calling thread for 100 ms; clearing seekPending first means a second short landing is
        // accepted. E.g. target 120000 landing at 100000 retries, while landing at 118000 is
        // accepted.
        if (currentPositionMs < seekTarget - 5000 && seekPending) {
            Analytics.log("Playback", "Player issue was meant to be %.3f but was %.3f", seekTarget / 1000.0f, currentPositionMs / 1000.0f);
            SystemClock.sleep(100);
            seekPending = false;
            seekInternal(seekTarget);
        } else {
            position = currentPositionMs;
            if (listener != null) {
                listener.onSeekCompleted(currentPositionMs);
            }
            Analytics.log("Playback", "LocalPlayer onSeekComplete %.3f", (currentPositionMs / 1000.0f));
        }
    }

    protected void notifyBuffering() {
        if (listener != null) {
            listener.onBuffering();
        }
    }

    protected void notifyReady() {
        if (listener != null) {
            listener.onBuffered();
        }
    }

    protected void notifyBufferingChanged() {
        if (listener != null && hasNetwork()) {
            listener.onBufferingChanged();
        }
    }

    protected void notifyMediaError(ChapterList chapters) {
        if (listener != null) {
            listener.onMediaError(chapters);
        }
    }

    public abstract boolean isStreamBuffering();

    @Override
    public final void seekTo(int positionMs) {
        // A negative position is ignored entirely and leaves the stored position unchanged.
        if (positionMs >= 0) {
            Analytics.log("Playback", "LocalPlayer seekToToTimeMs %.3f", (positionMs / 1000.0f));
            position = positionMs;

            // see if we can seek or if preparing will handle it
            if (canSeek()) {
                markSeekPending(positionMs);
                seekInternal(positionMs);
            }
        }
    }

    @Override
    public final boolean isRemote() {
        return false;
    }

    @Override
    public final boolean isBuffering() {
        // Playback from a local file never counts as buffering; only streams ask the subclass.
        if (localPath != null) {
            return false;
        }
        return isStreamBuffering();
    }

    @Override
    public final boolean hasNetwork() {
        // True only when a non-blank stream URL is set, so local files report no network use.
        return StringUtils.isNotBlank(streamUrl);
    }

    public abstract void seekInternal(int positionMs);

    public abstract boolean canSeek();

    public final void setLocalPath(String filePath) {
        // Each source setter clears the other, so localPath and streamUrl are never both set by
        // these setters.
        streamUrl = null;
        localPath = filePath;
    }

    @Override
    public final String getStreamUrl() {
        // Returns the local file path, which is null while a stream URL is set.
        return localPath;
    }

    public final void setStreamUrl(String streamUrl) {
        localPath = null;
        this.streamUrl = streamUrl;
    }

    @Override
    public void setEpisode(Episode episode) {
        episodeUuid = episode.getUuid();
        // Downloaded episodes play from their file; any other episode streams from its download
        // URL.
        if (episode.isDownloaded()) {
            setLocalPath(episode.getDownloadedFilePath());
        } else {
            setStreamUrl(episode.getDownloadUrl());
        }
    }

    @Override
    public String getEpisodeUuid() {
        return episodeUuid;
    }

    @Override
    public void setMediaListener(AudioEffectSettings newSettings) {

    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setLockManager(WakeLockHolder WakeLockHolder) {
        this.lockManager = WakeLockHolder;
    }

    @Override
    public String getPlayerName() {
        return "System";
    }
}
