package com.obrorix.player.radio.fm.ui.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrorix.player.radio.fm.R;

/**
 * The directory search in its own screen (used beside the fixed navigation drawer), with the
 * podcast card over it.
 */
public class DiscoverSearchActivity extends DiscoverActivity {

    /** Search growing out of the given view (the search button). */
    public static Intent newIntent(View revealFrom, Context context) {
        Intent intent = new Intent(context, DiscoverSearchActivity.class);
        intent.putExtras(SearchFragment.revealArguments(revealFrom));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            SearchFragment fragment = new SearchFragment();
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
