/*
 * Dagger members injector that assigns four fields of an existing PlaybackService from providers
 * kept at construction. It calls get() on each provider anew for every injectMembers call.
 */
package com.obrorix.player.radio.fm.service;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.player.PlaybackController;
import au.com.cytera.events.EventBus;

public final class PlaybackServiceMembersInjector implements dagger.MembersInjector<PlaybackService> {
    private final javax.inject.Provider<PlaybackController> playerProvider;
    private final javax.inject.Provider<PlaybackControls> playbackHelperProvider;
    private final javax.inject.Provider<EventBus> eventBusProvider;
    private final javax.inject.Provider<Settings2> settingsProvider;

    public PlaybackServiceMembersInjector(javax.inject.Provider<PlaybackController> playerProvider, javax.inject.Provider<PlaybackControls> playbackHelperProvider, javax.inject.Provider<EventBus> eventBusProvider, javax.inject.Provider<Settings2> settingsProvider) {

        // The assert-based null checks fire only when assertions are enabled; otherwise a null
        // provider fails later inside injectMembers.
        assert playerProvider != null;
        this.playerProvider = playerProvider;
        assert playbackHelperProvider != null;
        this.playbackHelperProvider = playbackHelperProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
    }

    public static dagger.MembersInjector<PlaybackService> create(javax.inject.Provider<PlaybackController> playerProvider, javax.inject.Provider<PlaybackControls> playbackHelperProvider, javax.inject.Provider<EventBus> eventBusProvider, javax.inject.Provider<Settings2> settingsProvider) {
        return new com.obrorix.player.radio.fm.service.PlaybackServiceMembersInjector(playerProvider, playbackHelperProvider, eventBusProvider, settingsProvider);
    }

    @Override
    public void injectMembers(PlaybackService instance) {
        // Rejecting null first keeps any provider from being invoked for a target that cannot
        // receive the values.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.player = playerProvider.get();
        // Names differ from types here: mediaSession is filled with the PlaybackControls and
        // mediaButtonHandler with the EventBus. Renaming either a field or a provider must keep
        // this pairing.
        instance.mediaSession = playbackHelperProvider.get();
        instance.mediaButtonHandler = eventBusProvider.get();
        instance.settings = settingsProvider.get();
    }
}
