package com.obrorix.player.radio.fm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;

import javax.inject.Provider;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Test support: the objects the app's own component hands out, the main looper, and the stub
 * server with the app's server setting pointed at it. Every test's app is a
 * TestPocketcastsApplication, which keeps what one test leaves running from reaching the next.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static PocketcastsApplication app() {
        return (PocketcastsApplication) RuntimeEnvironment.getApplication();
    }

    /** The instance the app's component provides for this type (the same one the app injects). */
    public static <T> T get(Class<T> type) {
        Object component = app().getAppComponent();
        try {
            for (Field field : component.getClass().getDeclaredFields()) {
                if (Provider.class.isAssignableFrom(field.getType()) && field.getGenericType() instanceof ParameterizedType
                        && ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0] == type) {
                    field.setAccessible(true);
                    return type.cast(((Provider<?>) field.get(component)).get());
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        throw new IllegalArgumentException("the component provides no " + type.getName());
    }

    /** Runs what is posted to the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    public static void idleUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A JUnit rule: the stub server runs for the test, and the app's server setting points at it. */
    public static class StubServerRule extends ExternalResource {
        private StubServer server;

        @Override
        protected void before() throws Throwable {
            server = StubServer.start();
            PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("serverUrl", server.url()).commit();
        }

        @Override
        protected void after() {
            server.stop();
        }

        public String url() {
            return server.url();
        }
    }
}
