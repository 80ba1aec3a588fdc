/*
 * Turns the metered-network dialog's button presses into a RetryChoiceListener answer, using one
 * instance for all three buttons.
 */
package com.obrorix.player.radio.fm.service;

import android.content.DialogInterface;

import com.obrorix.player.radio.fm.ui.PlaylistFragment;

final class WifiDialogClickListener implements DialogInterface.OnClickListener {

    private final PlaylistFragment.RetryChoiceListener callback;

    private WifiDialogClickListener(PlaylistFragment.RetryChoiceListener callback) {
        this.callback = callback;
    }

    /**
     * Returned as a plain OnClickListener, so callers see only the interface.
     */
    public static DialogInterface.OnClickListener create(PlaylistFragment.RetryChoiceListener callback) {
        return new WifiDialogClickListener(callback);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Download passes true and Later passes false. Cancel never calls the callback.
        if (DialogInterface.BUTTON_POSITIVE == which) {
            callback.onChoice(true);
        }
        else if (DialogInterface.BUTTON_NEUTRAL == which) {
            callback.onChoice(false);
        }
    }
}
