/*
 * Forwards clicks on the drawer header's refresh button to the fragment's onRefreshClicked; the
 * constructor is private, so instances come only from create, called once per header build.
 */
package com.obrorix.player.radio.fm.ui.navigation;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    private final NavigationFragment fragment;

    private RefreshClickListener(NavigationFragment navigationFragment) {
        this.fragment = navigationFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.onRefreshClicked(view);
    }

    public static View.OnClickListener create(NavigationFragment navigationFragment) {
        return new RefreshClickListener(navigationFragment);
    }
}
