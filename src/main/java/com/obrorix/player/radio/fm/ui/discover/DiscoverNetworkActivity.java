package com.obrorix.player.radio.fm.ui.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.server.Network;

/**
 * One network's podcasts in their own screen (used beside the fixed navigation drawer), with the
 * podcast card over them.
 */
public class DiscoverNetworkActivity extends DiscoverActivity {
    private static final String EXTRA_NETWORK = "EXTRA_NETWORK";

    public static Intent newIntent(Network network, Context context) {
        Intent intent = new Intent(context, DiscoverNetworkActivity.class);
        intent.putExtra(EXTRA_NETWORK, network);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            Network network = getIntent().getParcelableExtra(EXTRA_NETWORK);
            getSupportFragmentManager().beginTransaction().add(R.id.container, NetworkPodcastsFragment.newInstance(network)).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // the page's toolbar is the action bar here, and its up arrow leaves the screen
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
