package com.obrorix.player.radio.fm.chromecast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import com.braledor.android.gms.cast.framework.CastButtonFactory;
import com.braledor.android.gms.cast.framework.b_2;
import com.braledor.android.gms.cast.framework.d;
import com.braledor.android.gms.cast.framework.f;
import com.braledor.android.gms.cast.framework.g;
import com.braledor.android.gms.cast.framework.h;
import com.obrorix.player.radio.fm.R;

/**
 * The cast connection, through the shared cast context. While connected (listening) it follows the
 * cast sessions and, once a session has started or ended, tells its listener whether a cast device
 * is now connected (onShown) or not (onHidden).
 */
public class CastListener implements CastController, h {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private boolean listening;

    public CastListener(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Also starts listening to the sessions.
     */
    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
        startListening();
    }

    /**
     * The session manager, to which screens add their own session listeners.
     */
    @Override
    public g getButton() {
        return b_2.a(context).b();
    }

    @Override
    public boolean isConnected() {
        d session = getButton().b();
        return session != null && session.e();
    }

    /**
     * What the playback notification shows while casting; null when not connected.
     */
    @Override
    public String getTitle() {
        return isConnected() ? "Cast device" : null;
    }

    @Override
    public void startListening() {
        if (!listening) {
            getButton().a(this);
            listening = true;
        }
    }

    @Override
    public void stopListening() {
        if (listening) {
            getButton().b(this);
            listening = false;
        }
    }

    /**
     * Adds the cast item to a screen's menu once. It shows while a cast device is found, and a tap
     * connects one or disconnects it (the media route button).
     */
    @Override
    public void setupMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.media_route_menu_item);
        if (item == null) {
            item = menu.add(Menu.NONE, R.id.media_route_menu_item, Menu.NONE, "Cast");
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        CastButtonFactory.setUpMediaRouteButton(context, menu, R.id.media_route_menu_item);
    }

    void onCastReady() {
        if (listener == null) {
            return;
        }
        if (isConnected()) {
            listener.onShown();
        } else {
            listener.onHidden();
        }
    }

    private void onSessionChanged() {
        handler.post(CastRunnable.create(this));
    }

    @Override
    public void a(f session) {
    }

    @Override
    public void a(f session, String sessionId) {
        onSessionChanged();
    }

    @Override
    public void a(f session, int error) {
    }

    @Override
    public void b(f session) {
    }

    @Override
    public void b(f session, int error) {
        onSessionChanged();
    }

    @Override
    public void b(f session, String sessionId) {
    }

    @Override
    public void a(f session, boolean wasSuspended) {
        onSessionChanged();
    }

    @Override
    public void c(f session, int error) {
    }

    @Override
    public void d(f session, int reason) {
        onSessionChanged();
    }
}
