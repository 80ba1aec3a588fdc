/*
 * Starts the app on demand rather than checking anything: it runs the stub server, points the
 * app's "serverUrl" preference at it, opens the launcher activity (or the one named by the
 * "activity" system property), prints every visible text on screen and, when the "shot" property
 * is set, saves a PNG of the window. The only test, start, drives this in that order, and dump
 * walks the view tree for the text listing.
 */
package com.obrorix.player.radio.fm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * "Start the app": mvn -q test -Dtest=Launch
 *   optional: -Dshot=/tmp/screen.png (PNG of the screen), -Dactivity=com.obrorix.player.radio.fm.ui.settings.SettingsActivity
 * Not matched by surefire's default includes, so a plain `mvn test` does not run it.
 * The stub server (stubs/server) runs on 127.0.0.1 and the app's server setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    @Test
    public void start() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The server must be running and the preference written before any activity is created, so
        // that the first requests the screen makes already go to the stub server's URL.
        StubServer server = StubServer.start();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("serverUrl", server.url()).commit();
        String wanted = System.getProperty("activity", "");
        // An empty "activity" property means the manifest's launcher activity; otherwise the named
        // class is opened directly, so it must be an activity declared in this app.
        Intent launch = wanted.isEmpty()
                ? ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())
                : new Intent().setClassName(ctx, wanted);
        // getLaunchIntentForPackage returns null when no activity has the launcher category, and
        // the class lookup below would then fail with a less clear error.
        if (launch == null) throw new AssertionError("no launcher activity in the manifest");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and visible, so it
        // has a window with a laid-out decor view before the text dump and the screenshot.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Work the screen posted to the main looper while starting, such as loaded lists, runs
        // here, so the dump shows the screen after that work.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("=== " + cls.getName() + " — texts on screen ===");
        dump(activity.getWindow().getDecorView());

        String shot = System.getProperty("shot");
        if (shot != null && !shot.isEmpty()) {
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, which comes from the
            // w360dp-h640dp-xhdpi qualifiers (360 by 640 dp at 2x, so 720 by 1280 pixels).
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            File f = new File(shot).getAbsoluteFile();
            // The parent folders of the given path are made first so that a path in a new
            // directory still opens.
            f.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, os); }
            System.out.println("=== screenshot: " + f + " ===");
        }
        server.stop();
    }

    /**
     * Depth-first walk in child order. A view that is not VISIBLE ends the walk for its whole
     * subtree, so text inside hidden containers is not printed, and empty texts are skipped.
     */
    private static void dump(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) System.out.println(t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i));
        }
    }
}
