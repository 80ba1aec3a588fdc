/*
 * Copies a PlaylistStore and a PlaybackController into the podcastManager and playbackManager
 * fields of an UnsubscribeFromPodcastTask. The two providers are fixed at construction, either
 * directly or through create. Each injectMembers call asks both providers for values at that
 * moment, so the task receives whatever they return at injection time.
 */
package com.obrorix.player.radio.fm.ui.task;

import dagger.MembersInjector;

import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.PlaybackController;

import javax.inject.Provider;

public final class UnsubscribeFromPodcastTaskMembersInjector implements MembersInjector<UnsubscribeFromPodcastTask> {
    private final Provider<PlaylistStore> podcastManagerProvider;
    private final Provider<PlaybackController> playerProvider;

    public UnsubscribeFromPodcastTaskMembersInjector(Provider<PlaylistStore> podcastManagerProvider, Provider<PlaybackController> playerProvider) {
        // These null checks run only when the JVM has assertions enabled; otherwise a null
        // provider surfaces later as a NullPointerException from get().
        assert (podcastManagerProvider != null);
        this.podcastManagerProvider = podcastManagerProvider;
        assert (playerProvider != null);
        this.playerProvider = playerProvider;
    }

    public static MembersInjector<UnsubscribeFromPodcastTask> create(Provider<PlaylistStore> podcastManagerProvider, Provider<PlaybackController> playerProvider) {
        return new UnsubscribeFromPodcastTaskMembersInjector(podcastManagerProvider, playerProvider);
    }

    @Override
    public void injectMembers(UnsubscribeFromPodcastTask task) {
        if (task == null)
            throw new NullPointerException("Cannot inject members into a null reference");
        task.podcastManager = this.podcastManagerProvider.get();
        task.playbackManager = this.playerProvider.get();
    }
}
