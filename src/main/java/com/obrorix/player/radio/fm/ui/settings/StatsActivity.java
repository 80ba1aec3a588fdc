/*
 * Stats screen that takes its theme from settings, sets up a toolbar and hosts StatsFragment in a
 * blank fragment layout; the home button finishes it.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.util.TypeLogger;
import au.com.cytera.common.ui.ToolbarHelper;

public class StatsActivity extends android.support.v7.app.AppCompatActivity
{
    /**
     * This field is injected first in onCreate, because both the theme and the toolbar read it.
     */
    Settings2 dataManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        ((PocketcastsApplication)getApplication()).getAppComponent().inject(this);

        // The theme must be set before super.onCreate so the layout inflated below uses it.
        setTheme(dataManager.getThemeId());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blank_fragment);

        setTitle("Pocket Casts Stats");

        Toolbar toolbar = ToolbarHelper.setupToolbar(dataManager, this);
        // Elevation exists only from Lollipop on, so the toolbar container's shadow is removed
        // there and older versions are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            View toolbarContainer = findViewById(R.id.toolbar_container);
            toolbarContainer.setElevation(0f);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment is added only on first creation, so recreation keeps the restored fragment.
        if (savedInstanceState == null)
        {
            getFragmentManager().beginTransaction().add(R.id.container, new StatsFragment()).commit();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Logs this class name on every resume.
        TypeLogger.logClassName(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled;
        switch (item.getItemId())
        {
            // Up only finishes this screen; other items go to the superclass.
            case android.R.id.home:
            {
                finish();
                handled = true;
                break;
            }

            default:
            {
                handled = super.onOptionsItemSelected(item);
            }
        }

        return handled;
    }
}
