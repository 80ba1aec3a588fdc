/*
 * Exposes the application held by an ApplicationHolder as a factory. Each get() reads the holder's
 * current value through provideApplication, which throws NullPointerException with the given
 * message when that value is null.
 */
package com.obrorix.player.radio.fm.di;

import com.obrorix.player.radio.fm.PocketcastsApplication;

public final class ApplicationProvider implements dagger.internal.Factory {
    private final ApplicationHolder holder;

    @Override
    public Object get() {
        return provideApplication();
    }

    public ApplicationProvider(ApplicationHolder holder) {
        assert holder != null;
        this.holder = holder;
    }

    public PocketcastsApplication provideApplication() {
        return dagger.internal.Preconditions.checkNotNull(holder.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<PocketcastsApplication> create(ApplicationHolder holder) {
        return new ApplicationProvider(holder);
    }
}
