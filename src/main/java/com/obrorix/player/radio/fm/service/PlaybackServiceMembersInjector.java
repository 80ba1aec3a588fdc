package com.obrorix.player.radio.fm.service;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.player.PlaybackController;
import au.com.cytera.events.EventBus;

/**
 * Fills the player, mediaSession, mediaButtonHandler and settings fields of a PlaybackService.
 */
public final class PlaybackServiceMembersInjector implements a.a_2<PlaybackService> {
    private final javax.a.a_2<PlaybackController> playerProvider;
    private final javax.a.a_2<PlaybackControls> playbackHelperProvider;
    private final javax.a.a_2<EventBus> eventBusProvider;
    private final javax.a.a_2<Settings2> settingsProvider;

    public PlaybackServiceMembersInjector(javax.a.a_2<PlaybackController> playerProvider, javax.a.a_2<PlaybackControls> playbackHelperProvider, javax.a.a_2<EventBus> eventBusProvider, javax.a.a_2<Settings2> settingsProvider) {

        // Asserts are skipped unless enabled, so a null provider only fails once a() reads it.
        assert playerProvider != null;
        this.playerProvider = playerProvider;
        assert playbackHelperProvider != null;
        this.playbackHelperProvider = playbackHelperProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
    }

    public static a.a_2<PlaybackService> create(javax.a.a_2<PlaybackController> playerProvider, javax.a.a_2<PlaybackControls> playbackHelperProvider, javax.a.a_2<EventBus> eventBusProvider, javax.a.a_2<Settings2> settingsProvider) {
        return new com.obrorix.player.radio.fm.service.PlaybackServiceMembersInjector(playerProvider, playbackHelperProvider, eventBusProvider, settingsProvider);
    }

    @Override
    public void a(PlaybackService instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.player = playerProvider.b();
        // mediaSession takes the PlaybackControls value and mediaButtonHandler takes the EventBus
        // value. Go by the field types, not their names, when pairing providers.
        instance.mediaSession = playbackHelperProvider.b();
        instance.mediaButtonHandler = eventBusProvider.b();
        instance.settings = settingsProvider.b();
    }
}
