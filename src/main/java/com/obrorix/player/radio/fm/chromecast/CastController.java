/*
 * Declares what a controller offers: a g through getButton, connection state, a title, start and
 * stop of listening, Menu setup, and onShown and onHidden calls to a Listener.
 */
package com.obrorix.player.radio.fm.chromecast;

import android.view.Menu;

import com.braledor.android.gms.cast.framework.g;

public interface CastController {
    interface Listener {
        void onShown();
        void onHidden();
    }

    void setListener(Listener listener);
    g getButton();

    boolean isConnected();

    String getTitle();

    void startListening();
    void stopListening();

    void setupMenu(Menu menu);
}
