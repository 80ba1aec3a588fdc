/*
 * Fills a NavigationFragment's six injected fields from javax.inject providers. create builds an
 * instance holding one provider per field. injectMembers, reached through the application
 * component when the fragment attaches, calls get on each provider and assigns the result.
 * playlistManager receives the PodcastStore provider's value and podcastManager the
 * PlaylistStore's, so parameter order matters when wiring.
 */
package com.obrorix.player.radio.fm.ui.navigation;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.PlaybackController;

import au.com.cytera.events.EventBus;

public final class NavigationFragment_MembersInjector implements dagger.MembersInjector<NavigationFragment> {
    private final javax.inject.Provider<PodcastStore> playlistManagerProvider;
    private final javax.inject.Provider<PlaylistStore> podcastManagerProvider;
    private final javax.inject.Provider<EpisodeStore> episodeManagerProvider;
    private final javax.inject.Provider<Settings2> settingsProvider;
    private final javax.inject.Provider<PlaybackController> playbackManagerProvider;
    private final javax.inject.Provider<EventBus> broadcastManagerProvider;

    /**
     * The asserts run only when assertions are enabled; otherwise a null provider is stored and
     * fails with NullPointerException at injection time.
     */
    public NavigationFragment_MembersInjector(javax.inject.Provider<PodcastStore> playlistManagerProvider, javax.inject.Provider<PlaylistStore> podcastManagerProvider, javax.inject.Provider<EpisodeStore> episodeManagerProvider, javax.inject.Provider<Settings2> settingsProvider, javax.inject.Provider<PlaybackController> playbackManagerProvider, javax.inject.Provider<EventBus> broadcastManagerProvider) {
        assert playlistManagerProvider != null;
        this.playlistManagerProvider = playlistManagerProvider;
        assert podcastManagerProvider != null;
        this.podcastManagerProvider = podcastManagerProvider;
        assert episodeManagerProvider != null;
        this.episodeManagerProvider = episodeManagerProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert playbackManagerProvider != null;
        this.playbackManagerProvider = playbackManagerProvider;
        assert broadcastManagerProvider != null;
        this.broadcastManagerProvider = broadcastManagerProvider;
    }

    /**
     * Static factory that only forwards its arguments, in the same order, to the constructor.
     */
    public static dagger.MembersInjector<NavigationFragment> create(javax.inject.Provider<PodcastStore> playlistManagerProvider, javax.inject.Provider<PlaylistStore> podcastManagerProvider, javax.inject.Provider<EpisodeStore> episodeManagerProvider, javax.inject.Provider<Settings2> settingsProvider, javax.inject.Provider<PlaybackController> playbackManagerProvider, javax.inject.Provider<EventBus> broadcastManagerProvider) {
        return new NavigationFragment_MembersInjector(playlistManagerProvider, podcastManagerProvider, episodeManagerProvider, settingsProvider, playbackManagerProvider, broadcastManagerProvider);
    }

    @Override
    public void injectMembers(NavigationFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.playlistManager = this.playlistManagerProvider.get();
        instance.podcastManager = this.podcastManagerProvider.get();
        instance.episodeManager = this.episodeManagerProvider.get();
        instance.settings = this.settingsProvider.get();
        instance.playbackManager = this.playbackManagerProvider.get();
        instance.broadcastManager = this.broadcastManagerProvider.get();
    }
}
