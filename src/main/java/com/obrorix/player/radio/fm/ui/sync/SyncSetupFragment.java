/*
 * Shows sign-in and sign-up buttons that open LoginActivity with a boolean extra, true for
 * sign-in. Each resume checks settings.isSignedIn: when signed in, a MainActivity host opens
 * podcasts and a SyncSetupActivity host finishes; otherwise the buttons and title are shown again.
 * settings is injected in onCreate, before onCreateView reads it through updateButtons.
 */
package com.obrorix.player.radio.fm.ui.sync;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.ui.MainActivity;

public class SyncSetupFragment extends Fragment {

    Settings2 settings;

    private View loginButton;
    private View signUpButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((PocketcastsApplication) getActivity().getApplicationContext()).getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sync_setup, container, false);

        // Listeners come from the static factories, which call back into the package-private click
        // methods below.
        loginButton = view.findViewById(R.id.button_login);
        loginButton.setOnClickListener(LoginClickListener.create(this));
        signUpButton = view.findViewById(R.id.button_sign_up);
        signUpButton.setOnClickListener(SignUpClickListener.create(this));
        updateButtons();

        return view;
    }

    void onLoginClick(View view) {
        startLoginActivity(true);
    }

    void onSignUpClick(View view) {
        startLoginActivity(false);
    }

    protected void startLoginActivity(boolean login) {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // The key has to match the private MODE constant in LoginActivity, so the literal is
        // repeated here.
        intent.putExtra("com.obrorix.player.radio.fm.extra.LOGIN", login);
        // Started from the host activity with request code 1, so any result goes to the activity's
        // onActivityResult rather than this fragment's.
        getActivity().startActivityForResult(intent, 1);
    }

    @Override
    public void onResume() {
        super.onResume();

        // After LoginActivity finishes, this resume is where a newly signed-in state is picked up.
        if (settings.isSignedIn()) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity)getActivity()).openPodcasts();
            } else if (getActivity() instanceof SyncSetupActivity) {
                ((SyncSetupActivity)getActivity()).finish();
            }
        } else {
            updateButtons();
            getActivity().setTitle("Setup sync");
        }
    }

    private void updateButtons() {
        boolean signedIn = settings.isSignedIn();
        // Both buttons are hidden together when signed in and shown together otherwise.
        loginButton.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        signUpButton.setVisibility(signedIn ? View.GONE : View.VISIBLE);
    }
}
