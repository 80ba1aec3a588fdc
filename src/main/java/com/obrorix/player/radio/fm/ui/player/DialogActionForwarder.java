/*
 * Bridges a MaterialDialog button callback into PlayerFragment; its only state is the fragment
 * reference, which stays reachable for as long as a dialog holds this callback.
 */
package com.obrorix.player.radio.fm.ui.player;

/**
 * Adapts the dialog callback onClick(dialog, which) to PlayerFragment.onCustomSleepConfirmed, passing both
 * arguments through unchanged.
 */
final class DialogActionForwarder implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    private final PlayerFragment owner;

    private DialogActionForwarder(PlayerFragment owner) {
        this.owner = owner;
    }

    /**
     * The constructor is private, so this factory is the only way to get one; each call returns a
     * new instance.
     */
    public static com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback create(PlayerFragment owner) {
        return new DialogActionForwarder(owner);
    }

    @Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        owner.onCustomSleepConfirmed(dialog, which);
    }
}
