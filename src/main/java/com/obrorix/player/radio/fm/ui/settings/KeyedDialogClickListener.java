/*
 * Dialog click listener bound to a fragment and a preference key; on a click it passes the key
 * first, then the dialog and button id, to the fragment's onRestartConfirmed, so one fragment
 * method can serve dialogs raised for different keys.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.content.DialogInterface;

final class KeyedDialogClickListener implements DialogInterface.OnClickListener {
  private final AppearanceSettingsFragment fragment;
  private final String key;

  private KeyedDialogClickListener(AppearanceSettingsFragment fragment, String key) {
    this.fragment = fragment;
    this.key = key;
  }

  public static DialogInterface.OnClickListener create(AppearanceSettingsFragment fragment, String key) {
    return new KeyedDialogClickListener(fragment, key);
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    fragment.onRestartConfirmed(key,dialog,id);
  }
}
