package com.obrorix.player.radio.fm.ui.player;

import android.content.DialogInterface;

/**
 * Holds no state, so one shared instance serves every dialog. A click cancels the dialog.
 */
final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    private static final NoOpDialogClickListener instance = new NoOpDialogClickListener();

    private NoOpDialogClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
