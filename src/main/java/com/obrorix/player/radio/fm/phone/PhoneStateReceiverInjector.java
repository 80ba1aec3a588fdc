/*
 * Gives a phone-state receiver its event bus from a Dagger provider. The provider is kept at
 * construction, and each injectMembers call fetches one value from it.
 */
package com.obrorix.player.radio.fm.phone;

import au.com.cytera.events.EventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhoneStateReceiverInjector implements    MembersInjector<PhoneStateReceiver> {
    private final Provider<EventBus> eventHandlerProvider;

    public PhoneStateReceiverInjector(Provider<EventBus> eventHandlerProvider) {
        assert eventHandlerProvider != null;
        this.eventHandlerProvider = eventHandlerProvider;
    }

    public static MembersInjector<PhoneStateReceiver> create( Provider<EventBus> eventHandlerProvider) {
        return new PhoneStateReceiverInjector(eventHandlerProvider);
    }

    @Override
    public void injectMembers( PhoneStateReceiver instance) {
        // A null receiver fails at once, before the provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.eventHandler = eventHandlerProvider.get();
    }
}
