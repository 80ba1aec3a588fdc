// Stand-in for a cast session with a device (Google Play services is not served here, and no cast
// device can be had). It is made only by the stand-in session manager's startSession, which the
// cast item's tap calls, so that the app's connect and disconnect code runs. Its media client keeps
// what it was asked to load, where and whether it plays, and reports each change to its listeners;
// nothing is played.
package com.braledor.android.gms.cast.framework;

import android.os.Handler;
import android.os.Looper;

import com.braledor.android.gms.cast.MediaInfo;
import com.braledor.android.gms.cast.framework.media.e;
import com.braledor.android.gms.common.api.PendingResult;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInSession extends d {
    private final MediaClient client = new MediaClient();
    boolean connected = true;

    @Override
    public e a() {
        return client;
    }

    @Override
    public boolean e() {
        return connected;
    }

    /** The media client: player states 1 idle, 2 playing, 3 paused, as the cast media status has them. */
    public static final class MediaClient extends e {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<a_2> listeners = new CopyOnWriteArrayList<>();
        private MediaInfo media;
        private long position;
        private int state = 1;

        @Override
        public PendingResult<b_2> a(MediaInfo mediaInfo, boolean autoplay, long playPosition, JSONObject customData) {
            media = mediaInfo;
            return change(autoplay ? 2 : 3, playPosition);
        }

        @Override
        public PendingResult<b_2> c() {
            return change(2, position);
        }

        @Override
        public PendingResult<b_2> b() {
            return change(3, position);
        }

        @Override
        public PendingResult<b_2> a(long position) {
            return change(state, position);
        }

        /** The result comes first; the device's status follows it. */
        private PendingResult<b_2> change(int newState, long newPosition) {
            state = newState;
            position = newPosition;
            handler.post(() -> handler.post(() -> {
                for (a_2 listener : listeners) {
                    listener.a();
                    listener.b();
                }
            }));
            return new PendingResult<b_2>(new b_2() {
            });
        }

        @Override
        public void a(a_2 listener) {
            listeners.add(listener);
        }

        @Override
        public void b(a_2 listener) {
            listeners.remove(listener);
        }

        @Override
        public long e() {
            return position;
        }

        @Override
        public long f() {
            return 0;
        }

        @Override
        public MediaInfo h() {
            return media;
        }

        @Override
        public int i() {
            return state;
        }

        @Override
        public int j() {
            return 0;
        }

        @Override
        public boolean l() {
            return state == 2;
        }

        @Override
        public boolean r() {
            return media != null;
        }
    }
}
