/*
 * Builds a new player on every call: a CastPlayer on the application context, or an ExoMediaPlayer
 * given the settings component and application. The get methods return the Player interface, while
 * the create methods expose the concrete types.
 */
package com.obrorix.player.radio.fm.player;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;

public class PlayerFactoryImpl implements PlayerFactory {

    private Settings2 component;
    private PocketcastsApplication application;

    public PlayerFactoryImpl(Settings2 component, PocketcastsApplication application) {
        this.component = component;
        this.application = application;
    }

    public CastPlayer createCastPlayer() {
        return new CastPlayer(application);
    }

    public ExoMediaPlayer createLocalPlayer() {
        return new ExoMediaPlayer(component, application);
    }

    @Override
    public Player getCastPlayer() {
        return createCastPlayer();
    }

    @Override
    public Player getLocalPlayer() {
        return createLocalPlayer();
    }
}
