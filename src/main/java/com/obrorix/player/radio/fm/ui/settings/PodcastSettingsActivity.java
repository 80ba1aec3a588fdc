/*
 * Opens the settings of one podcast: the podcast uuid is taken from the launching intent and
 * passed to a new PodcastSettingsFragment as its argument.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.obrorix.player.radio.fm.R;
import au.com.cytera.common.ui.ToolbarHelper;

public class PodcastSettingsActivity extends SettingsContainerActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // settings is the inherited field; the returned toolbar is not used further.
        Toolbar toolbar = ToolbarHelper.setupToolbar(settings, this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Arguments are built only on first creation, because the restored fragment keeps its own
        // arguments after recreation.
        if (savedInstanceState == null)
        {
            String podcastUuid = (String)getIntent().getExtras().get("SETTINGS_PODCAST_UUID");

            PodcastSettingsFragment podcastSettingsFragment = new PodcastSettingsFragment();
            Bundle args = new Bundle(1);
            // The uuid is copied into the fragment's arguments under the same key, so the fragment
            // can read it back even after recreation.
            args.putString("SETTINGS_PODCAST_UUID", podcastUuid);
            podcastSettingsFragment.setArguments(args);

            getFragmentManager().beginTransaction().add(R.id.container, podcastSettingsFragment).commit();
        }
    }
}
