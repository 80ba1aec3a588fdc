/*
 * Keeps the application passed at construction and returns it unchanged, null included, from a
 * package-private getter that ApplicationProvider reads.
 */
package com.obrorix.player.radio.fm.di;

import com.obrorix.player.radio.fm.PocketcastsApplication;

public class ApplicationHolder {
    PocketcastsApplication application;

    public ApplicationHolder(PocketcastsApplication application) {
        this.application = application;
    }

    PocketcastsApplication getApplication() {
        return application;
    }
}
