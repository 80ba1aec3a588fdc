package com.obrorix.player.radio.fm;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.di.AppComponent;
import com.obrorix.player.radio.fm.di.AppInjector;
import com.obrorix.player.radio.fm.di.AppModule;
import com.obrorix.player.radio.fm.di.ApplicationHolder;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.ListeningStats;
import com.obrorix.player.radio.fm.manager.PlaybackSyncReceiver;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;
import com.obrorix.player.radio.fm.service.PlaybackControls;
import com.obrorix.player.radio.fm.service.VersionMigrationsTask;
import com.obrorix.player.radio.fm.service.jobs.PocketCastsGcmJobService;
import com.obrorix.player.radio.fm.service.jobs.PocketCastsJobService;
import com.obrorix.player.radio.fm.ui.RefreshScheduler;
import com.obrorix.player.radio.fm.ui.colors.DownloadArtworkColorsJob;
import com.obrorix.player.radio.fm.wear.WearSyncManager;

import javax.inject.Inject;

import au.com.cytera.events.EventBus;
import au.com.cytera.sqlite.DataAccess;

/**
 * The application: builds the one object graph, hands it out to every component that injects
 * itself, owns the background job queue and starts what runs for the life of the process.
 */
public class PocketcastsApplication extends Application {
    @Inject ListeningStats listeningStats;
    @Inject PodcastServer serverClient;
    @Inject PlaylistStore podcastManager;
    @Inject EpisodeStore episodeManager;
    @Inject Settings2 settings;
    @Inject FileStorage fileStorage;
    @Inject DataAccess database;
    @Inject PodcastStore playlistManager;
    @Inject PlaybackController playbackController;
    @Inject EventBus eventBus;
    @Inject PlaybackSyncReceiver playbackSyncReceiver;
    @Inject DownloadServiceManager downloadService;
    @Inject PlaybackControls playbackControls;

    private AppInjector component;
    private JobManager jobManager;
    private WearSyncManager wearSyncManager;

    @Override
    public void onCreate() {
        super.onCreate();

        component = AppComponent.builder()
                .setAppModule(new ApplicationHolder(this))
                .setServiceModule(new AppModule())
                .build();
        component.inject(this);

        jobManager = new JobManager(createJobConfiguration());

        // migrate data left by an older version before anything reads it
        VersionMigrationsTask.startMigrationIfNeeded(settings, this);

        // refresh and sync 15 s after playback stops
        playbackSyncReceiver.setRegistered(true);

        // bind the download service, which resumes the queued downloads
        downloadService.setEpisodeManager(episodeManager);

        RefreshScheduler.scheduleIfEnabled(settings, this);

        // the listening stats count from the first launch
        listeningStats.startRecording();

        // keep a paired watch's Up Next in step with the phone
        wearSyncManager = new WearSyncManager();
        wearSyncManager.connect(playbackController, podcastManager, episodeManager, eventBus, settings, this);
    }

    private Configuration createJobConfiguration() {
        Configuration.Builder builder = new Configuration.Builder(this)
                .minConsumerCount(1)
                .maxConsumerCount(3)
                .loadFactor(3)
                .consumerKeepAlive(120)
                .injector(job -> {
                    if (job instanceof DownloadArtworkColorsJob) {
                        component.inject((DownloadArtworkColorsJob) job);
                    }
                });
        // persistent jobs waiting for the network are woken by the platform scheduler
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.scheduler(FrameworkJobSchedulerService.createSchedulerFor(this, PocketCastsJobService.class), true);
        } else {
            builder.scheduler(GcmJobSchedulerService.createSchedulerFor(this, PocketCastsGcmJobService.class), true);
        }
        return builder.build();
    }

    public AppInjector getAppComponent() {
        return component;
    }

    public AppInjector getComponent() {
        return component;
    }

    public static AppInjector getComponent(Context context) {
        return ((PocketcastsApplication) context.getApplicationContext()).component;
    }

    public JobManager getJobManager() {
        return jobManager;
    }

    /** For ArtworkLoader, which finds an episode's podcast to show its artwork. */
    public PlaylistStore getPodcastManager() {
        return podcastManager;
    }

    /** For ArtworkLoader, which shows the picture saved from an episode's file. */
    public FileStorage getFileStorage() {
        return fileStorage;
    }
}
