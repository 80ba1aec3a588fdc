/*
 * A Dagger members injector that fills the episodeStore and eventBus fields of an
 * UpdateEpisodesFileDetails from two providers. create is a static factory equal to calling the
 * constructor. The providers are read on each injectMembers call, not at construction, so each
 * injection gets whatever its provider yields at that moment.
 */
package com.obrorix.player.radio.fm.server.download;

import au.com.cytera.events.EventBus;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class UpdateEpisodesFileDetailsInjector implements MembersInjector<UpdateEpisodesFileDetails> {
    private final Provider<EpisodeStore> episodeManagerProvider;
    private final Provider<EventBus> analyticsProvider;

    public UpdateEpisodesFileDetailsInjector(Provider<EpisodeStore> episodeManagerProvider, Provider<EventBus> analyticsProvider) {
        // assert checks run only when assertions are enabled, which is off by default, so a null
        // provider usually surfaces later, inside injectMembers.
        assert episodeManagerProvider != null;
        this.episodeManagerProvider = episodeManagerProvider;
        assert analyticsProvider != null;
        this.analyticsProvider = analyticsProvider;
    }

    public static MembersInjector<UpdateEpisodesFileDetails> create(Provider<EpisodeStore> episodeManagerProvider, Provider<EventBus> analyticsProvider) {
        return new UpdateEpisodesFileDetailsInjector(episodeManagerProvider, analyticsProvider);
    }

    @Override
    public void injectMembers(UpdateEpisodesFileDetails instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.episodeStore = this.episodeManagerProvider.get();
        instance.eventBus = this.analyticsProvider.get();
    }
}
