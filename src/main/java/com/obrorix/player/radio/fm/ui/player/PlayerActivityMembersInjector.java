/*
 * Fills eight injected fields of a PlayerFragment from Dagger providers. The constructor, wrapped
 * by create, stores the providers once, and each injectMembers call pulls one value from every
 * provider and assigns it straight to a field of the fragment. A fragment gets nothing until
 * injectMembers has run, so it must be called before any code reads those fields.
 */
package com.obrorix.player.radio.fm.ui.player;

import au.com.cytera.events.EventBus;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.chromecast.CastController;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.ListeningStats;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayerActivityMembersInjector implements MembersInjector<PlayerFragment> {
    /**
     * Each provider feeds exactly one fragment field, and its type, not its name, decides which:
     * ListeningStats goes to settingsManager, ColorManager to artworkHelper, Settings2 to
     * userPreferences, PlaybackController to playbackService, PlaylistStore to podcastManager, and
     * EventBus to eventBus.
     */
    private final Provider<ListeningStats> podcastManagerProvider;
    private final Provider<ColorManager> themeProvider;
    private final Provider<Settings2> settingsProvider;
    private final Provider<PlaybackController> playerProvider;
    private final Provider<EpisodeStore> episodeManagerProvider;
    private final Provider<PlaylistStore> subscriptionManagerProvider;
    private final Provider<EventBus> analyticsProvider;
    private final Provider<CastController> castManagerProvider;

    public PlayerActivityMembersInjector(
            Provider<ListeningStats> podcastManagerProvider,
            Provider<ColorManager> themeProvider,
            Provider<Settings2> settingsProvider,
            Provider<PlaybackController> playerProvider,
            Provider<EpisodeStore> episodeManagerProvider,
            Provider<PlaylistStore> subscriptionManagerProvider,
            Provider<EventBus> analyticsProvider,
            Provider<CastController> castManagerProvider) {
        // assert statements run only when assertions are enabled; otherwise a null provider is
        // stored and fails later with a NullPointerException at its get() in injectMembers.
        assert podcastManagerProvider != null;
        this.podcastManagerProvider = podcastManagerProvider;
        assert themeProvider != null;
        this.themeProvider = themeProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert playerProvider != null;
        this.playerProvider = playerProvider;
        assert episodeManagerProvider != null;
        this.episodeManagerProvider = episodeManagerProvider;
        assert subscriptionManagerProvider != null;
        this.subscriptionManagerProvider = subscriptionManagerProvider;
        assert analyticsProvider != null;
        this.analyticsProvider = analyticsProvider;
        assert castManagerProvider != null;
        this.castManagerProvider = castManagerProvider;
    }

    public static MembersInjector<PlayerFragment> create(
            Provider<ListeningStats> podcastManagerProvider,
            Provider<ColorManager> themeProvider,
            Provider<Settings2> settingsProvider,
            Provider<PlaybackController> playerProvider,
            Provider<EpisodeStore> episodeManagerProvider,
            Provider<PlaylistStore> subscriptionManagerProvider,
            Provider<EventBus> analyticsProvider,
            Provider<CastController> castManagerProvider) {
        return new PlayerActivityMembersInjector(
                podcastManagerProvider,
                themeProvider,
                settingsProvider,
                playerProvider,
                episodeManagerProvider,
                subscriptionManagerProvider,
                analyticsProvider,
                castManagerProvider);
    }

    @Override
    public void injectMembers(PlayerFragment instance) {
        // A null fragment is rejected up front with a clear message instead of failing at the
        // first field assignment.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each get is called once per injection; whether it returns a new or a shared object
        // depends on the provider's binding.
        instance.settingsManager = podcastManagerProvider.get();
        instance.artworkHelper = themeProvider.get();
        instance.userPreferences = settingsProvider.get();
        instance.playbackService = playerProvider.get();
        instance.episodeManager = episodeManagerProvider.get();
        instance.podcastManager = subscriptionManagerProvider.get();
        instance.eventBus = analyticsProvider.get();
        instance.castManager = castManagerProvider.get();
    }
}
