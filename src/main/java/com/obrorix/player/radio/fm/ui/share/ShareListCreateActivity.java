/*
 * Hosts SharePodcastsFragment in a blank container under a themed toolbar, and Up closes the
 * screen. onCreate injects appComponent before setupToolbar uses it.
 */
package com.obrorix.player.radio.fm.ui.share;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuItem;

import au.com.cytera.license.UiUtils;
import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.util.TypeLogger;

public class ShareListCreateActivity extends android.support.v7.app.AppCompatActivity {
    Settings2 appComponent;

    static {
        // Runs once when the class loads and lets AppCompat inflate vector drawables that are
        // referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so that the inflated
        // views pick it up.
        setTheme(R.style.ThemeSharePodcasts);

        super.onCreate(savedInstanceState);
        ((PocketcastsApplication)getApplication()).getComponent().inject(this);
        setContentView(R.layout.activity_blank_fragment);
        setTitle("Share list");

        UiUtils.setupToolbar(appComponent, this)
                .setBackgroundColor(UiUtils.getThemeColor(android.R.attr.colorPrimary, this));
        // View.setElevation exists only from API 21, so earlier devices skip flattening the
        // toolbar.
        if (Build.VERSION.SDK_INT >= 21) {
            findViewById(R.id.toolbar_container).setElevation(0);
        }

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the existing fragment, so adding another
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new SharePodcastsFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TypeLogger.logClassName(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The toolbar's Up arrow just finishes this activity.
            case android.R.id.home: {
                finish();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }
}
