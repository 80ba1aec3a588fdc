/*
 * Dagger members injector that fills four fields of an existing NotificationBroadcastReceiver from
 * providers kept at construction. It stores the providers rather than their values, so each
 * injectMembers call invokes get() on every provider again. Whether that returns a new or a shared
 * object depends on how each provider is bound.
 */
package com.obrorix.player.radio.fm.service;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.player.PlaybackController;

public final class NotificationReceiverMembersInjector implements dagger.MembersInjector<NotificationBroadcastReceiver> {
    private final javax.inject.Provider<Settings2> settingsProvider;
    private final javax.inject.Provider<EpisodeStore> playbackManagerProvider;
    private final javax.inject.Provider<DownloadServiceManager> jobSchedulerProvider;
    private final javax.inject.Provider<PlaybackController> playerProvider;

    public NotificationReceiverMembersInjector(javax.inject.Provider<Settings2> settingsProvider, javax.inject.Provider<EpisodeStore> playbackManagerProvider, javax.inject.Provider<DownloadServiceManager> jobSchedulerProvider, javax.inject.Provider<PlaybackController> playerProvider) {

        // These checks are Java assert statements, so they run only when assertions are enabled.
        // Without them a null provider is stored and only fails when injectMembers calls it.
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert playbackManagerProvider != null;
        this.playbackManagerProvider = playbackManagerProvider;
        assert jobSchedulerProvider != null;
        this.jobSchedulerProvider = jobSchedulerProvider;
        assert playerProvider != null;
        this.playerProvider = playerProvider;
    }

    public static dagger.MembersInjector<NotificationBroadcastReceiver> create(javax.inject.Provider<Settings2> settingsProvider, javax.inject.Provider<EpisodeStore> playbackManagerProvider, javax.inject.Provider<DownloadServiceManager> jobSchedulerProvider, javax.inject.Provider<PlaybackController> playerProvider) {
        return new com.obrorix.player.radio.fm.service.NotificationReceiverMembersInjector(settingsProvider, playbackManagerProvider, jobSchedulerProvider, playerProvider);
    }

    @Override
    public void injectMembers(NotificationBroadcastReceiver instance) {
        // A null target is rejected before any provider is touched, so no dependency is created
        // for it.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.settings = settingsProvider.get();
        // Field names do not match the injected types: playbackManager receives the EpisodeStore
        // and jobScheduler receives the DownloadServiceManager.
        instance.playbackManager = playbackManagerProvider.get();
        instance.jobScheduler = jobSchedulerProvider.get();
        instance.player = playerProvider.get();
    }
}
