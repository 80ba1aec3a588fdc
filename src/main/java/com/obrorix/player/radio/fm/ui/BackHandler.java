package com.obrorix.player.radio.fm.ui;

/**
 * A page of MainActivity that takes the back key for itself while it has something to undo, such
 * as a selection or an open panel.
 */
public interface BackHandler {
    boolean canHandleBack();

    void handleBack();
}
