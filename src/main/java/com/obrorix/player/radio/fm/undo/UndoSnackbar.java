package com.obrorix.player.radio.fm.undo;

import android.support.design.widget.Snackbar;
import android.view.View;

public class UndoSnackbar {
    /**
     * A single shared instance, holding no per-call state.
     */
    private static final UndoSnackbar instance = new UndoSnackbar();

    public static UndoSnackbar getInstance() {
        return instance;
    }

    /**
     * Applies the action at once and returns the shown snackbar. Undo calls revert. Any dismissal
     * but the app's own while the state is still 1 calls remove.
     */
    public Snackbar show(final UndoAction action, final View view) {
        // Runs before the snackbar is built, so the change takes effect even if the snackbar never
        // appears.
        action.perform();
        Snackbar snackbar = Snackbar.make(view, action.getMessage(), Snackbar.LENGTH_LONG);

        final Snackbar finalSnackbar = snackbar;

        finalSnackbar.setAction("Undo", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.revert();
            }
        });

        // Uses the action's own colour, so MarkPlayedAction.setColor takes effect here.
        finalSnackbar.setActionTextColor(action.getThemeColor(view.getContext()));
        finalSnackbar.addCallback(new android.support.design.widget.BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                // Still applied when dismissed: the action was not undone (the app itself
                // dismisses it only once the change has been undone another way)
                if (action.getState() == 1 && event != DISMISS_EVENT_MANUAL) {
                    action.remove();
                }
            }

            @Override
            public void onShown(Snackbar transientBottomBar) {}
        });

        finalSnackbar.show();

        return snackbar;
    }
}
