/*
 * Checks how LoginActivity presents the sign-in service's answers, using the stub server from
 * StubServerRule. Before each test an account is created directly through PodcastServer and a
 * fresh login screen is built. The tests fill in the form through submit. They read the replies
 * either from a MaterialDialog, found by its title through dialog, or from the password field's
 * error.
 */
package com.obrorix.player.radio.fm.ui.sync;

import static com.obrorix.player.radio.fm.AppTestSupport.app;
import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.server.ResultCallback;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The sign-in service's answers as the login screen shows them. (A successful sign-in or sign-up
 * cannot finish: the credentials store's cipher names are hidden in AppPreferences.)
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    private LoginActivity login;

    @Before
    public void createAccountAndOpenSignIn() throws Exception {
        // The callback overrides nothing, so nothing here waits on it; the FutureTask is awaited
        // instead.
        FutureTask<Object> signUp = new FutureTask<>(() -> get(PodcastServer.class).signUp("ann@example.org", "secret1", app(), new ResultCallback<String>() {
        }));
        // signUp runs on its own thread while the get below blocks for at most ten seconds,
        // throwing TimeoutException if the call has not returned, so each test starts with the
        // account in place.
        new Thread(signUp).start();
        signUp.get(10, TimeUnit.SECONDS);
        login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
    }

    @Test
    public void aPasswordResetIsSentForAKnownAccountOnly() {
        login.findViewById(R.id.forgotten_password).performClick();
        // The forgotten-password mode needs only the email, so the password is left empty.
        submit("ann@example.org", "");
        assertEquals("Reset password instructions have been sent to your email.", dialog("Success"));
        assertEquals("Sign In", login.getTitle()); // back to signing in

        login.findViewById(R.id.forgotten_password).performClick();
        // An email that was never signed up must get the failure dialog instead.
        submit("bob@example.org", "");
        assertEquals("Unable to email you a new password. Please try again later.", dialog("Sorry ;("));
    }

    @Test
    public void aWrongPasswordIsMarkedOnItsField() {
        submit("ann@example.org", "secret2");
        TextInputLayout password = login.findViewById(R.id.password_layout);
        idleUntil(() -> password.getError() != null && password.getError().length() > 0);
        assertEquals(login.getString(R.string.error_incorrect_password), password.getError());
        // A rejected sign-in must leave no sync email stored.
        assertNull(get(Settings2.class).getSyncEmail());
    }

    private void submit(String email, String password) {
        ((TextInputLayout) login.findViewById(R.id.email_layout)).getEditText().setText(email);
        ((TextInputLayout) login.findViewById(R.id.password_layout)).getEditText().setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
    }

    /** The text of the dialog with this title, once it shows. */
    private static String dialog(String title) {
        // Waits until the latest dialog is a showing MaterialDialog with the wanted title, since
        // an earlier dialog can still be the latest one while the reply is pending.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(String.valueOf(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText())));
        return String.valueOf(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText());
    }
}
