/*
 * Declares a visibility query and a dismiss action for a panel.
 */
package com.obrorix.player.radio.fm.ui;

public interface PanelState {
    boolean isPanelVisible();

    void dismiss();
}
