/*
 * Forwards a click to SyncSetupFragment.onSignUpClick, which opens LoginActivity in create-account
 * mode; the private constructor leaves create as the only way to build one.
 */
package com.obrorix.player.radio.fm.ui.sync;

import android.view.View;

final class SignUpClickListener implements View.OnClickListener {
  private final SyncSetupFragment fragment;

  private SignUpClickListener(SyncSetupFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(android.view.View view) {
    fragment.onSignUpClick(view);
  }

  public static View.OnClickListener create(SyncSetupFragment fragment) {
    return new SignUpClickListener(fragment);
  }
}
