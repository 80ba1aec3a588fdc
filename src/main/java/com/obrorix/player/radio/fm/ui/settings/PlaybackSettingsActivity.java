/*
 * Shows PlaybackSettingsFragment in the settings container, after running the app component's
 * inject on this activity.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.os.Bundle;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;

public class PlaybackSettingsActivity extends SettingsContainerActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ((PocketcastsApplication)getApplicationContext()).getAppComponent().inject(this);

        setTitle("Playback");

        // The fragment is added only on first creation, so recreation keeps the restored instance
        // rather than stacking a new one.
        if (savedInstanceState == null)
        {
            getFragmentManager().beginTransaction().add(R.id.container, new PlaybackSettingsFragment()).commit();
        }
    }
}
