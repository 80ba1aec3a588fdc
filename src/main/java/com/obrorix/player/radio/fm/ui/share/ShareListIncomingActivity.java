/*
 * Opens a shared list from a URL. newIntent stores the URL under EXTRA_URL, and onCreate, on first
 * creation only, places a SharedListFragment for it in the container inherited from
 * DiscoverActivity.
 */
package com.obrorix.player.radio.fm.ui.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.ui.discover.DiscoverActivity;

public class ShareListIncomingActivity extends DiscoverActivity {
    public static Intent newIntent(String url, Context context) {
        Intent intent = new Intent(context, ShareListIncomingActivity.class);

        Bundle bundle = new Bundle(1);
        bundle.putString("EXTRA_URL", url);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dependencies are injected before the base class's onCreate runs.
        super.injectDependencies();
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // Expects an intent built by newIntent; without extras, getExtras() returns null and
            // this line throws.
            String url = getIntent().getExtras().getString("EXTRA_URL");
            SharedListFragment newFragment = SharedListFragment.newInstance(url);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, newFragment).commit();
        }
    }
}
