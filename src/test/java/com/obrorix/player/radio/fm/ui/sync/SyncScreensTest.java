/*
 * Exercises the sync setup, login and drawer screens against the stub server. The LOGIN extra
 * picks the login screen's mode: true opens sign-in and false opens account creation, and
 * SyncSetupActivity's two buttons are checked to pass each value. A second test walks through form
 * validation, a duplicate sign-up, a wrong password and a password reset, reading errors from the
 * TextInputLayouts and dialog text through texts. A third test dismisses the sync option in
 * MainActivity's drawer and checks the hidden flag in Settings2.
 */
package com.obrorix.player.radio.fm.ui.sync;

import static com.obrorix.player.radio.fm.AppTestSupport.app;
import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static com.obrorix.player.radio.fm.ui.settings.SettingsScreensTest.shownTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.server.ResultCallback;
import com.obrorix.player.radio.fm.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SyncScreensTest {
    @Rule public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    /**
     * Extra key that LoginActivity reads to choose between signing in and creating an account; the
     * setup test reads it back from the started intents.
     */
    private static final String LOGIN = "com.obrorix.player.radio.fm.extra.LOGIN";

    /**
     * Builds a login screen already taken through create, start and resume.
     */
    private static ActivityController<LoginActivity> login(boolean signIn) {
        return Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra(LOGIN, signIn)).setup();
    }

    /**
     * Fills both fields and taps the sign-in button, which the create-account mode also uses to
     * submit.
     */
    private static void submit(LoginActivity screen, String email, String password) {
        ((TextInputLayout) screen.findViewById(R.id.email_layout)).getEditText().setText(email);
        ((TextInputLayout) screen.findViewById(R.id.password_layout)).getEditText().setText(password);
        screen.findViewById(R.id.sign_in_button).performClick();
    }

    private static CharSequence passwordError(LoginActivity screen) {
        return ((TextInputLayout) screen.findViewById(R.id.password_layout)).getError();
    }

    @Test
    public void setupOpensSignInOrAccountCreationAndClosesOnceSignedIn() {
        ActivityController<SyncSetupActivity> setup = Robolectric.buildActivity(SyncSetupActivity.class).setup();
        setup.get().findViewById(R.id.button_login).performClick();
        // Each default passed to getBooleanExtra is the opposite of the expected value, so a
        // missing extra fails the check.
        assertTrue(shadowOf(setup.get()).getNextStartedActivityForResult().intent.getBooleanExtra(LOGIN, false));
        setup.get().findViewById(R.id.button_sign_up).performClick();
        assertFalse(shadowOf(setup.get()).getNextStartedActivityForResult().intent.getBooleanExtra(LOGIN, true));

        // A sync email in the secure preferences is what counts as signed in here; commit writes
        // it synchronously before the resume.
        app().getSharedPreferences("POCKETCASTS_SECURE", 0).edit().putString("syncEmail", "ann@example.org").commit(); // signed in
        // Pausing and resuming makes the screen check its state again, after which it must be
        // finishing.
        setup.pause().resume();
        assertTrue(setup.get().isFinishing());
        setup.stop().destroy();
    }

    @Test
    public void loginScreensCheckTheFormAndAnswerTheServer() {
        // The account is registered first so that the sign-up further down hits an existing email.
        boolean[] registered = new boolean[1];
        get(PodcastServer.class).signUp("ann@example.org", "secret", app(), new ResultCallback<String>() {
            @Override
            public void onResult(String uuid) {
                registered[0] = true;
            }
        });
        idleUntil(() -> registered[0]);

        ActivityController<LoginActivity> create = login(false);
        assertEquals("Create Account", shownTitle(create.get()));
        // The email lacks an at sign and the three-letter password is too short, so both field
        // errors show after one submit.
        submit(create.get(), "ann.example.org", "abc");
        assertEquals("This email address is invalid", ((TextInputLayout) create.get().findViewById(R.id.email_layout)).getError());
        assertEquals("This password is too short", passwordError(create.get()));
        submit(create.get(), "ann@example.org", "secret");
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("An account with this email already exists"));
        create.pause().stop().destroy();

        ActivityController<LoginActivity> signIn = login(true);
        assertEquals("Sign In", shownTitle(signIn.get()));
        submit(signIn.get(), "ann@example.org", "wrong");
        // The error arrives with the server's reply, so the test waits for a non-empty one.
        idleUntil(() -> passwordError(signIn.get()) != null && passwordError(signIn.get()).length() > 0);
        assertEquals("This password is incorrect", passwordError(signIn.get()));

        signIn.get().findViewById(R.id.forgotten_password).performClick();
        assertEquals("Forgotten Password", shownTitle(signIn.get()));
        submit(signIn.get(), "ann@example.org", "");
        // Once the reset request succeeds, the screen switches back to sign-in mode, and the
        // latest dialog then holds the confirmation.
        idleUntil(() -> "Sign In".equals(shownTitle(signIn.get())));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Reset password instructions have been sent to your email."));
        signIn.pause().stop().destroy();
    }

    /**
     * Collects the text of every TextView under a view depth-first in child order; a view that is
     * neither a TextView nor a ViewGroup adds nothing.
     */
    private static java.util.List<String> texts(View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void theDrawerHidesTheSyncSetup() {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("last_main_screen", "1").commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View sync = main.get().findViewById(R.id.sync_option);
        assertEquals(View.VISIBLE, sync.getVisibility());
        // The right image on the sync option asks for confirmation, and the dialog's positive
        // button confirms hiding it.
        sync.findViewById(R.id.right_image).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the hide reach both the view and the stored setting before they are checked.
        idle();
        assertEquals(View.GONE, sync.getVisibility());
        assertTrue(get(Settings2.class).isSyncSetupHidden());
        main.pause().stop().destroy();
    }
}
