/*
 * Runs a podcast feed refresh on an IntentService worker thread. onHandleIntent checks
 * connectivity, then license status, then a minimum interval, and reports start, failure and
 * completion through the event bus. For licensing, the code either trusts a stored valid-until
 * time or starts an asynchronous license check. That check's callbacks, or a server-side
 * verification for signed-in accounts, later start the refresh themselves and move the valid-until
 * time forward. refreshPodcasts holds wake and wifi locks until the server callback has stored,
 * queued and notified new episodes. The static helpers then post a grouped summary plus one
 * notification per episode, each with its own request-code range.
 */
package com.obrorix.player.radio.fm.server;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;
import android.text.TextUtils;

import com.braledor.android.vending.licensing.AESObfuscator;
import com.braledor.android.vending.licensing.LicenseChecker;
import com.braledor.android.vending.licensing.LicenseCheckerCallback;
import com.braledor.android.vending.licensing.ServerManagedPolicy;
import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.data.HtmlExporter;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.data.StorageException;
import com.obrorix.player.radio.fm.manager.CustomFileManager;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;
import com.obrorix.player.radio.fm.service.NotificationBroadcastReceiver;
import com.obrorix.player.radio.fm.service.PodcastService;
import com.obrorix.player.radio.fm.ui.MainActivity;
import com.obrorix.player.radio.fm.ui.helper.ArtworkLoader;
import com.obrorix.player.radio.fm.util.logging.Analytics;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.logging.AppLog;
import au.com.cytera.common.sqlite.EpisodePodcastPair;
import au.com.cytera.util2.NetworkUtils;
import au.com.cytera.util2.PowerUtils;
import au.com.cytera.sqlite.SqlDataAccess.Record;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class RefreshPodcastsTask extends IntentService {

    /**
     * Static, so every service instance in the process shares it. The starting value of -10000
     * puts the first threshold at -10000 + 15000 = 5000 ms of uptime, so a first request is only
     * skipped that early after boot.
     */
    private static long lastRefreshTime = -10000;

    /**
     * Minimum gap in milliseconds between refreshes. It is measured on SystemClock.uptimeMillis,
     * which does not advance during deep sleep.
     */
    private long minRefreshIntervalMs = 15000;

    /**
     * The locks are kept across the asynchronous refresh. acquireLocks sets them and releaseLocks
     * frees them in both the success path and the failure path.
     */
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;

    /**
     * This field and the stores, controller, server and bus fields below are filled by the app
     * component's inject call in onCreate, and onHandleIntent relies on them being set.
     */
    Settings2 settings;

    PodcastStore podcastStore;

    PlaylistStore playlistStore;

    EpisodeStore episodeStore;

    PlaybackController playbackController;

    PodcastServer podcastServer;

    DownloadServiceManager downloadServiceManager;

    FileStorage fileStorage;

    EventBus eventBus;

    public RefreshPodcastsTask() {
        super("RefreshPodcastsTask");
    }

    @Override
    public void onCreate() {
        // The base service must be created before injection. Injection then has to finish before
        // any intent is handled, because every handler path uses the injected fields.
        super.onCreate();

        ((PocketcastsApplication) getApplication()).getAppComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // When offline, the code sends only the failure event and returns. It skips the license
        // check and leaves lastRefreshTime unchanged.
        if (!NetworkUtils.isOnline(this)) {
            eventBus.sendEvent(EventType.PODCASTS_REFRESH_FAILED);
            return;
        }

        eventBus.sendEvent(EventType.PODCASTS_REFRESH_START);

        // The license check runs before the interval check. If the stored validity has expired,
        // the asynchronous check therefore starts even for a request that is throttled below. It
        // also returns false, so this request does not refresh directly.
        boolean validLicense = isLicenseValid();

        // check we're not refreshing too often
        long uptime = SystemClock.uptimeMillis();
        // Example: with lastRefreshTime at 100000, a request at uptime 110000 is under 115000 and
        // is skipped, while one at 116000 goes ahead.
        if (uptime < lastRefreshTime + minRefreshIntervalMs) {
            AppLog.logInfo("Not refreshing as too soon");
            try {
                // A short pause runs before the failure event is sent. Interruption is ignored
                // because the method returns right after anyway.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            eventBus.sendEvent(EventType.PODCASTS_REFRESH_FAILED);
            return;
        }
        // The timestamp is stored before the refresh result is known, so a refresh that later
        // fails still blocks another one for the next 15000 ms.
        lastRefreshTime = SystemClock.uptimeMillis();

        // With an expired license this stays false, and any refresh comes from the license
        // callbacks instead.
        if (validLicense) {
            refreshPodcasts();
        }
    }

    /**
     * Returns true only while the stored millisecond time lies in the future. Otherwise it starts
     * checkLicense and returns false, leaving the refresh to that check's callbacks.
     */
    private boolean isLicenseValid() {
        if (settings.getLicenseValidUntil() > new Date().getTime()) {
            if (AppLog.enabled) {
                AppLog.logInfo("License passed by time!");
            }
            return true;
        } else {
            checkLicense();
            return false;
        }
    }

    private void checkLicense() {
        try {
            String deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            LicenseChecker licenseChecker = new LicenseChecker(getApplicationContext(), new ServerManagedPolicy(getApplicationContext(), new AESObfuscator(Settings2.LICENSE_SALT, getPackageName(), deviceId)), "YOUR_BASE64_PUBLIC_KEY");
            licenseChecker.checkAccess(new LicenseCheckerCallback() {
                @Override
                public void allow(int reasonCode) {
                    onLicenseVerified();
                }

                @Override
                public void dontAllow(int reasonCode) {
                    // Two reason codes get a labelled suffix. Any other code replaces the whole
                    // text with a generic message that carries the number.
                    String reason = "License check failed. ";
                    if (reasonCode == 561) {
                        reason += "Reason: Not licensed. ";
                    } else if (reasonCode == 291) {
                        reason += "Reason: Retry licensing. ";
                    } else {
                        reason = "License check failed. Reason code: " + reasonCode;
                    }

                    Analytics.logEvent("license", reason);

                    onLicenseFailed(reason);
                }

                @Override
                public void applicationError(int errorCode) {
                    AppLog.logInfo("License application error! Code: " + errorCode);
                    String reason = "License check application error. ";
                    // Codes 1 to 6 each add a labelled suffix. Any other code leaves only the base
                    // text, which is still logged and passed on.
                    if (errorCode == 1) {
                        reason += "Reason: Invalid package name. ";
                    } else if (errorCode == 2) {
                        reason += "Reason: Non matching uid. ";
                    } else if (errorCode == 3) {
                        reason += "Reason: Not market managed. ";
                    } else if (errorCode == 4) {
                        reason += "Reason: Check in progress. ";
                    } else if (errorCode == 5) {
                        reason += "Reason: Invalid public key. ";
                    } else if (errorCode == 6) {
                        reason += "Reason: Missing permission. ";
                    }

                    Analytics.logEvent("license", reason);

                    onLicenseFailed(reason);
                }
            });
        } catch (Exception e) {
            // Failures while setting up the check are only logged. This path sends no failure
            // event, so listeners that received PODCASTS_REFRESH_START get no result from it.
            AppLog.logErrorWithCause("Unable to check license.", e);
        }
    }

    /**
     * The refresh starts first, and then the validity time is pushed forward so later requests
     * take the stored-time path in isLicenseValid.
     */
    protected void onLicenseVerified() {
        refreshPodcasts();

        // check the license again in 30 days
        settings.setLicenseValidUntil(new Date().getTime() + 2592000000L);
    }

    /**
     * Falls back to the server. A true result refreshes and grants a shorter validity; a false
     * result or any failure sends both the refresh-failed and license-failed events.
     */
    protected void onLicenseFailed(String failure) {
        ResultCallback<Boolean> serviceCallback = new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean callbackResult) {
                if (callbackResult) {
                    refreshPodcasts();

                    // check the license again in 5 days
                    settings.setLicenseValidUntil(new Date().getTime() + 432000000L);
                } else {
                    eventBus.sendEvent(EventType.PODCASTS_REFRESH_FAILED);
                    eventBus.sendEvent(EventType.LICENSE_CHECK_FAILED);
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                eventBus.sendEvent(EventType.PODCASTS_REFRESH_FAILED);
                eventBus.sendEvent(EventType.LICENSE_CHECK_FAILED);
            }
        };

        // When not signed in, onFailure(0, null) is called directly, so no network request is made
        // and both failure events follow.
        if (settings.isSignedIn()) {
            // ask the server to verify the license for the signed in account
            podcastServer.verifyLicense(settings.getSyncEmail(), settings.getSyncPassword(), failure, serviceCallback, this);
        } else {
            serviceCallback.onFailure(0, null);
        }
    }

    private void refreshPodcasts() {
        acquireLocks();

        // The selection string excludes deleted entries and folders, so only real subscribed
        // podcasts are sent to the server.
        List<Podcast2> podcasts = playlistStore.getPlaylistsNamed("is_deleted = 0 AND is_folder = 0");

        // Either callback branch releases the locks taken just above: handleRefreshResult in its
        // finally block, onRefreshFailed directly.
        podcastServer.refreshPodcasts(podcasts, this, new ResultCallback<EpisodeCache>() {
            @Override
            public void onSuccess(EpisodeCache episodes) {
                handleRefreshResult(episodes);
            }

            @Override
            public void onFailure(int statusCode, String response) {
                onRefreshFailed();
            }
        });

        // The file scan starts as soon as refreshPodcasts returns. It does not wait for either
        // callback to run.
        CustomFileManager.startScan(this);
    }

    private void handleRefreshResult(EpisodeCache episodes) {
        // The finally block releases the locks even if a store step throws. The exception itself
        // still propagates.
        try {
        // This is read before any episode is stored. collectRefreshedEpisodes stamps new episodes
        // with the current time, so they satisfy notifyNewEpisodes' added_date >= lastRefresh. If
        // no date was stored, it is set to now, which is still earlier than those stamps.
        Date lastRefresh = getLastRefreshDate();

        // add the new episodes to each podcast
        List<String> updatedEpisodeUuids = collectRefreshedEpisodes(episodes);

        // generate the index file if it hasn't been done yet
        generateIndexFileIfNeeded(this);

        // Uuids updated by PodcastService are merged in, so the download check covers both the
        // feed refresh and this update.
        PodcastService podcastService = new PodcastService(this);
        podcastService.update();
        List<String> manualUpdated = podcastService.getUpdatedEpisodeUuids();

        updatedEpisodeUuids.addAll(manualUpdated);

        podcastStore.updateEpisode(episodeStore, playbackController);
        playlistStore.checkEpisodesToDownload(updatedEpisodeUuids);

        // show notifications for any new episodes if needed
        notifyNewEpisodes(lastRefresh, settings, playlistStore, episodeStore, this);

        // finish off the task
        eventBus.sendEvent(EventType.PODCASTS_REFRESHED);

        } finally {
            releaseLocks();
        }
    }

    /**
     * The failure path sends the event and frees the locks without touching any stored episodes.
     */
    private void onRefreshFailed() {
        eventBus.sendEvent(EventType.PODCASTS_REFRESH_FAILED);
        releaseLocks();
    }

    /**
     * Returns the uuid of every episode stored in this pass. A podcast whose storage throws
     * StorageException is logged and skipped while the loop carries on.
     */
    private List<String> collectRefreshedEpisodes(EpisodeCache episodes) {
        List<String> updatedEpisodeUuids = new ArrayList<>();
        int recentCount = 0; // number of new episodes processed so far

        // add the new episodes to each podcast
        for (String podcastUUID : episodes.getPodcastIds()) {
            try {
                Podcast2 podcast = playlistStore.findPodcastByUuid(podcastUUID);
                List<Episode> allEpisodes = episodes.getEpisodes(podcastUUID);
                // A podcast with no episode list, or an empty one, is skipped and does not add to
                // recentCount.
                if (allEpisodes == null) {
                    continue;
                }

                int allEpisodesCount = allEpisodes.size();
                if (allEpisodesCount == 0) {
                    continue;
                }

                // Episodes go to the episode view only while the running total stays under 10.
                // Example: a first podcast with 4 gives 4 + 0 < 10, so true. A second with 7 then
                // gives 7 + 4 = 11, so false.
                boolean useInEpisodeView = ((allEpisodesCount + recentCount) < 10);

                // One timestamp covers all of this podcast's episodes. notifyNewEpisodes compares
                // it against the podcast's own added date to drop episodes that arrived with a new
                // subscription.
                Date addedDate = new Date();
                for (Episode episode : allEpisodes) {
                    episode.setAddedDate(addedDate);
                }
                episodeStore.addEpisodes(allEpisodes, podcast.getUuid(), useInEpisodeView, false);

                // update the podcast with its newest episode
                if (allEpisodes.size() > 0) {
                    // The element at index 0 is treated as the newest and is passed to
                    // addEpisodeToPlaylist.
                    Episode newestEpisode = allEpisodes.get(0);
                    playlistStore.addEpisodeToPlaylist(podcast, newestEpisode);

                    for (Episode episode : allEpisodes) {
                        updatedEpisodeUuids.add(episode.getUuid());
                    }

                    // if the podcast should be added to up next, do it now
                    if (!podcast.isAutoAddToUpNextDisabled()) {
                        if (podcast.isAutoAddToUpNextTop()) {
                            // add to the top
                            List<Episode> upNextEpisodes = new ArrayList<>();
                            // This builds a reversed copy, so [A, B, C] is queued as [C, B, A] and
                            // the index 0 episode ends up last in the batch.
                            for (int i = allEpisodes.size() - 1; i >= 0; i--) {
                                upNextEpisodes.add(allEpisodes.get(i));
                            }
                            playbackController.queueEpisodesNext(upNextEpisodes, null, downloadServiceManager);
                        } else if (podcast.isAutoAddToUpNextBottom()) {
                            // add to the end
                            playbackController.queueEpisodesLast(allEpisodes, null, downloadServiceManager);
                        }
                    }
                }
                // The count grows only after the episodes are stored, so a podcast that throws
                // before this point does not count toward the limit of 10.
                recentCount += allEpisodes.size();
            } catch (StorageException e) {
                AppLog.logErrorWithCause("Unable to refresh episodes.", e);
            }
        }

        // The completion time is recorded after the loop even if some podcasts failed, and player
        // playlists are then rebuilt from the stored data.
        settings.setRefreshCompletedTime(System.currentTimeMillis());
        playlistStore.refreshPlayerPlaylists(playbackController);

        return updatedEpisodeUuids;
    }

    /**
     * On the first run the current time is stored and returned, so later refreshes compare against
     * it.
     */
    private Date getLastRefreshDate() {
        Date last = settings.getLastRefreshDate();
        if (last == null) {
            last = new Date();
            settings.setLastRefreshDate(last);
        }
        return last;
    }

    /**
     * Base request code. The group summary uses it, and episode i uses the range from base + 1 + i
     * * 5 through base + 5 + i * 5.
     */
    private static final int NEW_EPISODE_NOTIFICATION_REQUEST_CODE = 675578;

    public static void notifyNewEpisodes(Date lastRefresh, Settings2 settings, PlaylistStore playlistStore, EpisodeStore episodeStore, Context context) {
        // Nothing is posted when there is no last refresh date or when no active non-folder
        // podcast has notifications turned on.
        if (lastRefresh == null || playlistStore.countPlaylistItems("is_folder = 0 AND is_deleted = 0 AND show_notifications = 1") == 0) {
            return;
        }

        try {
            List<EpisodePodcastPair> episodes = new ArrayList<>();
            // The status is compared by the ordinal of PlayStatus.COMPLETED, so reordering that
            // enum changes which rows match.
            String clause = "is_deleted = 0" + " AND playing_status != " + PlayStatus.COMPLETED.ordinal() + " AND added_date >= " + lastRefresh.getTime() + " ORDER BY added_date DESC, published_date DESC"; // only include unfinished episodes added since the last refresh
            episodeStore.loadEpisodesWhere(clause, episode -> {
                Podcast2 podcast = playlistStore.findPodcastByUuid(episode.getPodcastId());
                // Keeps episodes of live podcasts with notifications on. For a podcast added after
                // lastRefresh, an episode stamped with exactly the podcast's added time is
                // dropped, which skips the backlog from a new subscription.
                if (podcast != null && !podcast.isDeleted() && podcast.isShowNotifications() && (podcast.getAddedDate().getTime() < lastRefresh.getTime() || podcast.getAddedDate().getTime() != episode.getAddedDate().getTime())) {
                    episodes.add(new EpisodePodcastPair(episode, podcast));
                }
                // The loader callback returns true for every row, whether or not the row was kept.
                return true;
            });

            // newest published episodes first
            Collections.sort(episodes, (first, second) -> {
                Episode firstEpisode = (Episode) first.getEpisode();
                Episode secondEpisode = (Episode) second.getEpisode();
                // Sorts by published date newest first, with undated episodes last. Example: dates
                // 1 May, none and 3 May sort as 3 May, 1 May, none.
                return firstEpisode.getPublishedDate() == null ? (secondEpisode.getPublishedDate() == null ? 0 : 1) : secondEpisode.getPublishedDate() == null ? -1 : secondEpisode.getPublishedDate().compareTo(firstEpisode.getPublishedDate());
            });

            // The flag decides whether a group summary is posted and which tag and grouping each
            // episode notification uses.
            boolean multipleNotifications = (episodes.size() > 1);

            // if more than one episode exists we make a notification grouping them together
            if (multipleNotifications) {
                List<CharSequence> pairs = new ArrayList<>();
                String podcastUUID = null;

                for (EpisodePodcastPair pair : episodes) {
                    Podcast2 episodePodcast = (Podcast2) pair.getPodcast();
                    Episode episode = (Episode) pair.getEpisode();

                    CharSequence nameEpisode = buildNewEpisodeText(episodePodcast.getTitle(), episode.getTitle(), context);
                    pairs.add(nameEpisode);

                    // The first pair after sorting supplies the podcast whose artwork the summary
                    // shows.
                    if (podcastUUID == null) {
                        podcastUUID = episodePodcast.getUuid();
                    }
                }

                showGroupNotification(pairs, episodes.size(), podcastUUID, NEW_EPISODE_NOTIFICATION_REQUEST_CODE, settings, playlistStore, context);
            }

            // now we show notifications for each episode individually
            for (int i = 0; i < episodes.size(); i++) {
                EpisodePodcastPair pair = episodes.get(i);
                Podcast2 episodePodcast = (Podcast2) pair.getPodcast();
                Episode episode = (Episode) pair.getEpisode();
                // Example: episode 0 starts at request code 675579 and episode 1 at 675584. This
                // leaves room for the five PendingIntents each episode creates.
                showEpisodeNotification(episodePodcast, episode, i, NEW_EPISODE_NOTIFICATION_REQUEST_CODE + 1 + i * 5, multipleNotifications, playlistStore, settings, context);
            }
        } catch (Exception e) {
            // Any exception is logged and ends the loop. Notifications already posted stay
            // visible.
            AppLog.logException(e);
        }
    }

    private static PendingIntent createDeletePendingIntent(Context context) {
        Intent deleteIntent = new Intent(context, NotificationBroadcastReceiver.class);
        deleteIntent.setAction("com.obrorix.player.radio.fm.action.NOTIFICATION_DELETED");
        // Request code 0 with FLAG_CANCEL_CURRENT cancels the previous matching PendingIntent each
        // time a new one is created here.
        return PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private static void showEpisodeNotification(Podcast2 podcast, Episode episode, int episodeCount, int requestCode, boolean summaryOrGroup, PlaylistStore playlistStore, Settings2 settings, Context context) {
        // The index is zero-padded to four digits, so 3 becomes "0003" and text sort order matches
        // the episode order.
        String notificationGroup = String.format("%04d", episodeCount);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // set the intent so that the user is taken to the main app once they click the notification
        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The current time plus the request code makes each action string distinct, so Intents
        // that differ only in extras still yield separate PendingIntents.
        resultIntent.setAction(String.valueOf(System.currentTimeMillis() + requestCode));
        resultIntent.putExtra("INTENT_EXTRA_ACTION", "com.obrorix.player.radio.fm.ui.MainActivity.OpenEpisode");
        resultIntent.putExtra("uuid", episode.getUuid());
        PendingIntent resultPending = PendingIntent.getActivity(context, requestCode, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // requestCode is incremented after each PendingIntent so that no two of the five created
        // for this episode share a code.
        requestCode++;

        // In a group each episode gets its own tag. A lone episode uses the same primary tag as
        // the summary, so it replaces any summary posted earlier.
        String tag = summaryOrGroup ? "com.obrorix.player.radio.fm.NEW_EPISODE_NOTIFICATION_" + episode.getUuid() : "com.obrorix.player.radio.fm.NEW_EPISODE_NOTIFICATION_PRIMARY";

        NotificationCompat.Action action;
        NotificationCompat.Action largeAction;
        NotificationCompat.Action secondaryAction;
        NotificationCompat.Action secondaryLargeAction;

        // A downloaded episode offers Play and Up Next. Otherwise the notification offers Download
        // and Stream.
        if (episode.isDownloaded()) {
            // build the play intent
            Intent downloadIntent = new Intent(context, NotificationBroadcastReceiver.class);
            downloadIntent.setAction(String.valueOf(System.currentTimeMillis() + requestCode));
            downloadIntent.putExtra("EXTRA_ACTION", "com.obrorix.player.radio.fm.action.NOTIFICATION_PLAY_EPISODE");
            downloadIntent.putExtra("EPISODE_UUID", episode.getUuid());
            downloadIntent.putExtra("NOTIFICATION_TAG", tag);
            PendingIntent downloadPending = PendingIntent.getBroadcast(context, requestCode, downloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            requestCode++;
            action = new NotificationCompat.Action(R.drawable.notification_action_play, "Play", downloadPending);
            // The same Intent gets a second PendingIntent with the next request code. It backs the
            // large-icon action used on wearables.
            PendingIntent downloadPendingLarge = PendingIntent.getBroadcast(context, requestCode, downloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            requestCode++;
            largeAction = new NotificationCompat.Action(R.drawable.notification_action_play_large, "Play", downloadPendingLarge);

            // build the add to up next intent
            Intent upNextIntent = new Intent(context, NotificationBroadcastReceiver.class);
            upNextIntent.setAction(String.valueOf(System.currentTimeMillis() + requestCode));
            upNextIntent.putExtra("EXTRA_ACTION", "com.obrorix.player.radio.fm.action.NOTIFICATION_ADD_TO_UP_NEXT");
            upNextIntent.putExtra("EPISODE_UUID", episode.getUuid());
            upNextIntent.putExtra("NOTIFICATION_TAG", tag);
            PendingIntent upNextPending = PendingIntent.getBroadcast(context, requestCode, upNextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            requestCode++;
            secondaryAction = new NotificationCompat.Action(R.drawable.notification_action_up_next, "Up Next", upNextPending);
            PendingIntent upNextPendingLarge = PendingIntent.getBroadcast(context, requestCode, upNextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            requestCode++;
            secondaryLargeAction = new NotificationCompat.Action(R.drawable.notification_action_up_next_large, "Up Next", upNextPendingLarge);
        } else {

            // build the download intent
            Intent streamIntent = new Intent(context, NotificationBroadcastReceiver.class);
            streamIntent.setAction(String.valueOf(System.currentTimeMillis() + requestCode));
            streamIntent.putExtra("EXTRA_ACTION", "com.obrorix.player.radio.fm.action.NOTIFICATION_DOWNLOAD_EPISODE");
            streamIntent.putExtra("EPISODE_UUID", episode.getUuid());
            streamIntent.putExtra("NOTIFICATION_TAG", tag);
            PendingIntent streamPending = PendingIntent.getBroadcast(context, requestCode, streamIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            requestCode++;
            action = new NotificationCompat.Action(R.drawable.notification_action_download, "Download", streamPending);
            PendingIntent streamPendingLarge = PendingIntent.getBroadcast(context, requestCode, streamIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            requestCode++;
            largeAction = new NotificationCompat.Action(R.drawable.notification_action_download_large, "Download", streamPendingLarge);

            // build the stream intent
            Intent upNextIntent = new Intent(context, NotificationBroadcastReceiver.class);
            upNextIntent.setAction(String.valueOf(System.currentTimeMillis() + requestCode));
            upNextIntent.putExtra("EXTRA_ACTION", "com.obrorix.player.radio.fm.action.NOTIFICATION_STREAM_EPISODE");
            upNextIntent.putExtra("EPISODE_UUID", episode.getUuid());
            upNextIntent.putExtra("NOTIFICATION_TAG", tag);
            PendingIntent upNextPending = PendingIntent.getBroadcast(context, requestCode, upNextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            requestCode++;
            secondaryAction = new NotificationCompat.Action(R.drawable.notification_action_stream, "Stream", upNextPending);
            PendingIntent upNextPendingLarge = PendingIntent.getBroadcast(context, requestCode, upNextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            requestCode++;
            secondaryLargeAction = new NotificationCompat.Action(R.drawable.notification_action_stream_large, "Stream", upNextPendingLarge);
        }

        int notificationColor = context.getResources().getColor(R.color.lightColorPrimary);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentTitle((CharSequence) podcast.getTitle())
                .setContentText((CharSequence) episode.getTitle())
                .setSmallIcon(R.drawable.notification)
                .setAutoCancel(true)
                .setColor(notificationColor)
                .setOnlyAlertOnce(true)
                .addAction(action)
                .addAction(secondaryAction)
                .setSortKey(notificationGroup)
                .setContentIntent(resultPending);

        // Grouped notifications join the summary's group. A lone one instead gets a delete intent,
        // like the summary.
        if (summaryOrGroup) {
            builder.setGroup("group_new_episodes");
        } else {
            builder.setDeleteIntent(createDeletePendingIntent(context));
        }

        // clearActions keeps the phone-sized actions off wearables and shows the large-icon pair
        // there instead.
        NotificationCompat.WearableExtender style = new NotificationCompat.WearableExtender().clearActions().addAction(largeAction).addAction(secondaryLargeAction);

        builder.extend(style);

        Bitmap artwork = loadLargeArtwork(podcast.getUuid(), playlistStore, settings, context);
        if (artwork != null) {
            builder.setLargeIcon(artwork);
        }

        // Every new-episode notification uses the id 541251. Only the tag tells them apart, so
        // posting the same tag again replaces the earlier notification.
        notificationManager.notify(tag, 541251, builder.build());
    }

    private static void showGroupNotification(List<CharSequence> names, int count, String podcastUUID, int requestCode, Settings2 settings, PlaylistStore playlistStore, Context context) {
        // Both bitmaps stay null without a podcast uuid, and the builder then skips the icon and
        // the wearable background.
        Bitmap largeIcon = podcastUUID != null ? loadLargeArtwork(podcastUUID, playlistStore, settings, context) : null;
        Bitmap smallIcon = podcastUUID != null ? loadArtwork(podcastUUID, playlistStore, settings, context) : null;

        // set the intent so that the user is taken to the main app once they click the notification
        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        resultIntent.setAction("com.obrorix.player.radio.fm.ui.MainActivity.OpenNewEpisodes");
        PendingIntent resultPending = PendingIntent.getActivity(context, requestCode, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        requestCode++;

        // build the inbox style with a line per episode
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        for (CharSequence nameEpisode : names) {
            inboxStyle.addLine(nameEpisode);
        }
        // A count of 1 gives "1 new episode" and any other count adds an "s". notifyNewEpisodes
        // only calls this with more than one episode.
        String summary = count + " new episode" + (count == 1 ? "" : "s");
        inboxStyle.setSummaryText(summary);

        PendingIntent deleteIntent = createDeletePendingIntent(context);

        int notificationColor = context.getResources().getColor(R.color.lightColorPrimary);

        // names.get(0) requires at least one line. The caller only reaches this with two or more
        // episodes.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentTitle((CharSequence) summary)
                .setContentText(names.get(0))
                .setSmallIcon(R.drawable.notification)
                .setStyle(inboxStyle)
                .setColor(notificationColor)
                .setDeleteIntent(deleteIntent)
                .setGroup("group_new_episodes") // add a group so the next episode notifications merge
                .setGroupSummary(true)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(resultPending);

        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        if (smallIcon != null) {
            NotificationCompat.WearableExtender style = new NotificationCompat.WearableExtender().setBackground(smallIcon);
            builder.extend(style);
        }

        Notification notification = builder.build();

        // get the selected sound and set it on the notification
        Uri podcastSound = settings.getNotificationSound();
        if (podcastSound != null) {
            notification.sound = podcastSound;
        }

        if (settings.isNotificationVibrate()) {
            // The bitwise OR adds vibration without clearing any other default flags.
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // This is the same tag and id used by a lone episode notification, so either one replaces
        // the other.
        notificationManager.notify("com.obrorix.player.radio.fm.NEW_EPISODE_NOTIFICATION_PRIMARY", 541251, notification);
    }

    private static Bitmap loadArtwork(String podcastUUID, PlaylistStore playlistStore, Settings2 settings, Context context) {
        Bitmap smallIcon = null;
        if (podcastUUID != null) {
            Podcast2 podcast = playlistStore.findPodcastByUuid(podcastUUID);
            if (podcast != null) {
                // The bitmap is requested at a fixed 400 and used as the wearable background in
                // showGroupNotification.
                smallIcon = new ArtworkLoader(settings, context).loadBitmap(podcast, 400);
            }
        }
        return smallIcon;
    }

    private static Bitmap loadLargeArtwork(String podcastUUID, PlaylistStore playlistStore, Settings2 settings, Context context) {
        Bitmap largeIcon = null;
        if (podcastUUID != null) {
            Podcast2 podcast = playlistStore.findPodcastByUuid(podcastUUID);
            if (podcast != null) {
                // The system large-icon width is converted to pixels, and the cast truncates the
                // fraction.
                int iconSize = (int) context.getResources().getDimension(android.R.dimen.notification_large_icon_width);
                largeIcon = new ArtworkLoader(settings, context).loadBitmap(podcast, iconSize);
            }
        }
        return largeIcon;
    }

    private static CharSequence buildNewEpisodeText(String podcastName, String episodeName, Context context) {
        // The names are HTML-encoded because the format string is parsed as HTML, so markup in
        // titles shows as text. A null name becomes empty.
        String safePodcastName = (podcastName == null) ? "" : TextUtils.htmlEncode(podcastName);
        String saveEpisodeName = (episodeName == null) ? "" : TextUtils.htmlEncode(episodeName);

        return Html.fromHtml(String.format(context.getResources().getString(R.string.notification_new_episode), safePodcastName, saveEpisodeName));
    }

    protected void generateIndexFileIfNeeded(Context context) {
        // The export runs only while the flag is still unset.
        if (!settings.isFlagUnset("generateIndexFie")) {
            return;
        }

        try {
            generateIndexFile(context);
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
        // The flag is set even after a failed export, so the export is tried only once.
        settings.setFlag("generateIndexFie", true);
    }

    private void generateIndexFile(Context context) {
        new HtmlExporter(fileStorage, playlistStore, episodeStore, context).exportHtml();
    }

    private void acquireLocks() {
        // The current lock is passed in and the returned one stored back, so releaseLocks acts on
        // the same objects.
        wakeLock = PowerUtils.acquireWakeLock(wakeLock, "pocketcasts_update_wake_lock", this);
        wifiLock = NetworkUtils.acquireWifiLock(wifiLock, "pocketcasts_update_wifi_lock", this);
    }

    private void releaseLocks() {
        NetworkUtils.releaseWifiLock(wifiLock);
        PowerUtils.releaseWakeLock(wakeLock);
    }

    /**
     * Orders records by row id, records not stored yet (no id) first.
     */
    static int compareRecords(Record first, Record second) {
        Long firstId = first.getId();
        Long secondId = second.getId();
        if (firstId == null || secondId == null) {
            // Example: with first null and second 5, 0 - 1 = -1 puts the unsaved record first.
            // With both null the result is 0.
            return (firstId == null ? 0 : 1) - (secondId == null ? 0 : 1);
        }
        return firstId.compareTo(secondId);
    }

    /**
     * Adds the podcast of an episode published after the cutoff to podcasts, once, and goes on.
     */
    static boolean isAfterCutoff(PlaylistStore playlistStore, Date cutoff, List podcasts, Episode episode) {
        // An episode with no published date never matches. The method returns true in every case,
        // and the duplicate check relies on Podcast2 equality.
        if (episode.getPublishedDate() != null && episode.getPublishedDate().after(cutoff)) {
            Podcast2 podcast = playlistStore.findPodcastByUuid(episode.getPodcastId());
            if (podcast != null && !podcasts.contains(podcast)) {
                podcasts.add(podcast);
            }
        }
        return true;
    }
}
