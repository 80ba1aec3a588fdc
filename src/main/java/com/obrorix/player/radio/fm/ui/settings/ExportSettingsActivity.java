/*
 * Shows the import and export settings fragment in the settings container under its own title.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.os.Bundle;

import com.obrorix.player.radio.fm.R;

public class ExportSettingsActivity extends SettingsContainerActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitle("Import & export");

        // The fragment is added only on first creation; on recreation the fragment manager brings
        // back the existing one.
        if (savedInstanceState == null)
        {
            getFragmentManager().beginTransaction().add(R.id.container, new ExportSettingsFragment()).commit();
        }
    }
}
