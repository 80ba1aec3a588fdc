package com.obrorix.player.radio.fm.ui.player;

import android.view.View;
import android.widget.Switch;

/**
 * Click listener bound to one Switch. It passes that Switch with the clicked view to
 * PlayerFragment.access$4600.
 */
final class SwitchClickForwarderB implements View.OnClickListener {
    private final Switch toggle;

    private SwitchClickForwarderB(Switch toggle) {
        this.toggle = toggle;
    }

    public static View.OnClickListener create(Switch toggle) {
        return new SwitchClickForwarderB(toggle);
    }

    @Override
    public void onClick(View view) {
        PlayerFragment.access$4600(toggle, view);
    }
}
