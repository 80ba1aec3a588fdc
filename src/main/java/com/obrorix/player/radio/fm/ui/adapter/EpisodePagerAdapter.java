/*
 * Supplies the pages of a ViewPager whose page views already exist in the layout; it looks them up
 * by id instead of inflating them. Position 0 maps to the episode row and position 1 to the
 * mark-as-played page, and getCount limits the pager to one page when twoPages is false.
 */
package com.obrorix.player.radio.fm.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obrorix.player.radio.fm.R;

class EpisodePagerAdapter extends PagerAdapter {
    private boolean twoPages = false;

    public EpisodePagerAdapter(boolean twoPages) {
        this.twoPages = twoPages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A position other than 0 or 1 leaves the id at 0, and that value is then passed to
        // findViewById.
        int resourceId = 0;
        switch (position) {
            case 0:
                resourceId = R.id.episode_row;
                break;
            case 1:
                resourceId = R.id.mark_as_played_page;
                break;
        }

        View view = container.findViewById(resourceId);
        return view;
    }

    @Override
    public int getCount() {
        return twoPages ? 2 : 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, so identity comparison is enough.
        return view == (View) object;
    }
}
