/*
 * Runs a background download queue on its own Looper thread, keeping a list of waiting episodes
 * and at most two running DownloadTask instances. Episodes come in through enqueueEpisodeById, are
 * judged by checkPermission against network, power and user settings, and processQueue starts the
 * first allowed one, marks it DOWNLOADING and shows progress in a foreground notification. Each
 * task reports back through onProgress and onResult, and onResult records the outcome, drops the
 * task and calls processQueue again so the next episode starts. Connectivity and power-connected
 * broadcasts post reevaluateQueue onto the thread's handler, so the thread must be started before
 * those can be handled. When both lists are empty, shutdown releases the wake and wifi locks,
 * removes the notification and stops the service.
 */
package com.obrorix.player.radio.fm.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.support.v4.app.NotificationCompat;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.data.StorageException;
import com.obrorix.player.radio.fm.manager.DownloadPermission;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.server.RefreshPodcastsTask;
import com.obrorix.player.radio.fm.server.download.DownloadListener;
import com.obrorix.player.radio.fm.server.download.DownloadResult;
import com.obrorix.player.radio.fm.server.download.DownloadTask;
import com.obrorix.player.radio.fm.ui.MainActivity;
import com.obrorix.player.radio.fm.ui.component.DownloadInfo;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.logging.AppLog;
import au.com.cytera.util.StringUtils;
import au.com.cytera.util2.NetworkUtils;
import au.com.cytera.util2.PowerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

public class DownloadQueue extends Thread implements DownloadListener {

    /**
     * Cap on activeTasks: processQueue only starts a task while fewer than this are running, and
     * updateNotification only names the first two tasks.
     */
    private static final int CONCURRENT_DOWNLOADS = 2;
    /**
     * One id shared by notify, cancel in shutdown and startForeground, so every update replaces
     * the same notification and shutdown removes it.
     */
    private static final int NOTIFICATION_DOWNLOAD_PROGRESS = 21483648;
    private static final String INTENT_DOWNLOADING_EPISODE = "com.obrorix.player.radio.fm.DOWNLOADING_EPISODE";

    /**
     * These fields are filled by inject(this) in the constructor, so they are not final and are
     * set before any other method runs.
     */
    PodcastServer serverClient;
    OkHttpClient httpClient;
    PlaylistStore podcastManager;
    PodcastStore downloadRuleManager;
    EpisodeStore episodeManager;
    Settings2 settings;
    FileStorage dataStorage;
    PlaybackController playerManager;
    EventBus eventBus;

    private final Context context;
    private final DownloadService service;
    private final NotificationManager notificationManager;

    private Handler handler = null;
    private Looper looper = null;

    /**
     * Episodes waiting to download; single calls are synchronized by the wrapper, but every
     * iteration also holds synchronized(queue), which the wrapper requires.
     */
    private List<Episode> queue = Collections.synchronizedList(new ArrayList<Episode>());
    /**
     * Running tasks; lookups and removals pass a new DownloadTask built from the episode, so a
     * match rests on how DownloadTask compares instances.
     */
    private List<DownloadTask> activeTasks = Collections.synchronizedList(new ArrayList<DownloadTask>());

    private NotificationCompat.Builder notificationBuilder;
    /**
     * Starts true, so the first updateNotification posts through notificationManager; once
     * shutdown sets it false, the next update calls startForeground instead.
     */
    private boolean isForeground = true;
    /**
     * Starts at 0, so the first throttled update always passes the 500 ms check.
     */
    private long lastNotificationUpdate;

    /**
     * Both locks are taken in acquireLocks when a download starts and only released in shutdown.
     */
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;

    private BroadcastReceiver connectivityReceiver;

    /**
     * Keeps the application context so the queue does not hold the caller; the service is kept for
     * foreground and stop calls.
     */
    public DownloadQueue(Context context, DownloadService service) {
        PocketcastsApplication application = (PocketcastsApplication)context.getApplicationContext();
        application.getAppComponent().inject(this);

        this.context = context.getApplicationContext();
        this.service = service;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Prepares this thread's Looper, publishes it to getLooper, builds the handler and receiver,
     * then blocks in Looper.loop until quit; the finally block unregisters the receiver and shuts
     * the service down on any exit.
     */
    @Override
    public void run() {
        try {
            Looper.prepare();

            // The notifyAll wakes callers blocked in getLooper waiting for the looper to be set.
            synchronized (this) {
                looper = Looper.myLooper();
                notifyAll();
            }

            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            // A Handler built with no Looper argument binds to the Looper prepared on this thread;
            // handleMessage is empty because only posted Runnables are used.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                }
            };

            connectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onConnectivityChanged(context);
                }
            };
            // Registered after the handler exists, because onConnectivityChanged posts to it.
            // Plugging in the power re-judges the queue too, for downloads waiting for it.
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            context.registerReceiver(connectivityReceiver, filter);

            // Blocks here until quit() stops the looper, after which the finally block runs.
            Looper.loop();
        } finally  {
            if (connectivityReceiver != null) {
                context.unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            }
            // Runs on normal exit and on exceptions alike, so ending the loop always stops the
            // service.
            shutdown();
        }
    }

    /**
     * Returns null if the thread has not started or has ended; otherwise waits on this object's
     * monitor until run publishes the looper, swallowing interrupts and re-checking the loop
     * condition.
     */
    public Looper getLooper() {
        if (!isAlive()) {
            return null;
        }

        synchronized (this) {
            while (isAlive() && looper == null) {
                try {
                    wait();
                } catch (InterruptedException ie) {
                }
            }
        }
        return looper;
    }

    /**
     * Quitting the looper makes run leave Looper.loop, unregister the receiver and call shutdown.
     */
    public void quit() {
        Looper looper = getLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    /**
     * Null until run has created the handler on this thread.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Broadcasts registered without a handler arrive on the main thread, so the work is posted to
     * this queue thread; exceptions are logged so one failure does not end the looper.
     */
    private void onConnectivityChanged(final Context context) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    reevaluateQueue();
                } catch (Exception ex) {
                    AppLog.logException(ex);
                }
            }
        });
    }

    /**
     * Reads network, power and setting state once, then updates the status of every waiting
     * episode, cancels and requeues running tasks that are no longer allowed, and finally tries to
     * fill free download slots.
     */
    private void reevaluateQueue() {
        boolean hasChanges = false;

        // check each item in the queue is allowed to download in it's current state
        final boolean onWifi = NetworkUtils.isOnWifi(context);
        final boolean meteredConnection = NetworkUtils.isMeteredNetwork(context);
        final boolean powerConnected = PowerUtils.isPluggedIn(context);
        final boolean userWifiOnly = settings.isDownloadOnWifiOnly();
        synchronized (queue) {
            boolean queueChanged = false;
            Iterator<Episode> iterator = queue.iterator();
            while (iterator.hasNext()) {
                Episode episode = iterator.next();

                DownloadPermission permission = checkPermission(episode, onWifi, meteredConnection, powerConnected, userWifiOnly);
                if (permission == DownloadPermission.ALLOWED) {
                    // Status is written only when it differs, with notify false; a single
                    // EPISODE_CHANGED event covers all changes after the loop.
                    if (episode.getDownloadStatus() != DownloadStatus.QUEUED) {
                        episodeManager.updateEpisodeInfo(episode, DownloadStatus.QUEUED, false);
                        queueChanged = true;
                    }

                } else if (permission == DownloadPermission.NOT_ALLOWED_NEED_WIFI) {
                    if (episode.getDownloadStatus() != DownloadStatus.WAITING_FOR_WIFI) {
                        episodeManager.updateEpisodeInfo(episode, DownloadStatus.WAITING_FOR_WIFI, false);
                        queueChanged = true;
                    }

                } else if (permission == DownloadPermission.NOT_ALLOWED_NEED_POWER) {
                    if (episode.getDownloadStatus() != DownloadStatus.WAITING_FOR_POWER) {
                        episodeManager.updateEpisodeInfo(episode, DownloadStatus.WAITING_FOR_POWER, false);
                        queueChanged = true;
                    }

                } else if (permission == DownloadPermission.NOT_ALLOWED) {
                    // Dropped from the queue; the status is reset unless it is already
                    // NOT_DOWNLOADED or DOWNLOADED, so a finished download keeps its status.
                    iterator.remove();

                    if (episode.getDownloadStatus() != DownloadStatus.NOT_DOWNLOADED && episode.getDownloadStatus() != DownloadStatus.DOWNLOADED) {
                        episodeManager.updateEpisodeInfo(episode, DownloadStatus.NOT_DOWNLOADED, false);
                    }
                    queueChanged = true;
                }
            }
            if (queueChanged) {
                eventBus.sendEvent(EventType.EPISODE_CHANGED);
            }
        }

        // check active download tasks
        synchronized (activeTasks) {
            Iterator<DownloadTask> iterator = activeTasks.iterator();
            while (iterator.hasNext()) {
                DownloadTask task = iterator.next();
                Episode episode = task.getEpisode();

                AppLog.logInfo("DownloadService: Examining download task");

                // cancel non-manual downloads on a metered connection when only wifi downloads are allowed
                if (!episode.isAutoDownloadAll()) {
                    AppLog.logInfo("DownloadService: Not auto downloaded");

                    if (meteredConnection && userWifiOnly && !episode.isManualDownload()) {
                        AppLog.logInfo("DownloadService: Cancelling task");

                        task.cancel();
                        iterator.remove();
                        // The task was cancelled, so the episode goes back into the queue as
                        // WAITING_FOR_WIFI and is picked up again once wifi returns.
                        episode.setDownloadStatus(DownloadStatus.WAITING_FOR_WIFI);
                        DownloadHelper.saveEpisode(episode, true, episodeManager, context);
                        queue.add(episode);
                        hasChanges = true;

                        AppLog.logInfo("DownloadService: Cancelled task");
                    }
                    // Tasks that are not auto-download skip the permission check; only a metered
                    // connection with wifi-only set stops them, and never a manual download.
                    continue;
                }

                // do checks for auto download tasks
                DownloadPermission permission = checkPermission(episode, onWifi, meteredConnection, powerConnected, userWifiOnly);
                if (permission != DownloadPermission.ALLOWED) {
                    task.cancel();
                    iterator.remove();

                    if (permission == DownloadPermission.NOT_ALLOWED_NEED_WIFI) {
                        episode.setDownloadStatus(DownloadStatus.WAITING_FOR_WIFI);
                    } else if (permission == DownloadPermission.NOT_ALLOWED_NEED_POWER) {
                        episode.setDownloadStatus(DownloadStatus.WAITING_FOR_POWER);
                    } else {
                        episode.setDownloadStatus(DownloadStatus.QUEUED);
                    }
                    DownloadHelper.saveEpisode(episode, true, episodeManager, context);
                    queue.add(episode);
                    hasChanges = true;
                }
            }
        }

        // Each processQueue call starts at most one download, so two calls can fill both slots:
        // with 0 running and two allowed episodes, the first call makes activeTasks 1 and the
        // second makes it 2.
        if (hasChanges || onWifi || powerConnected) {
            if (activeTasks.size() < CONCURRENT_DOWNLOADS) {
                processQueue();
            }
            if (activeTasks.size() < CONCURRENT_DOWNLOADS) {
                processQueue();
            }
        }
    }

    /**
     * Releases locks, removes the progress notification, leaves foreground and stops the service;
     * isForeground is cleared so the next notification update goes through startForeground again.
     * The looper itself keeps running.
     */
    private void shutdown() {
        releaseLocks();
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_DOWNLOAD_PROGRESS);
        service.stopForeground(true);
        isForeground = false;
        service.stopSelf();
    }

    /**
     * Starts at most one download per call: with both lists empty it shuts down, with an empty
     * queue but running tasks it does nothing, and with no free slot it only resets DOWNLOADING
     * statuses in the queue.
     */
    public void processQueue() {
        if (queue.size() == 0 && activeTasks.size() == 0) {
            shutdown();
            return;
        }
        if (queue.size() == 0) {
            return;
        }

        boolean freeSlots = (activeTasks.size() < CONCURRENT_DOWNLOADS);

        // there are no free slots to process an episode, so move downloading episodes in the queue back to queued
        if (!freeSlots) {
            requeueDownloadingEpisodes();
            return;
        }

        // need to acquire a lock cause multiple downloads could be finishing at the same time
        Episode episode = null;
        final boolean onWifi = NetworkUtils.isOnWifi(context);
        final boolean meteredConnection = NetworkUtils.isMeteredNetwork(context);
        final boolean powerConnected = PowerUtils.isPluggedIn(context);
        final boolean userWifiOnly = settings.isDownloadOnWifiOnly();
        // Iteration stops at the first allowed episode, so episodes after it are not examined on
        // this call; NOT_ALLOWED ones are removed and waiting ones stay queued with their status
        // updated.
        synchronized (queue) {
            Iterator<Episode> iterator = queue.iterator();
            while (iterator.hasNext()) {
                Episode candidate = iterator.next();

                DownloadPermission permission = checkPermission(candidate, onWifi, meteredConnection, powerConnected, userWifiOnly);
                if (permission == DownloadPermission.ALLOWED) {
                    AppLog.logInfo("ALLOWED");
                    iterator.remove();
                    episode = candidate;
                    break;
                } else if (permission == DownloadPermission.NOT_ALLOWED) {
                    AppLog.logInfo("NOT_ALLOWED");
                    iterator.remove();

                    if (candidate.getDownloadStatus() != DownloadStatus.NOT_DOWNLOADED && candidate.getDownloadStatus() != DownloadStatus.DOWNLOADED) {
                        episodeManager.updateEpisodeInfo(candidate, DownloadStatus.NOT_DOWNLOADED, false);
                    }
                } else if (permission == DownloadPermission.NOT_ALLOWED_NEED_WIFI) {
                    AppLog.logInfo("NOT_ALLOWED_NEED_WIFI");

                    if (candidate.getDownloadStatus() != DownloadStatus.WAITING_FOR_WIFI) {
                        episodeManager.updateEpisodeInfo(candidate, DownloadStatus.WAITING_FOR_WIFI, false);
                    }
                } else if (permission == DownloadPermission.NOT_ALLOWED_NEED_POWER) {
                    AppLog.logInfo("NOT_ALLOWED_NEED_POWER");
                    if (candidate.getDownloadStatus() != DownloadStatus.WAITING_FOR_POWER) {
                        episodeManager.updateEpisodeInfo(candidate, DownloadStatus.WAITING_FOR_POWER, false);
                    }
                }
            }
        }

        // No allowed episode: the service stops only if nothing is running, and waiting episodes
        // are left in the queue.
        if (episode == null) {
            if (activeTasks.size() == 0) {
                shutdown();
            }
            return;
        }

        acquireLocks();

        // Status is saved as DOWNLOADING with notify true before the task starts;
        // startEpisodeDownload then adds the task so the notification below counts it.
        episodeManager.updateEpisodeInfo(episode, DownloadStatus.DOWNLOADING, true);
        startEpisodeDownload(episode);
        updateNotification();
    }

    /**
     * Touches only queued episodes whose status is DOWNLOADING, setting them back to QUEUED with
     * notify true; running tasks are left alone.
     */
    private void requeueDownloadingEpisodes() {
        // requeue all the episodes that are currently downloading
        synchronized (queue) {
            for (Episode episode : queue) {
                if (episode.getDownloadStatus() == DownloadStatus.DOWNLOADING) {
                    episodeManager.updateEpisodeInfo(episode, DownloadStatus.QUEUED, true);
                }
            }
        }
    }

    /**
     * Every progress report rebuilds the notification; the 500 ms throttle in updateNotification
     * limits how often it is actually posted.
     */
    @Override
    public void onProgress(DownloadInfo info) {
        updateNotification();
    }

    /**
     * Builds the builder once and reuses it, sums downloaded and total bytes across all running
     * tasks, names the first one or two tasks, and either posts the notification or brings the
     * service to the foreground with it.
     */
    private void updateNotification() {
        if(notificationBuilder == null) {
            final int colorNotification = context.getResources().getColor(R.color.lightColorPrimary);
            notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder.setSmallIcon(R.drawable.notification_download)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setOnlyAlertOnce(true)
                    .setColor(colorNotification)
                    .setContentIntent(createContentIntent());
        }

        String contentTitle = null;
        String contentText = null;
        String smallText = null;
        int total = 0;
        double totalBytes = 0;
        double downloadedBytes = 0;

        synchronized (activeTasks) {
            for (DownloadTask task : activeTasks) {
                DownloadInfo info = task.getDownloadInfo();

                downloadedBytes += info.getDownloadedBytes();
                totalBytes += info.getTotalBytes();
            }
        }

        Episode episode1 = null;
        Episode episode2 = null;

        // These reads run outside the activeTasks lock; an IndexOutOfBoundsException just means
        // fewer tasks are running, leaving that episode null.
        try {
            episode1 = activeTasks.get(0).getEpisode();
        } catch (IndexOutOfBoundsException ex) {}

        try {
            episode2 = activeTasks.get(1).getEpisode();
        } catch (IndexOutOfBoundsException ex) {}

        // With 2 running and 3 queued, total is 5, the title reads "Downloading 5 episodes", the
        // subtext "+3 more" and the progress bar is cleared; with 1 running and none queued, the
        // podcast title and a percentage are shown.
        if (episode1 != null) {
            int activeCount = (episode2 == null) ? 1 : 2;
            total = activeCount + queue.size();

            String podcastNameEpisode1 = podcastManager.getPlaylistTitle(episode1.getPodcastId());
            if (activeCount == 1) {
                contentTitle = StringUtils.isNotBlank(podcastNameEpisode1) ? podcastNameEpisode1 : "Downloading episode";
                contentText = episode1.getTitle() == null ? "" : episode1.getTitle();

            } else {
                String podcastNameEpisode2 = podcastManager.getPlaylistTitle(episode2.getPodcastId());
                contentTitle = String.format("Downloading %d episodes", total);
                contentText = truncateText(podcastNameEpisode1, 20) + " / " + truncateText(podcastNameEpisode2, 100);
            }

            if (total <= 2) {
                if (totalBytes == 0) {
                    smallText = null;
                } else {
                    // For 30,000,000 of 120,000,000 bytes: 0.25 times 100 gives 25, shown as
                    // "25%"; totalBytes of 0 is checked first so no division by zero occurs.
                    int percent = (int) ((downloadedBytes / totalBytes) * 100d);
                    smallText = percent + "%";
                }
            } else {
                smallText = "+" + (total - 2) + " more";
            }
        }

        // No running task means no title, so nothing is posted and the last notification stays as
        // it was.
        if (contentTitle == null) {
            return;
        }

        notificationBuilder.setContentTitle(contentTitle);
        notificationBuilder.setContentText(contentText);
        notificationBuilder.setSubText(smallText);

        // Bytes are divided by 1000 before the int casts so large sizes fit: 3,000,000,000 bytes
        // would overflow an int, but 3,000,000 does not.
        boolean setProgress = (totalBytes != 0) && (total <= 2);
        if (setProgress) {
            if (downloadedBytes != 0) {
                downloadedBytes = downloadedBytes / 1000d;
            }
            totalBytes = totalBytes / 1000d;
            notificationBuilder.setProgress((int) totalBytes, (int) downloadedBytes, false);
        } else {
            notificationBuilder.setProgress(0, 0, false);
        }

        // While in the foreground, at most one notify is sent per 500 ms and updates in between
        // are dropped; the next progress or queue change posts the latest state.
        if (isForeground) {
            if (System.currentTimeMillis() - lastNotificationUpdate > 500) {
                // throttle down notification updates, if it's too soon don't send one
                notificationManager.notify(NOTIFICATION_DOWNLOAD_PROGRESS, notificationBuilder.build());
                lastNotificationUpdate = System.currentTimeMillis();
            }
        } else {
            // The startForeground path is not throttled, so the first update after shutdown always
            // shows.
            service.startForeground(NOTIFICATION_DOWNLOAD_PROGRESS, notificationBuilder.build());
            isForeground = true;
        }
    }

    /**
     * Null becomes an empty string; longer text keeps max - 1 characters plus "..", so with max 20
     * a 25-character name becomes 19 characters plus "..", 21 in all.
     */
    private String truncateText(String s, int max) {
        if (s == null) {
            s = "";
        } else if (s.length() > max) {
            s = s.substring(0, max - 1) + "..";
        }
        return s;
    }

    /**
     * Built once together with the builder, so every notification opens MainActivity with the
     * download action.
     */
    private PendingIntent createContentIntent() {
        Intent openMainActivityIntent = new Intent(context, MainActivity.class);
        openMainActivityIntent.setAction(INTENT_DOWNLOADING_EPISODE);
        return PendingIntent.getActivity(context, 0, openMainActivityIntent, 268435456);
    }

    /**
     * Starts the service before the task so it stays running while downloading; the task joins
     * activeTasks before start so onResult can find and remove it, and any exception is passed to
     * onResult so the queue keeps moving.
     */
    private void startEpisodeDownload(Episode episode) {
        try {
            Intent intent = new Intent(context, DownloadService.class);
            service.startService(intent);

            DownloadTask task = new DownloadTask(episode,
                    DownloadHelper.getEpisodeFilePath(episode, dataStorage),
                    DownloadHelper.getEpisodeImagePath(episode, dataStorage),
                    serverClient, httpClient, episodeManager, eventBus, context, this);

            activeTasks.add(task);
            task.start();
        } catch (Exception e) {
            onResult(new DownloadResult(e.getMessage(), episode.getUuid()));
        }
    }

    /**
     * The current locks are passed to the helpers along with a tag name; both are kept in fields
     * until shutdown releases them.
     */
    private void acquireLocks() {
        wakeLock = PowerUtils.acquireWakeLock(wakeLock, "pocketcasts_download_wake_lock", context);
        wifiLock = NetworkUtils.acquireWifiLock(wifiLock, "pocketcasts_download_wifi_lock", context);
    }

    private void releaseLocks() {
        NetworkUtils.releaseWifiLock(wifiLock);
        PowerUtils.releaseWakeLock(wakeLock);
    }

    /**
     * Sets the status on the object and saves it; a save failure is logged rather than thrown, so
     * callers such as filterEpisode carry on.
     */
    private void updateEpisodeStatus(Episode episode, DownloadStatus status, boolean notify) {
        try {
            episode.setDownloadStatus(status);
            episodeManager.updateEpisodeInfo(episode, episode.getDownloadStatus(), notify);
        } catch (Exception e) {
            AppLog.logErrorWithCause("Unable to save episode", e);
        }
    }

    /**
     * A lookup that returns null is ignored by addEpisodeToQueue.
     */
    public void enqueueEpisodeById(String episodeId) {
        Episode episode = episodeManager.getEpisode(episodeId);
        addEpisodeToQueue(episode, true);
    }

    /**
     * Ignores null and episodes already queued or running; auto-download episodes are judged at
     * once and left waiting without starting anything if they need wifi or power, while all others
     * are marked QUEUED and processQueue runs.
     */
    private void addEpisodeToQueue(Episode episode, boolean allowImmediateDownload) {
        if ((episode == null) || activeTasks.contains(new DownloadTask(episode)) || queue.contains(episode)) {
            return;
        }

        queue.add(episode);

        if (episode.isAutoDownloadAll()) {
            final boolean onWifi = NetworkUtils.isOnWifi(context);
            final boolean meteredConnection = NetworkUtils.isMeteredNetwork(context);
            final boolean powerConnected = PowerUtils.isPluggedIn(context);
            final boolean userWifiOnly = settings.isDownloadOnWifiOnly();

            DownloadPermission permission = checkPermission(episode, onWifi, meteredConnection, powerConnected, userWifiOnly);
            if (permission == DownloadPermission.NOT_ALLOWED_NEED_WIFI) {
                episodeManager.updateEpisodeInfo(episode, DownloadStatus.WAITING_FOR_WIFI, allowImmediateDownload);
                return;
            } else if (permission == DownloadPermission.NOT_ALLOWED_NEED_POWER) {
                episodeManager.updateEpisodeInfo(episode, DownloadStatus.WAITING_FOR_POWER, allowImmediateDownload);
                return;
            }
        }

        episode.setDownloadStatus(DownloadStatus.QUEUED);
        // The second argument is true only when allowImmediateDownload is set and both slots are
        // busy; with one task running it is false and processQueue saves the DOWNLOADING status
        // with notify true instead.
        DownloadHelper.saveEpisode(episode, allowImmediateDownload && (activeTasks.size() >= CONCURRENT_DOWNLOADS), episodeManager, context);
        processQueue();
    }

    /**
     * Null or empty input returns without touching the queue; otherwise the episodes are loaded
     * through DownloadQueueFilter, which calls filterEpisode on each, then the queue is processed
     * and one EPISODE_CHANGED event is sent.
     */
    public void enqueueEpisodes(List<String> episodeIds) {
        if ((episodeIds == null) || (episodeIds.size() == 0)) {
            return;
        }
        String[] episodeIdArray = episodeIds.toArray(new String[episodeIds.size()]);

        episodeManager.loadEpisodesByIds(episodeIdArray, false, DownloadQueueFilter.create(this));

        processQueue();
        eventBus.sendEvent(EventType.EPISODE_CHANGED);
    }

    /**
     * Resets downloading or queued episodes to NOT_DOWNLOADED, removes them from both lists and
     * cancels any running task; it returns true for every episode.
     */
    boolean filterEpisode(Episode episode) {
        if (episode.isDownloading() || episode.isQueued()) {
            updateEpisodeStatus(episode, DownloadStatus.NOT_DOWNLOADED, false);
        }
        removeEpisodeFromQueues(episode);
        return true;
    }

    /**
     * The status is saved with notify true before removeEpisodeFromQueues cancels the task;
     * processQueue runs even when the id is not found, which may start the next download or shut
     * down.
     */
    public void cancelEpisode(String episodeId) {
        Episode episode = episodeManager.getEpisode(episodeId);
        if (episode != null) {
            // mark the episode as not downloaded before its task is stopped
            if (episode.isDownloading() || episode.isQueued()) {
                episode.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
                episodeManager.updateEpisodeInfo(episode, episode.getDownloadStatus(), true);
            }
            removeEpisodeFromQueues(episode);
        }
        processQueue();
    }

    /**
     * Looks the episode up by result.message; an unknown episode only removes a placeholder task
     * with that uuid. Success saves DOWNLOADED with its file path and sends events, failure saves
     * DOWNLOAD_FAILED with its detail or "Download Failed".
     */
    @Override
    public void onResult(DownloadResult result) {
        Episode episode = (result == null) ? null : episodeManager.getEpisode(result.message);
        try {
            if (episode == null) {
                if (result != null) {
                    Episode blankEpisode = new Episode();
                    blankEpisode.setUuid(result.message);
                    activeTasks.remove(new DownloadTask(blankEpisode));
                }
                processQueue();
                return;
            }

            if (result.success) {
                episode.setDownloadStatus(DownloadStatus.DOWNLOADED);
                try {
                    // A path failure is logged and the episode is still saved as DOWNLOADED.
                    episode.setDownloadedFilePath(DownloadHelper.getEpisodeFilePath(episode, dataStorage));
                } catch (StorageException e) {
                    AppLog.logException(e);
                }

                try {
                    episodeManager.saveEpisode(episode, true);
                } catch (StorageException e) {
                    AppLog.logException(e);
                }

                DownloadHelper.writeIndexFile(dataStorage, podcastManager, episodeManager, context);
                eventBus.sendEventWithString(EventType.EPISODE_CHANGED, episode.getUuid());
                eventBus.sendEpisodeDownloadCompleted(episode.getUuid());
                // The new-episode notifications are posted again, so this one now offers Play and Up Next.
                RefreshPodcastsTask.notifyNewEpisodes(settings.getLastRefreshDate(), settings, podcastManager, episodeManager, context);

            } else {
                // something went wrong with the download
                episode.setDownloadStatus(DownloadStatus.DOWNLOAD_FAILED);
                episode.setDownloadedErrorDetails(StringUtils.isBlank(result.detail) ? "Download Failed" : result.detail);
                try {
                    episodeManager.saveEpisode(episode, true);
                } catch (StorageException e) {
                    AppLog.logException(e);
                }
            }
        } catch (Throwable t) {
            AppLog.logException(t);
        } finally {
            // Runs after every outcome, including a caught Throwable, so the finished task always
            // leaves activeTasks and the next download starts or the service stops.
            activeTasks.remove(new DownloadTask(episode));
            processQueue();
        }
    }

    /**
     * Removes the episode from the queue, then under the activeTasks lock removes and cancels its
     * task; the size check skips the lock when nothing is running.
     */
    private void removeEpisodeFromQueues(Episode episode) {
        if (queue.contains(episode)) {
            queue.remove(episode);
        }
        if (activeTasks.size() > 0) {
            synchronized (activeTasks) {
                int index = activeTasks.indexOf(new DownloadTask(episode));
                if (index >= 0) {
                    DownloadTask task = activeTasks.remove(index);
                    if (task != null) {
                        task.cancel();
                    }
                }
            }
        }
    }

    /**
     * Built under the activeTasks lock, so the map holds one consistent set of tasks keyed by
     * episode uuid.
     */
    public Map<String, DownloadInfo> getActiveDownloads() {
        Map<String, DownloadInfo> progressMap = new HashMap<>();
        synchronized (activeTasks) {
            for (DownloadTask task : activeTasks) {
                progressMap.put(task.getEpisode().getUuid(), task.getDownloadInfo());
            }
        }
        return progressMap;
    }

    public String getDebugInfo() {
        return "Download tasks: " + activeTasks.size() + " Queue size: " + queue.size();
    }

    /**
     * Non-auto episodes are always ALLOWED when manual, NEED_WIFI on a metered connection with
     * wifi-only set, and ALLOWED otherwise. Auto-download episodes start from NOT_ALLOWED, the
     * first playlist returning ALLOWED wins, and NEED_WIFI outranks NEED_POWER.
     */
    private DownloadPermission checkPermission(Episode episode, boolean onWifi, boolean meteredConnection, boolean powerConnected, boolean userWifiOnly) {
        DownloadPermission permissionCheckResult = DownloadPermission.ALLOWED;

        if (episode.isAutoDownloadAll()) {
            permissionCheckResult = DownloadPermission.NOT_ALLOWED;
            for (Playlist playlist : downloadRuleManager.getAllFolders()) {
                DownloadPermission filterResult = downloadRuleManager.buildPlaylistItem(playlist, episode, onWifi, meteredConnection, powerConnected, episodeManager, playerManager);
                if (filterResult == DownloadPermission.ALLOWED) {
                    return DownloadPermission.ALLOWED;
                }
                if (filterResult == DownloadPermission.NOT_ALLOWED) {
                    continue;
                }
                if (filterResult == DownloadPermission.NOT_ALLOWED_NEED_WIFI) {
                    permissionCheckResult = DownloadPermission.NOT_ALLOWED_NEED_WIFI;
                    continue;
                }
                if (filterResult == DownloadPermission.NOT_ALLOWED_NEED_POWER) {
                    if (permissionCheckResult == DownloadPermission.NOT_ALLOWED_NEED_WIFI) {
                        continue;
                    }
                    permissionCheckResult = DownloadPermission.NOT_ALLOWED_NEED_POWER;
                }
            }
            // also check the podcast's own auto download settings, combined with the playlist result
            Podcast2 podcast2 = podcastManager.findPodcastByUuid(episode.getPodcastId());
            if (podcast2 != null) {
                DownloadPermission filterResult = podcast2.getAutoDownloadPermission(onWifi, meteredConnection, powerConnected, settings);
                if (filterResult == DownloadPermission.ALLOWED) {
                    permissionCheckResult = DownloadPermission.ALLOWED;

                } else if (filterResult == DownloadPermission.NOT_ALLOWED_NEED_WIFI) {
                    permissionCheckResult = DownloadPermission.NOT_ALLOWED_NEED_WIFI;

                } else if (filterResult == DownloadPermission.NOT_ALLOWED_NEED_POWER) {
                    if (permissionCheckResult == DownloadPermission.NOT_ALLOWED_NEED_WIFI) {
                        return permissionCheckResult;
                    }
                    permissionCheckResult = DownloadPermission.NOT_ALLOWED_NEED_POWER;
                }
            }
            return permissionCheckResult;
        }

        if (episode.isManualDownload()) {
            return DownloadPermission.ALLOWED;
        }
        if (meteredConnection && userWifiOnly) {
            return DownloadPermission.NOT_ALLOWED_NEED_WIFI;
        }
        return permissionCheckResult;
    }
}
