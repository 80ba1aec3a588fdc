package com.obrorix.player.radio.fm.ui.player;

/**
 * Adapts the dialog callback a(dialog, which) to PlayerFragment.onDialogAction, passing both
 * arguments through unchanged.
 */
final class DialogActionForwarder implements com.afollestad.materialdialogs.f.j {
    private final PlayerFragment owner;

    private DialogActionForwarder(PlayerFragment owner) {
        this.owner = owner;
    }

    public static com.afollestad.materialdialogs.f.j create(PlayerFragment owner) {
        return new DialogActionForwarder(owner);
    }

    @Override
    public void a(com.afollestad.materialdialogs.f dialog, com.afollestad.materialdialogs.b_2 which) {
        owner.onDialogAction(dialog, which);
    }
}
