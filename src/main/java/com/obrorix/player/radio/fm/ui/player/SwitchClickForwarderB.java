package com.obrorix.player.radio.fm.ui.player;

import android.view.View;
import android.widget.Switch;

/**
 * Click listener bound to one Switch: a click on its row toggles it.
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
        toggle.setChecked(!toggle.isChecked());
    }
}
