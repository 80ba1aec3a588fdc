/*
 * Top-level settings screen that shows SettingsListFragment and reacts when an item is chosen. The
 * layout decides the mode: if it has a detail pane, the chosen item's fragment replaces that pane;
 * otherwise the item's own activity is started. The split flag is computed once in onCreate and
 * also passed to the list fragment as ARG_SPLIT_SCREEN.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.util.TypeLogger;
import au.com.cytera.common.ui.ToolbarHelper;

public class SettingsActivity extends android.support.v7.app.AppCompatActivity implements SettingsListFragment.OnSettingsItemSelectedListener
{
    /**
     * This field is injected at the start of onCreate and supplies the theme id and the toolbar
     * setup.
     */
    Settings2 dataManager;

    /**
     * True only when the inflated layout contains an R.id.detail view.
     */
    private boolean splitScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ((PocketcastsApplication)getApplication()).getAppComponent().inject(this);

        // Injection must come before this line because the theme id comes from dataManager, and
        // the theme must be set before super.onCreate.
        setTheme(dataManager.getThemeId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_split);

        Toolbar toolbar = ToolbarHelper.setupToolbar(dataManager, this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("Settings");

        // The detail pane only exists in the split screen layout
        splitScreen = findViewById(R.id.detail) != null;

        Bundle args = new Bundle();
        args.putBoolean("ARG_SPLIT_SCREEN", splitScreen);
        SettingsListFragment settingsListFragment = new SettingsListFragment();
        settingsListFragment.setArguments(args);

        // The list fragment is placed with replace and without a savedInstanceState check, so
        // every creation, including after rotation, puts a fresh list fragment with the current
        // split flag in the container.
        getFragmentManager().beginTransaction().replace(R.id.container, settingsListFragment).commit();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Logs this class name each time the screen resumes.
        TypeLogger.logClassName(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled;
        switch (item.getItemId())
        {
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

    @Override
    public void onItemSelected(SettingsListFragment.SettingsItem settingsItem)
    {
        // For example, on a layout with the detail pane, picking an item swaps the detail fragment
        // in place; on a single-pane layout the same item opens its own screen.
        if (splitScreen)
        {
            Fragment fragment = settingsItem.createFragment();
            getFragmentManager().beginTransaction().replace(R.id.detail, fragment).commit();
        }
        else
        {
            startActivity(settingsItem.createIntent(this));
        }
    }
}
