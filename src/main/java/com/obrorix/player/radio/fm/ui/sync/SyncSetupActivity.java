/*
 * Hosts the sync setup screen under a toolbar whose up arrow closes the activity. settings is
 * injected first in onCreate because UiUtil.setupToolbar takes it.
 */
package com.obrorix.player.radio.fm.ui.sync;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import au.com.cytera.common.ui.UiUtil;
import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.util.TypeLogger;

public class SyncSetupActivity extends AppCompatActivity {
    Settings2 settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((PocketcastsApplication) getApplication()).getComponent().inject(this);

        // The theme has to be set before super.onCreate and setContentView so the layout uses it.
        setTheme(R.style.ThemeLight);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_setup);

        setTitle("Setup sync");
        // The toolbar from UiUtil becomes the support action bar, which the next line then reads
        // to enable the up arrow.
        setSupportActionBar(UiUtil.setupToolbar(settings, this));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        TypeLogger.logClassName(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes this activity rather than navigating elsewhere.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
