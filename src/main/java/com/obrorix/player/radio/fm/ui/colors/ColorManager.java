/*
 * Resolves per-podcast display colours (background, tint, FAB and link, each for light and dark
 * themes). Whenever a podcast's stored value is 0, it falls back to a fixed grey or the theme's
 * primary colour. Every lookup through pickColor also checks whether the podcast's colours are
 * stale and, if so, queues a DownloadArtworkColorsJob on the application's JobManager. A
 * synchronized set of pending UUIDs, created together with a one-time job callback, keeps a
 * podcast from being queued again while its job is still waiting. Downloaded colours reach a
 * 500-entry memory cache through putColors, which getArtworkColors reads before asking the server.
 */
package com.obrorix.player.radio.fm.ui.colors;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.LruCache;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.callback.JobManagerCallback;
import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import au.com.cytera.license.UiUtils;
import au.com.cytera.logging.AppLog;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

// Manages colours for the app
public class ColorManager {
    private PocketcastsApplication application;
    private Settings2 settings;
    private PlaylistStore podcastManager;

    /**
     * UUIDs whose job is queued and has not yet run. The set is created in registerJobListener, so
     * it is null until the first requestColors call.
     */
    private Set<String> pendingPodcasts;
    private JobManagerCallback jobListener;
    /**
     * Keyed by podcast UUID and capped at 500 entries; the least recently used entry is evicted
     * first.
     */
    private LruCache<String, ArtworkColors> colorCache = new LruCache<>(500);
    /**
     * Theme primary colour, resolved on first use; 0 means it has not been resolved yet.
     */
    private int primaryColor;

    public ColorManager(PlaylistStore podcastManager, Settings2 settings, PocketcastsApplication application) {
        this.podcastManager = podcastManager;
        this.settings = settings;
        this.application = application;
    }

    public void refreshColors() {
        podcastManager.forEachPodcast(ColorManagerFilter.create(this));
    }

    /**
     * Called for each podcast during refreshColors. It requests a download without checking
     * staleness and always returns true.
     */
    boolean refreshColorsIfNeeded(Podcast2 podcast) {
        refreshPodcastColors(podcast);
        return true;
    }

    public int getColorForPodcast(boolean isWear, Podcast2 podcast) {
        int color;

        if (isWear || podcast == null) {
            color = 0xFF212121; // Default color
        }
        else {
            color = getPodcastColor(podcast);
        }

        return color;
    }

    /**
     * A null podcast, or a stored background of 0, yields the 0xFF3D3D3D fallback.
     */
    public int getPodcastColor(Podcast2 podcast) {
        int color = 0;

        if (podcast != null) {
            color = podcast.getBackgroundColor();
        }

        return pickColor(color, 0xFF3D3D3D, podcast);
    }

    public int getTintColor(Podcast2 podcast, Context context) {
        int tint;

        if (settings.isDarkTheme()) {
            tint = getDarkBgTint(podcast, context);
        } else {
            tint = getLightBgTint(podcast, context);
        }

        return tint;
    }

    /**
     * The podcast must be non-null here, because its getter is called before pickColor sees it;
     * the same holds for the FAB and link getters below.
     */
    public int getLightBgTint(Podcast2 podcast, Context context) {
        return pickColor(podcast.getTintForLightBg(), getPrimaryColor(context), podcast);
    }

    public int getDarkBgTint(Podcast2 podcast, Context context) {
        return pickColor(podcast.getTintForDarkBg(), getPrimaryColor(context), podcast);
    }

    public int getFabColor(Podcast2 podcast, Context context) {
        int fabColor;
        if (settings.isDarkTheme()) {
            fabColor = getFabColorDark(podcast, context);
        } else {
            fabColor = getFabColorLight(podcast, context);
        }
        return fabColor;
    }

    public int getFabColorLight(Podcast2 podcast, Context context) {
        return pickColor(podcast.getFabForLightBg(), getPrimaryColor(context), podcast);
    }

    public int getFabColorDark(Podcast2 podcast, Context context) {
        return pickColor(podcast.getFabForDarkBg(), getPrimaryColor(context), podcast);
    }

    public int getLinkColor(Podcast2 podcast, Context context) {
        return settings.isDarkTheme() ? getLinkColorDark(podcast, context) : getLinkColorLight(podcast, context);
    }

    public int getLinkColorLight(Podcast2 podcast, Context context) {
        return pickColor(podcast.getLinkForLightBg(), getPrimaryColor(context), podcast);
    }

    public int getLinkColorDark(Podcast2 podcast, Context context) {
        return pickColor(podcast.getLinkForDarkBg(), getPrimaryColor(context), podcast);
    }

    /**
     * Returns podcastColor unless it is 0, in which case backupColor is returned, so a podcast
     * with no downloaded tint shows the theme primary colour. As a side effect it may queue a
     * colour refresh.
     */
    private int pickColor(int podcastColor, int backupColor, Podcast2 podcast) {
        refreshIfStale(podcast, false);
        return podcastColor != 0 ? podcastColor : backupColor;
    }

    /**
     * If the theme attribute itself resolves to 0, the lookup is repeated on every call.
     */
    public int getPrimaryColor(Context context) {
        if (primaryColor == 0)
            primaryColor = UiUtils.getThemeColor(R.attr.colorPrimary, context);
        return primaryColor;
    }

    /**
     * Skips a null podcast, colour version 1, or (unless force) a last-download time within 30
     * minutes either side of now. Example: last downloaded 20 minutes ago is skipped; 40 minutes
     * ago queues a job. The only caller in this class passes force as false.
     */
    private void refreshIfStale(Podcast2 podcast, boolean force) {
        if (podcast == null || podcast.getColorVersion() == 1 || (!force && Math.abs(System.currentTimeMillis() - podcast.getColorLastDownloaded()) < DateUtils.HOUR_IN_MILLIS / 2)) {
            return;
        }

        requestColors(podcast.getUuid(), false);
    }

    /**
     * Requests unconditionally as a persistent, non-immediate job.
     */
    public void refreshPodcastColors(Podcast2 podcast) {
        requestColors(podcast.getUuid(), false);
    }

    /**
     * On a cache miss this returns null at once and queues an immediate-notify job, so the caller
     * receives the colours later, through the job's event.
     */
    public ArtworkColors getArtworkColors(String uuid) {
        ArtworkColors colors = null;
        if (uuid != null) {
            // check memory cache
            colors = colorCache.get(uuid);

            // check server
            if (colors == null) {
                requestColors(uuid, true);
            }
        }
        return colors;
    }

    /**
     * registerJobListener has to run first, because it is what creates pendingPodcasts.
     */
    private void requestColors(String podcastUuid, boolean immediateNotify) {
        JobManager podcastJobManager = application.getJobManager();
        registerJobListener(podcastJobManager);

        // only start the job if we're not already doing it
        if (!pendingPodcasts.contains(podcastUuid)) {
            pendingPodcasts.add(podcastUuid);
            podcastJobManager.addJobInBackground(new DownloadArtworkColorsJob(podcastUuid, immediateNotify));
        }
    }

    /**
     * Synchronized so that concurrent first calls create the set and register the callback only
     * once.
     */
    private synchronized void registerJobListener(JobManager podcastJobManager) {
        if (jobListener != null) {
            return;
        }

        pendingPodcasts = Collections.synchronizedSet(new HashSet<String>());

        jobListener = new JobManagerCallback() {
            @Override
            public void onJobAdded(Job job) {
                AppLog.logInfo("ColorManager: onJobAdded " + job.getId());
            }

            @Override
            public void onJobRun(Job job, int resultCode) {
                AppLog.logInfo("ColorManager: onJobRun " + job.getId());
            }

            @Override
            public void onAfterJobRun(Job job, int resultCode) {
                AppLog.logInfo("ColorManager: onAfterJobRun " + job.getId());
                // The UUID is removed after every run, whether it succeeded or failed, so a later
                // request can queue a new job.
                String podcastUuid = uuidOf(job);
                if (podcastUuid != null) {
                    pendingPodcasts.remove(podcastUuid);
                }
            }

            @Override
            public void onDone(Job job) {
                AppLog.logInfo("ColorManager: onDone " + job.getId());
            }

            @Override
            public void onJobCancelled(Job job, boolean byCancelRequest, Throwable throwable) {
                AppLog.logInfo("ColorManager: onJobCancelled " + job.getId());
            }

            private String uuidOf(Job job) {
                // Other jobs on the same manager yield null and are ignored.
                if (job instanceof DownloadArtworkColorsJob) {
                    return ((DownloadArtworkColorsJob)job).getPodcastUuid();
                } else {
                    return null;
                }
            }
        };
        podcastJobManager.addCallback(jobListener);
    }

    /**
     * colors.podcastUuid must be non-null, since LruCache throws on null keys.
     */
    public void putColors(ArtworkColors colors) {
        colorCache.put(colors.podcastUuid, colors);
    }
}
