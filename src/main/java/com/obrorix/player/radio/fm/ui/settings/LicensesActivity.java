/*
 * Shows LicensesFragment on a light-themed screen with a toolbar whose up button finishes the
 * activity.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.os.Bundle;
import android.view.MenuItem;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import au.com.cytera.common.ui.ToolbarHelper;

public class LicensesActivity extends android.support.v7.app.AppCompatActivity
{
	Settings2 dataManager;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		((PocketcastsApplication)getApplication()).getAppComponent().inject(this);

		// The theme goes before super.onCreate so it applies to the layout; dataManager must
		// already be injected because setupToolbar uses it.
		setTheme(R.style.ThemeLight);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		ToolbarHelper.setupToolbar(dataManager, this);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setTitle("Licenses");

		// The fragment is added only on first creation, so a recreated activity keeps its restored
		// one.
		if (savedInstanceState == null)
		{
			getFragmentManager().beginTransaction().add(R.id.container, new LicensesFragment()).commit();
		}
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

			// Any other item is left to the superclass, and its result is returned.
			default:
			{
				handled = super.onOptionsItemSelected(item);
			}
		}

		return handled;
	}
}
