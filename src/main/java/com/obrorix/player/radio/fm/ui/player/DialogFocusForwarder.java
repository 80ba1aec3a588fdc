package com.obrorix.player.radio.fm.ui.player;

import android.view.View;

/**
 * Focus listener bound to one dialog. Each focus change is passed with that dialog to
 * PlayerFragment.access$5000.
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
        PlayerFragment.access$5000(dialog, view, hasFocus);
    }
}
