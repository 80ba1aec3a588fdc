/*
 * Forwards clicks on the sync row's right icon to the fragment's onHideSyncClicked, which shows
 * the hide-sync confirmation; the private constructor leaves create as the only way in.
 */
package com.obrorix.player.radio.fm.ui.navigation;

import android.view.View;

final class SyncHideClickListener implements View.OnClickListener {
    private final NavigationFragment fragment;

    private SyncHideClickListener(NavigationFragment navigationFragment) {
        this.fragment = navigationFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.onHideSyncClicked(view);
    }

    public static View.OnClickListener create(NavigationFragment navigationFragment) {
        return new SyncHideClickListener(navigationFragment);
    }
}
