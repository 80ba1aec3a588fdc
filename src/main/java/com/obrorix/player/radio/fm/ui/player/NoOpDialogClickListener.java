package com.obrorix.player.radio.fm.ui.player;

import android.content.DialogInterface;

/**
 * Holds no state, so one shared instance serves every dialog. Clicks go to
 * PlayerFragment.access$4400.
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
        PlayerFragment.access$4400(dialog, id);
    }
}
