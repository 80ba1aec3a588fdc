/*
 * Forwards clicks to HelpFragment's static onViewClick, passing the view captured by create along
 * with the view actually clicked.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.view.View;

final class HelpFragmentClickListener implements View.OnClickListener {
  private final View view;

  private HelpFragmentClickListener(View view) {
    this.view = view;
  }

  public static View.OnClickListener create(View view) {
    return new HelpFragmentClickListener(view);
  }

  @Override
  public void onClick(View clickedView) {
    HelpFragment.onViewClick(view, clickedView);
  }
}
