/*
 * Drives one form that signs in to a sync account, creates one, or asks for a password-reset
 * email, chosen by the mode field. The launching intent's boolean extra picks sign-in (true or
 * absent) or create-account; reset mode is reached only from the forgotten-password link, and Back
 * leaves it for sign-in. attemptSubmit validates the fields, then calls signIn, createAccount or
 * resetPassword, each of which shows the progress view and keeps the server Call in pendingCall.
 * The callbacks clear pendingCall and hide progress; sign-in or sign-up success saves the
 * credentials and finishes. onDestroy cancels any outstanding call and sets destroyed so the error
 * callbacks return early.
 */
package com.obrorix.player.radio.fm.ui.sync;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import au.com.cytera.util.StringUtils;
import au.com.cytera.common.ui.UiUtil;
import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.util.TypeLogger;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.server.ResultCallback;
import okhttp3.Call;

public class LoginActivity extends AppCompatActivity {

	/**
	 * Intent extra key; SyncSetupFragment puts a boolean under the same literal string, true for
	 * sign-in and false for sign-up.
	 */
	private static final String MODE = "com.obrorix.player.radio.fm.extra.LOGIN";
	private static final int MODE_LOGIN = 0;
	private static final int MODE_CREATE = 1;
	private static final int MODE_RESET_PASSWORD = 2;

	private TextInputLayout emailLayout;
	private TextInputLayout passwordLayout;
	private Button signInButton;
	private View loginForm;
	private View loginStatus;
	private TextView loginStatusMessage;
	private TextView messageView;
	private CheckBox passwordCheckbox;
	private View passwordSection;
	private MenuItem optionsItem;
	private Menu optionsMenu;

	PodcastServer syncServer;
	PlaylistStore syncAccountManager;
	Settings2 settings;

	/**
	 * Server request in flight; while non-null, attemptSubmit ignores further submits, and
	 * onDestroy cancels it.
	 */
	private Call pendingCall = null;
	/**
	 * Set in onDestroy so error callbacks that arrive later skip touching views and showing
	 * dialogs.
	 */
	private boolean destroyed = false;
	/**
	 * Holds one of the MODE_ constants; it drives the title, button text, password validation and
	 * which server request is sent.
	 */
	private int mode = 0;
	/**
	 * Captured from the form on each submit, then reused by onLoginSuccess when saving
	 * credentials.
	 */
	private String email = "";
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView so the inflated views
		// pick it up.
		setTheme(R.style.ThemeLight);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		((PocketcastsApplication) getApplication()).getComponent().inject(this);

		Intent intent = getIntent();
		// A missing extra defaults to true, so the form opens in sign-in mode; only an explicit
		// false gives create-account.
		boolean openLogin = intent.getBooleanExtra(MODE, true);
		mode = openLogin ? MODE_LOGIN : MODE_CREATE;

		// initToolbar passes settings to UiUtil, so it relies on the injection done just above.
		initToolbar();

		messageView = findViewById(R.id.message);

		// Set up the login form.
		emailLayout = findViewById(R.id.email_layout);
		EditText emailField = emailLayout.getEditText();
		// IME_ACTION_NEXT moves to the next field, and the no-extract and no-fullscreen flags keep
		// the form visible instead of a full-screen keyboard editor.
		emailField.setImeOptions(emailField.getImeOptions() | EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
		emailField.setText(email);

		passwordLayout = findViewById(R.id.password_layout);
		final EditText passwordField = passwordLayout.getEditText();
		passwordField.setImeOptions(passwordField.getImeOptions() | EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
		// Password input types switch the field to a monospace face, so the default typeface is
		// put back each time the type changes.
		passwordField.setTypeface(Typeface.DEFAULT);
		passwordField.setTransformationMethod(new PasswordTransformationMethod());
		passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				// R.id.login is the custom keyboard action, and IME_NULL is what a hardware Enter
				// key sends; both submit the form, and returning true consumes the event.
				if (id == R.id.login || id == EditorInfo.IME_NULL) {
					attemptSubmit();
					return true;
				}
				return false;
			}
		});

		loginForm = findViewById(R.id.login_form);
		loginStatus = findViewById(R.id.login_status);
		loginStatusMessage = findViewById(R.id.login_status_message);

		signInButton = findViewById(R.id.sign_in_button);
		signInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				attemptSubmit();
			}
		});

		passwordCheckbox = findViewById(R.id.password_checkbox);
		// The password starts masked; the checkbox below switches between masked and visible.
		passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordField.setTypeface(Typeface.DEFAULT);
		passwordCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Changing the input type resets the typeface and the cursor, so both are restored
				// and the cursor put at the end of the text.
				passwordField.setTypeface(Typeface.DEFAULT);
				passwordField.setSelection(passwordField.getText().length());
			}
		});

		View forgottenPassword = findViewById(R.id.forgotten_password);
		// At this point mode is only LOGIN or CREATE, so the link is shown.
		forgottenPassword.setVisibility(mode == MODE_RESET_PASSWORD ? View.GONE : View.VISIBLE);
		forgottenPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPasswordResetMode();
			}
		});

		passwordSection = findViewById(R.id.password_section);

		// Applies title, button text and section visibility for the starting mode.
		setMode(mode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TypeLogger.logClassName(this);
	}

	@Override
	protected void onDestroy() {
		// Set before cancelling so any callback arriving for the cancelled call sees the flag.
		destroyed = true;
		if (pendingCall != null) {
			pendingCall.cancel();
			pendingCall = null;
		}
		super.onDestroy();
	}

	private void initToolbar() {
		setTitle(getModeTitle());

		UiUtil.setupToolbar(settings, this);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * An unrecognised mode yields an empty title.
	 */
	private String getModeTitle() {
		String title = "";
		switch (mode) {
			case MODE_LOGIN: {
				title = "Sign In";
				break;
			}
			case MODE_CREATE: {
				title = "Create Account";
				break;
			}
			case MODE_RESET_PASSWORD: {
				title = "Forgotten Password";
				break;
			}
		}

		return title;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Cleared first so repeated calls do not add duplicate items.
		menu.clear();
		getMenuInflater().inflate(R.menu.activity_login, menu);

		optionsMenu = menu;
		optionsItem = optionsMenu.findItem(R.id.options);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * setMode runs first because it clears the message and re-shows the password section and
	 * checkbox; the lines after it then set the reset-specific state.
	 */
	private void showPasswordResetMode() {
		setMode(MODE_RESET_PASSWORD);

		messageView.setText("Instructions to reset your password will be emailed to you.");
		messageView.setVisibility(View.VISIBLE);
		passwordSection.setVisibility(View.GONE);
		passwordCheckbox.setVisibility(View.GONE);
	}

	/**
	 * Shared reset of the form for a mode: hides progress, shows the password section and
	 * checkbox, clears the message, sets the button label. If an email is already typed, focus
	 * moves to the password field.
	 */
	private void setMode(int mode) {
		this.mode = mode;

		setTitle(getModeTitle());

		showProgress(false);
		passwordSection.setVisibility(View.VISIBLE);
		passwordCheckbox.setVisibility(View.VISIBLE);

		messageView.setText("");
		messageView.setVisibility(View.GONE);
		if (this.mode == MODE_LOGIN) {
			signInButton.setText("SIGN IN");
		} else if (this.mode == MODE_CREATE) {
			signInButton.setText("CREATE ACCOUNT");
		} else if (this.mode == MODE_RESET_PASSWORD) {
			signInButton.setText("SEND");
		}

		if (emailLayout.getEditText().getText().length() > 0) {
			passwordLayout.getEditText().requestFocus();
		}
	}

	@Override
	public void onBackPressed() {
		// Back in reset mode returns to sign-in instead of closing the screen.
		if (mode == MODE_RESET_PASSWORD) {
			setMode(MODE_LOGIN);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Attempts to sign in or register the account specified by the login form.
	 * If there are form errors (invalid email, missing fields, etc.), the
	 * errors are presented and no actual login attempt is made.
	 */
	public void attemptSubmit() {
		// Blocks a second submit, for example a double tap, while a request is still running.
		if (pendingCall != null) {
			return;
		}

		EditText emailText = emailLayout.getEditText();
		EditText passwordText = passwordLayout.getEditText();

		// Store values at the time of the login attempt.

		email = emailText.getText().toString();
		password = passwordText.getText().toString();

		boolean cancel = false;
		View focusView = null;

		String passwordError = "";
		// Check for a valid password, unless a password reset is requested.
		if (mode != MODE_RESET_PASSWORD) {
			if (TextUtils.isEmpty(password)) {
				passwordError = getString(R.string.error_field_required);
				focusView = passwordText;
				cancel = true;
			} else if (password.length() < 4) {
				passwordError = getString(R.string.error_invalid_password);
				focusView = passwordText;
				cancel = true;
			}
		}

		String emailError = "";
		// Check for a valid email address.
		if (TextUtils.isEmpty(email)) {
			emailError = getString(R.string.error_field_required);
			focusView = emailText;
			cancel = true;
		} else if (!email.contains("@")) {
			emailError = getString(R.string.error_invalid_email);
			focusView = emailText;
			cancel = true;
		}

		// An empty error string clears any error left on the field by an earlier attempt.
		emailLayout.setError(StringUtils.isNotBlank(emailError) ? emailError : "");
		passwordLayout.setError(StringUtils.isNotBlank(passwordError) ? passwordError : "");

		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else {
			if (this.mode == MODE_LOGIN) {
				signIn();
			} else if (this.mode == MODE_CREATE) {
				createAccount();
			} else if (this.mode == MODE_RESET_PASSWORD) {
				resetPassword();
			}
		}
	}

	private void resetPassword() {
		loginStatusMessage.setText(R.string.forgotten_password_progress);
		showProgress(true);

		// The Call is kept so a repeat submit is blocked and onDestroy can cancel it.
		pendingCall = syncServer.sendPasswordReset(email, this, new ResultCallback<String>() {
			@Override
			public void onSuccess(String result) {
				onResetSuccess("Reset password instructions have been sent to your email.");
			}
			@Override
			public void onError(int code, String error) {
				onResetError();
			}
		});
	}

	private void createAccount() {
		loginStatusMessage.setText(R.string.register_progress_signing_in);
		showProgress(true);

		pendingCall = syncServer.signUp(email, password, this, new ResultCallback<String>() {
			@Override
			public void onSuccess(String uuid) {
				onLoginSuccess(false);
			}
			@Override
			public void onError(int code, String message) {
				// The server's message is passed through here, while signIn replaces it with fixed
				// text.
				onLoginError(code, message);
			}
		});
	}

	private void signIn() {
		loginStatusMessage.setText(R.string.login_progress_signing_in);
		showProgress(true);

		pendingCall = syncServer.signIn(email, password, this, new ResultCallback<String>() {
			@Override
			public void onSuccess(String result) {
				onLoginSuccess(true);
			}
			@Override
			public void onError(int code, String error) {
				// The server's text is dropped; the fixed message is shown unless the code is 2.
				onLoginError(code, "Unable to login to your sync account, sorry. Please try again later.");
			}
		});
	}

	protected void onLoginError(int errorCode, String message) {
		if (destroyed) {
			return;
		}
		pendingCall = null;
		showProgress(false);

		// Error code 2 means the password was wrong
		if (errorCode == 2) {
			// Code 2 is shown on the password field with focus instead of as a dialog.
			EditText passwordText = passwordLayout.getEditText();
			passwordLayout.setError(getString(R.string.error_incorrect_password));
			passwordText.requestFocus();
		} else {
			// A blank message falls back to the generic text.
			UiUtil.showDialog(this, "Oops", StringUtils.isBlank(message) ? "Sorry unfortunately that didn't work. Please try again later." : message, null);
		}
	}

	protected void onResetError() {
		if (destroyed) {
			return;
		}
		pendingCall = null;
		showProgress(false);

		UiUtil.showDialog(this, "Sorry ;(", "Unable to email you a new password. Please try again later.", null);
	}

	protected void onLoginSuccess(boolean isLogin) {
		pendingCall = null;
		showProgress(false);
		// The stored token is cleared before the new email and password are saved, then playlists
		// are cleared and the store closed before the screen finishes.
		settings.setSyncToken(null);
		settings.setSyncCredentials(email, password);
		syncAccountManager.clearPlaylists();
		syncAccountManager.close();
		finish();
	}

	protected void onResetSuccess(String message) {
		pendingCall = null;
		showProgress(false);
		// Returns to sign-in with the email still filled in, so setMode moves focus to the
		// password field.
		setMode(MODE_LOGIN);

		UiUtil.showDialog(this, "Success", message, null);
	}

	/**
	 * Shows or hides the progress UI.
	 */
	private void showProgress(boolean show) {
		// Only the status view is toggled; the form itself stays visible underneath.
		loginStatus.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
