package com.obrorix.player.radio.fm.service;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.player.PlaybackController;

/**
 * Fills the four fields of a NotificationBroadcastReceiver from the providers given at
 * construction. Each call overwrites all four fields.
 */
public final class NotificationReceiverMembersInjector implements a.a_2<NotificationBroadcastReceiver> {
    private final javax.a.a_2<Settings2> settingsProvider;
    private final javax.a.a_2<EpisodeStore> playbackManagerProvider;
    private final javax.a.a_2<DownloadServiceManager> jobSchedulerProvider;
    private final javax.a.a_2<PlaybackController> playerProvider;

    public NotificationReceiverMembersInjector(javax.a.a_2<Settings2> settingsProvider, javax.a.a_2<EpisodeStore> playbackManagerProvider, javax.a.a_2<DownloadServiceManager> jobSchedulerProvider, javax.a.a_2<PlaybackController> playerProvider) {

        // These asserts only run when assertions are enabled. Otherwise a null provider is stored
        // anyway and only fails, with a NullPointerException, once a() reads it.
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert playbackManagerProvider != null;
        this.playbackManagerProvider = playbackManagerProvider;
        assert jobSchedulerProvider != null;
        this.jobSchedulerProvider = jobSchedulerProvider;
        assert playerProvider != null;
        this.playerProvider = playerProvider;
    }

    public static a.a_2<NotificationBroadcastReceiver> create(javax.a.a_2<Settings2> settingsProvider, javax.a.a_2<EpisodeStore> playbackManagerProvider, javax.a.a_2<DownloadServiceManager> jobSchedulerProvider, javax.a.a_2<PlaybackController> playerProvider) {
        return new com.obrorix.player.radio.fm.service.NotificationReceiverMembersInjector(settingsProvider, playbackManagerProvider, jobSchedulerProvider, playerProvider);
    }

    @Override
    public void a(NotificationBroadcastReceiver instance) {
        // A null receiver fails here with a clear message before any provider is read.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.settings = settingsProvider.b();
        instance.playbackManager = playbackManagerProvider.b();
        instance.jobScheduler = jobSchedulerProvider.b();
        instance.player = playerProvider.b();
    }
}
