/*
 * Hosts the settings layout under a themed toolbar. onCreate injects Settings2, applies its
 * settings theme, sets the content view and toolbar, and turns on the Up arrow, which finishes the
 * activity when pressed. Each resume logs the class name through TypeLogger.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.os.Bundle;
import android.view.MenuItem;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.util.TypeLogger;

import au.com.cytera.license.UiUtils;

public class SettingsContainerActivity extends android.support.v7.app.AppCompatActivity {

    Settings2 settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((PocketcastsApplication)getApplication()).getComponent().inject(this);

        // Injection comes first because the theme id is read from the injected settings, and
        // setTheme precedes super.onCreate so the theme is in effect when the views are built.
        setTheme(settings.getSettingsThemeId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        UiUtils.setupToolbar(settings, this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TypeLogger.logClassName(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }
}
