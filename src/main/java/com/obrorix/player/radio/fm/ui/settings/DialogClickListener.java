/*
 * Dialog click listener that hands the dialog and the chosen option to the given
 * AppearanceSettingsFragment's revertTheme method, keeping the fragment reference for the
 * listener's lifetime.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
  private final AppearanceSettingsFragment fragment;

  private DialogClickListener(AppearanceSettingsFragment fragment) {
    this.fragment = fragment;
  }

  public static DialogInterface.OnClickListener create(AppearanceSettingsFragment fragment) {
    return new DialogClickListener(fragment);
  }

  @Override
  public void onClick(DialogInterface d, int option) {
    fragment.revertTheme(d,option);
  }
}
