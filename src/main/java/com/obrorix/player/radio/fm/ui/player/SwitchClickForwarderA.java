package com.obrorix.player.radio.fm.ui.player;

import android.view.View;
import android.widget.Switch;

/**
 * Click listener bound to one Switch: a click on its row toggles it.
 */
final class SwitchClickForwarderA implements View.OnClickListener {
    private final Switch toggle;

    private SwitchClickForwarderA(Switch toggle) {
        this.toggle = toggle;
    }

    public static View.OnClickListener create(Switch toggle) {
        return new SwitchClickForwarderA(toggle);
    }

    @Override
    public void onClick(View view) {
        toggle.setChecked(!toggle.isChecked());
    }
}
