/*
 * Runs MainActivity and the RefreshPodcastsTask service under Robolectric. It checks that a
 * refused licence check shows the licence dialog and that each of its three buttons acts: positive
 * opens a store page, negative starts a new refresh, and neutral opens an email chooser.
 * refreshRefused runs one refresh until the service stops itself and returns the dialog that
 * refresh showed. The test calls it three times in a row on the same activity, and close tears
 * that activity down afterwards.
 */
package au.com.cytera.license;

import static com.obrorix.player.radio.fm.AppTestSupport.app;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.obrorix.player.radio.fm.server.RefreshPodcastsTask;
import com.obrorix.player.radio.fm.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LicenseDialogTest {
    private ActivityController<MainActivity> main;

    @After
    public void close() {
        main.pause().stop().destroy();
    }

    /** Runs a refresh; the licence stand-in refuses it, and the main screen shows the licence dialog. */
    private static AlertDialog refreshRefused(Intent refresh) {
        // Keeps the dialog that was latest before this refresh, which is null on the first call,
        // so the wait below only ends on a newly shown dialog.
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Runs the service with start flags 0 and start id 1.
        ServiceController<RefreshPodcastsTask> task = Robolectric.buildService(RefreshPodcastsTask.class, refresh).create().startCommand(0, 1);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // the service goes on (a refresh this soon after the last one fails after 500 ms)
        idleUntil(() -> shadowOf(task.get()).isStoppedBySelf());
        task.destroy();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unable to validate license", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void aRefusedLicenceShowsTheDialogAndItsButtonsAct() {
        // Written with commit before setup so the value is in place when the activity starts.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("last_main_screen", "1").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup();

        // Positive button: the next activity the main screen starts must carry the app's store
        // details page as its data.
        refreshRefused(new Intent(app(), RefreshPodcastsTask.class)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("market://details?id=com.obrorix.player.radio.fm", store.getDataString());

        refreshRefused(new Intent(app(), RefreshPodcastsTask.class)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // getNextStartedService hands back started services one at a time in order. The loop skips
        // other services until it reaches the refresh task, and that intent drives the third
        // refusal.
        Intent retry = shadowOf(app()).getNextStartedService();
        while (!RefreshPodcastsTask.class.getName().equals(retry.getComponent().getClassName())) {
            retry = shadowOf(app()).getNextStartedService();
        }

        refreshRefused(retry).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        // The neutral button starts a chooser, so the email intent is read from the chooser's
        // EXTRA_INTENT.
        Intent email = shadowOf(main.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).contains("license"));
    }
}
