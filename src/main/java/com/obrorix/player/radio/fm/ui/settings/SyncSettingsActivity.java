/*
 * Shows the sync settings fragment in the settings container under the title Sync.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.os.Bundle;

import com.obrorix.player.radio.fm.R;

public class SyncSettingsActivity extends SettingsContainerActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("Sync");
        // The fragment is added only on first creation; a recreated activity keeps the restored
        // one.
        if (savedInstanceState == null)
        {
            getFragmentManager().beginTransaction().add(R.id.container, new SyncSettingsFragment()).commit();
        }
    }
}
