package com.obrorix.player.radio.fm.ui.player;

import android.view.View;
import android.view.WindowManager;

/**
 * Focus listener bound to one dialog: when its field gains focus, the soft keyboard is shown.
 */
final class DialogFocusForwarder implements View.OnFocusChangeListener {
    private final com.afollestad.materialdialogs.MaterialDialog dialog;

    private DialogFocusForwarder(com.afollestad.materialdialogs.MaterialDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnFocusChangeListener create(com.afollestad.materialdialogs.MaterialDialog dialog) {
        return new DialogFocusForwarder(dialog);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
