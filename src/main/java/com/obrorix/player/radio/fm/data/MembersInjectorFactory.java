/*
 * Dagger members injector for EpisodeManager. Each injectMembers call sets the instance's settings
 * field from provider.get(), and a null instance throws NullPointerException rather than being
 * skipped.
 */
package com.obrorix.player.radio.fm.data;

import com.obrorix.player.radio.fm.Settings2;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MembersInjectorFactory implements MembersInjector<EpisodeManager> {
    private final Provider<Settings2> provider;

    public MembersInjectorFactory(Provider<Settings2> provider) {
        // Java assertions run only when they are enabled, so this line may not reject a null
        // provider.
        assert provider != null;
        this.provider = provider;
    }

    public static MembersInjector<EpisodeManager> create(Provider<Settings2> provider) {
        return new MembersInjectorFactory(provider);
    }

    @Override
    public void injectMembers(EpisodeManager instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.settings = this.provider.get();
        }
    }

}
