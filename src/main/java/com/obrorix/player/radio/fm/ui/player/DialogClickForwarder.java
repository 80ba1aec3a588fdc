package com.obrorix.player.radio.fm.ui.player;

import android.content.DialogInterface;

/**
 * Forwards dialog button clicks, with the dialog and the button id, to
 * PlayerFragment.onRetryClicked.
 */
final class DialogClickForwarder implements DialogInterface.OnClickListener {
    private final PlayerFragment owner;

    private DialogClickForwarder(PlayerFragment owner) {
        this.owner = owner;
    }

    public static DialogInterface.OnClickListener create(PlayerFragment owner) {
        return new DialogClickForwarder(owner);
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        owner.onRetryClicked(dialog, id);
    }
}
