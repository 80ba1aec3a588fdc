/*
 * Callback contract for a panel's expand, collapse and dismiss events.
 */
package com.obrorix.player.radio.fm.ui;

public interface PanelListener {
    void onExpand();

    void onCollapse();

    void onDismiss();
}
