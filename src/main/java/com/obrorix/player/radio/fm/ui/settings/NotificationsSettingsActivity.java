/*
 * Shows the episode notification settings fragment in the settings container.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.os.Bundle;

import com.obrorix.player.radio.fm.R;

public class NotificationsSettingsActivity extends SettingsContainerActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("Episode Notifications");
        // The fragment is added only on first creation; after recreation the restored fragment is
        // kept.
        if (savedInstanceState == null)
        {
            getFragmentManager().beginTransaction().add(R.id.container, new NotificationsSettingsFragment()).commit();
        }
    }
}
