// Stand-in for Google Play services' CastButtonFactory (the library is not served here). The real one
// turns a menu item into the media route button, which shows while a cast device is found and opens
// the route chooser. Here the one stand-in device is always found, and a tap stands for the chooser,
// shortened: it connects the stand-in device when no session is on and ends the session when one is.
package com.braledor.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    /** setUpMediaRouteButton */
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        final g sessions = b_2.a(context).b();
        MenuItem item = menu.findItem(menuResourceId);
        item.setVisible(true);
        item.setOnMenuItemClickListener(tapped -> {
            if (sessions.b() == null) {
                sessions.startSession();
            } else {
                sessions.endSession();
            }
            return true;
        });
        return item;
    }
}
