/*
 * Forwards a click to SyncSetupFragment.onLoginClick, which opens LoginActivity in sign-in mode;
 * the private constructor leaves create as the only way to build one.
 */
package com.obrorix.player.radio.fm.ui.sync;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {
  private final SyncSetupFragment fragment;

  private LoginClickListener(SyncSetupFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(android.view.View view) {
    fragment.onLoginClick(view);
  }

  public static View.OnClickListener create(SyncSetupFragment fragment) {
    return new LoginClickListener(fragment);
  }
}
