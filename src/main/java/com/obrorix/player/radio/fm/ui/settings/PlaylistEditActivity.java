/*
 * Opens the settings of one playlist: the playlist id is read from the launching intent and handed
 * to a new PlaylistSettingsFragment as its argument.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.obrorix.player.radio.fm.R;
import au.com.cytera.common.ui.ToolbarHelper;

public class PlaylistEditActivity extends SettingsContainerActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // settings is the field the members injector fills; the returned toolbar is not used
        // further.
        Toolbar toolbar = ToolbarHelper.setupToolbar(settings, this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Arguments are built only on first creation, because a restored fragment keeps its own
        // arguments after recreation.
        if (savedInstanceState == null)
        {
            // The intent must carry EXTRA_PLAYLIST_ID as a Long; putLong below unboxes it, so a
            // missing extra throws NullPointerException.
            Long playlistId = (Long) getIntent().getExtras().get("EXTRA_PLAYLIST_ID");

            PlaylistSettingsFragment playlistSettingsFragment = new PlaylistSettingsFragment();
            Bundle args = new Bundle(1);
            args.putLong("EXTRA_PLAYLIST_ID", playlistId);
            playlistSettingsFragment.setArguments(args);

            getFragmentManager().beginTransaction().add(R.id.container, playlistSettingsFragment).commit();
        }
    }
}
