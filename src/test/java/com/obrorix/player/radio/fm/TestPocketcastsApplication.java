package com.obrorix.player.radio.fm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obrorix.player.radio.fm.player.PlaybackController;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * The application of every test: Robolectric takes "Test" + the manifest's application class
 * when the tests hold one. All tests share one process, so what one test's app leaves behind
 * would reach the next: each app gets fresh support library singletons, the player's timers end
 * with the test, and an ended app's timers start no service in a later test.
 */
public class TestPocketcastsApplication extends PocketcastsApplication implements TestLifecycleApplication {
    private boolean ended;

    @Override
    public void onCreate() {
        // the support libraries' process-wide singletons would keep what earlier tests' apps left:
        // the receivers on the LocalBroadcastManager (screens, watch sync, playback sync) would
        // still hear this app's events, and a new snackbar would queue behind an old one
        try {
            Constructor<LocalBroadcastManager> create = LocalBroadcastManager.class.getDeclaredConstructor(Context.class);
            create.setAccessible(true);
            reset(LocalBroadcastManager.class, "mInstance", create.newInstance(this));
            reset(Class.forName("android.support.design.widget.SnackbarManager"), "snackbarManager", null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }

    private static void reset(Class<?> type, String singleton, Object value) throws ReflectiveOperationException {
        Field instance = type.getDeclaredField(singleton);
        instance.setAccessible(true);
        instance.set(null, value);
    }

    /** A refresh timer of an ended test's screen or sync (3 s, 15 s) starts nothing later on. */
    @Override
    public ComponentName startService(Intent service) {
        return ended ? null : super.startService(service);
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        ended = true;
        // the progress, buffer and hibernate timers post to the main looper, which the next
        // test runs (they count listening time, save positions and send events there)
        PlaybackController player = AppTestSupport.get(PlaybackController.class);
        try {
            for (String stop : new String[] {"stopProgressTimer", "stopBufferTimer", "cancelHibernate"}) {
                Method timer = PlaybackController.class.getDeclaredMethod(stop);
                timer.setAccessible(true);
                timer.invoke(player);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
