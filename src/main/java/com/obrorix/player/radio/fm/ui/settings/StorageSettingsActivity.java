/*
 * Hosts the storage settings fragment and forwards a granted permission result to it, so a pending
 * folder change can go on.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.obrorix.player.radio.fm.R;

public class StorageSettingsActivity extends SettingsContainerActivity
{
	/**
	 * This reference is kept so the permission result can be forwarded; after recreation it is
	 * restored by tag, so it is set then as well.
	 */
	private StorageSettingsFragment storageFragment;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setTitle("Storage");

		if (savedInstanceState == null)
		{
			storageFragment = new StorageSettingsFragment();
			getFragmentManager().beginTransaction().add(R.id.container, storageFragment, "STORAGE_SETTINGS_FRAGMENT").commit();
		}
		else
		{
			// The tag must match the one used at add time.
			storageFragment = (StorageSettingsFragment) getFragmentManager().findFragmentByTag("STORAGE_SETTINGS_FRAGMENT");
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Continue the storage change once the permission request was granted
		if (requestCode == 241 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			// Only a grant for request code 241 reaches the fragment; a denial or an empty result
			// array does nothing.
			storageFragment.applyPendingFolder();
		}
	}
}
