package com.obrorix.player.radio.fm.ui.player;

import android.view.View;
import android.widget.CheckBox;

/**
 * Click listener bound to one CheckBox: a click on its row toggles it.
 */
final class CheckBoxClickForwarder implements View.OnClickListener {
    private final CheckBox checkBox;

    private CheckBoxClickForwarder(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public static View.OnClickListener create(CheckBox checkBox) {
        return new CheckBoxClickForwarder(checkBox);
    }

    @Override
    public void onClick(View v) {
        checkBox.setChecked(!checkBox.isChecked());
    }
}
