/*
 * Hosts the appearance settings fragment inside the shared settings container, and keeps a
 * reference to that fragment across activity recreation.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.os.Bundle;

import com.obrorix.player.radio.fm.R;

public class AppearanceSettingsActivity extends SettingsContainerActivity
{
	/**
	 * On first creation this is set to the new fragment; after recreation it is the instance the
	 * fragment manager restored under the tag.
	 */
	private AppearanceSettingsFragment appearanceFragment;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("Appearance");
		if (savedInstanceState == null)
		{
			appearanceFragment = new AppearanceSettingsFragment();
			getFragmentManager().beginTransaction().add(R.id.container, appearanceFragment, "APPEARANCE_FRAGMENT").commit();
		}
		else
		{
			// This tag must match the one given at add time, because it is the only way the
			// restored fragment is found again.
			appearanceFragment = (AppearanceSettingsFragment) getFragmentManager().findFragmentByTag("APPEARANCE_FRAGMENT");
		}
	}
}
