/*
 * Sets WearListener's playerManager and episodeManager from two providers kept since construction.
 * The providers are queried afresh on every injectMembers call. A null listener triggers a
 * NullPointerException before any field is written.
 */
package com.obrorix.player.radio.fm.wear;

import dagger.MembersInjector;

import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.player.PlaybackController;

import javax.inject.Provider;

public final class WearListenerMembersInjector implements MembersInjector<WearListener> {
    private final Provider<PlaybackController> playerProvider;
    private final Provider<EpisodeStore> episodeManagerProvider;

    public WearListenerMembersInjector(Provider<PlaybackController> playerProvider, Provider<EpisodeStore> episodeManagerProvider) {
        // The asserts catch null providers only when assertions are enabled at runtime; without
        // them a null provider fails at the first injectMembers call.
        assert (playerProvider != null);
        this.playerProvider = playerProvider;
        assert (episodeManagerProvider != null);
        this.episodeManagerProvider = episodeManagerProvider;
    }

    public static MembersInjector<WearListener> create(Provider<PlaybackController> playerProvider, Provider<EpisodeStore> episodeManagerProvider) {
        return new WearListenerMembersInjector(playerProvider, episodeManagerProvider);
    }

    @Override
    public void injectMembers(WearListener listener) {
        if (listener == null)
            throw new NullPointerException("Cannot inject members into a null reference");
        listener.playerManager = this.playerProvider.get();
        listener.episodeManager = this.episodeManagerProvider.get();
    }
}
