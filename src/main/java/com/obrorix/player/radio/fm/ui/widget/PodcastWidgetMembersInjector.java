/*
 * Fills a PodcastWidget's playerWidgetUpdater and playbackController fields from two providers
 * fixed at construction. Nothing is cached here: each injectMembers call pulls current values from
 * both providers. A null widget is rejected with a NullPointerException before either provider is
 * touched.
 */
package com.obrorix.player.radio.fm.ui.widget;

import dagger.MembersInjector;

import com.obrorix.player.radio.fm.manager.PlayerWidgetUpdater;
import com.obrorix.player.radio.fm.player.PlaybackController;

import javax.inject.Provider;

public final class PodcastWidgetMembersInjector implements MembersInjector<PodcastWidget> {
    private final Provider<PlayerWidgetUpdater> managerProvider;
    private final Provider<PlaybackController> playerProvider;

    public PodcastWidgetMembersInjector(Provider<PlayerWidgetUpdater> managerProvider, Provider<PlaybackController> playerProvider) {
        assert (managerProvider != null);
        this.managerProvider = managerProvider;
        assert (playerProvider != null);
        this.playerProvider = playerProvider;
    }

    public static MembersInjector<PodcastWidget> create(Provider<PlayerWidgetUpdater> managerProvider, Provider<PlaybackController> playerProvider) {
        return new PodcastWidgetMembersInjector(managerProvider, playerProvider);
    }

    @Override
    public void injectMembers(PodcastWidget widget) {
        if (widget == null)
            throw new NullPointerException("Cannot inject members into a null reference");
        // One get() per provider per call, so injecting two widgets calls each provider twice.
        widget.playerWidgetUpdater = this.managerProvider.get();
        widget.playbackController = this.playerProvider.get();
    }
}
