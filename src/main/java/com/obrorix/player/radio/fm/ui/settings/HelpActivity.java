/*
 * Standalone help screen with a light theme and a toolbar that hosts HelpFragment in its
 * container. A back press goes first to the current fragment when it implements Condition, and the
 * toolbar home button closes the activity.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import au.com.cytera.common.ui.ToolbarHelper;
import au.com.cytera.util2.Condition;

public class HelpActivity extends android.support.v7.app.AppCompatActivity
{
    /**
     * This field is filled by the app component's inject call at the start of onCreate, and
     * setupToolbar reads it.
     */
    Settings2 dataManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        ((PocketcastsApplication)getApplication()).getAppComponent().inject(this);

        // The theme is set before super.onCreate and setContentView so the inflated views use it;
        // injection comes earlier still because setupToolbar needs dataManager.
        setTheme(R.style.ThemeLight);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ToolbarHelper.setupToolbar(dataManager, this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("Help & Feedback");

        if (savedInstanceState == null)
        {
            getFragmentManager().beginTransaction().add(R.id.container, new HelpFragment()).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Give the current fragment the chance to consume the back key first
            Fragment currentFragment = getFragmentManager().findFragmentById(R.id.container);
            // When isAvailable returns true the fragment has handled back, so true is returned and
            // the activity stays open; a null fragment or one without Condition falls through to
            // default back handling.
            if (currentFragment != null && (currentFragment instanceof Condition) && ((Condition) currentFragment).isAvailable())
            {
                return true;
            }
            else
            {
                return super.onKeyDown(keyCode, event);
            }
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled;
        switch (item.getItemId())
        {
            // The up arrow only finishes this activity, which returns to whatever screen lies
            // below it.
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
