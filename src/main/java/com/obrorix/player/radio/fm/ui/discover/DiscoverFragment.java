/*
 * Hosts the discover tab strip and its six pages inside MainActivity. It also owns the options
 * menu for search, country choice and casting, and a retry panel that child pages use when a load
 * fails. Settings and the cast controller are injected in onAttach, ahead of any use. The pager
 * adapter keeps one live fragment per page, so menu updates, selection callbacks, activity results
 * and country reloads can all reach the page fragments through getItem.
 */
package com.obrorix.player.radio.fm.ui.discover;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.chromecast.CastController;
import com.obrorix.player.radio.fm.server.Country;
import com.obrorix.player.radio.fm.ui.MainActivity;
import com.obrorix.player.radio.fm.util.TypeLogger;

import au.com.cytera.license.UiUtils;
import au.com.cytera.util2.Action;
import au.com.cytera.util2.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DiscoverFragment extends Fragment implements Action {
    @Inject
    Settings2 settings;
    @Inject
    CastController chromecastManager;

    private View rootView;
    private ProgressBar searchProgress;
    private ViewPager viewPager;
    private DiscoverPagerAdapter pagerAdapter;
    private TextView message;
    private TextView title;
    private View retryPanel;
    private Button retryButton;
    private boolean openSearch;
    private View messagePanel;

    /**
     * Arguments are attached only when openSearch is true. onCreate treats a missing bundle as
     * false.
     */
    public static final DiscoverFragment newInstance(boolean openSearch) {
        DiscoverFragment fragment = new DiscoverFragment();
        if (openSearch) {
            Bundle args = new Bundle(1);
            args.putBoolean("extra-open-search", openSearch);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        PocketcastsApplication app = (PocketcastsApplication) context.getApplicationContext();
        // Injection runs in onAttach so that settings and chromecastManager are set before
        // onCreate and the menu callbacks use them.
        app.getComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the fragment's onCreateOptionsMenu and onPrepareOptionsMenu would not
        // be called.
        setHasOptionsMenu(true);

        openSearch = getArguments() != null ? getArguments().getBoolean("extra-open-search", false) : false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast requires this fragment to be hosted by MainActivity.
        MainActivity mainActivity = (MainActivity) getActivity();
        Toolbar toolbar = mainActivity.getToolbar();
        UiUtils.setToolbarElevation(toolbar, 0F);

        mainActivity.setTitle("Discover");
        mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(mainActivity.isDrawerEnabled() ? true : false);
        int leftPadding = mainActivity.isDrawerEnabled() ? 72 : 32;
        // The inset is converted from dp to pixels. For example, at a density of 2.0 it becomes
        // 144 px with the drawer enabled and 64 px without it.
        int padding = (int) (leftPadding * UiUtils.getDensity(getActivity()));
        toolbar.setContentInsetsAbsolute(padding, toolbar.getContentInsetRight());

        if (openSearch) {
            openSearch();
            // The flag is cleared so that search opens only on the first resume, not every time
            // the screen returns.
            openSearch = false;
        }

        TypeLogger.printClassName(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getActivity().setTitle("Discover");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.discover_menu, menu);
        chromecastManager.setupMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            // The search item's own view is passed on as the starting point for the search
            // transition.
            View toolbar = getActivity().findViewById(R.id.toolbar);
            View menuView = toolbar.findViewById(R.id.menu_search);
            openSearchWithTransition(menuView);
            return true;
        } else if (item.getItemId() == R.id.change_country) {
            showCountryDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void openSearchWithTransition(View menuView) {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity.isDrawerEnabled()) {
            startActivity(DiscoverSearchActivity.newIntent(menuView, getActivity()));
            // Passing 0, 0 turns off the default activity animation, leaving the transition to
            // DiscoverSearchActivity.
            getActivity().overridePendingTransition(0, 0);
        } else {
            SearchFragment fragment = SearchFragment.newInstance(menuView);
            mainActivity.showSecondaryFragment(fragment);
        }
    }

    /**
     * This works like openSearchWithTransition but has no menu view to start from, so it uses a
     * plain intent or a new SearchFragment.
     */
    private void openSearch() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity.isDrawerEnabled()) {
            startActivity(new Intent(getActivity(), DiscoverSearchActivity.class));
        } else {
            SearchFragment fragment = new SearchFragment();
            mainActivity.showSecondaryFragment(fragment);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The method returns before calling super when the fragment is detached.
        if (getActivity() == null) {
            return;
        }

        super.onPrepareOptionsMenu(menu);

        if (pagerAdapter != null && viewPager != null) {
            // getItem returns the live page fragment, because instantiateItem writes the attached
            // instance back into the list.
            Fragment selectedFragment = pagerAdapter.getItem(viewPager.getCurrentItem());

            MenuItem options = menu.findItem(R.id.options);
            // The options item is shown only on filter sections and on the categories page.
            options.setVisible(PodcastSectionFragment.isFilterSection(selectedFragment) || (selectedFragment instanceof CategoriesFragment));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (pagerAdapter != null) {
            // The result is forwarded to every page, and each page decides from requestCode
            // whether it applies.
            for (int ii = 0; ii < pagerAdapter.getCount(); ii++) {
                Fragment fragment = pagerAdapter.getItem(ii);
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void showCountryDialog() {
        final List<Country> countries = settings.getCountries();
        String currentCountry = settings.getCountry();

        UiUtils.showCountryPicker(getActivity(), countries, currentCountry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // which is an index into the same countries list given to the picker, and the
                // country's code is what gets saved.
                Country selectedCountry = countries.get(which);
                settings.setCountry(selectedCountry.getCode());

                if (pagerAdapter != null) {
                    // The filter sections and the categories reload for the new country. The
                    // other pages keep their data.
                    pagerAdapter.refreshFragments();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_discover, container, false);
        searchProgress = (ProgressBar) rootView.findViewById(R.id.search_progress_circle);
        searchProgress.setVisibility(View.GONE);

        messagePanel = rootView.findViewById(R.id.message_panel);
        message = (TextView) rootView.findViewById(R.id.message);

        retryPanel = rootView.findViewById(R.id.retry_panel);
        retryButton = (Button) rootView.findViewById(R.id.retry_button);

        title = (TextView) rootView.findViewById(R.id.title);

        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        // One page on each side of the current page is kept alive.
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new DiscoverPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.sliding_tabs);
        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // The menu is invalidated so that onPrepareOptionsMenu can update the options item
                // for the new page.
                getActivity().supportInvalidateOptionsMenu();
                ((DiscoverBaseFragment) pagerAdapter.getItem(i)).onPageSelected();

                // Every other page is told it was deselected. For example, selecting page 2
                // deselects pages 0, 1, 3, 4 and 5. The casts require all six pages to extend
                // DiscoverBaseFragment.
                for (int ii = 0; ii < pagerAdapter.getCount(); ii++) {
                    DiscoverBaseFragment fragment = (DiscoverBaseFragment) pagerAdapter.getItem(ii);
                    if (ii != i) {
                        fragment.onPageDeselected();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // This re-runs onPrepareOptionsMenu now that pagerAdapter and viewPager are set.
        getActivity().supportInvalidateOptionsMenu();

        return rootView;
    }

    @Override
    public void perform() {
    }

    public void showRetry(final Runnable retryAction) {
        // Posting to the panel runs the check on the UI thread, even when the caller is a
        // background load callback.
        retryPanel.post(new Runnable() {
            @Override
            public void run() {
                // The panel appears only when the device is offline. Each call replaces the
                // button's listener with the latest retry action.
                if (!NetworkUtils.isOnline(getActivity())) {
                    retryPanel.setVisibility(View.VISIBLE);

                    retryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            retryAction.run();
                        }
                    });
                }
            }
        });
    }

    public void hideRetry() {
        retryPanel.post(new Runnable() {
            @Override
            public void run() {
                // This only acts if the panel was showing. It moves back to the first page and
                // sets the adapter again, so the pager rebuilds its pages.
                if (retryPanel.getVisibility() != View.GONE) {
                    retryPanel.setVisibility(View.GONE);
                    viewPager.setCurrentItem(0, false);
                    viewPager.setAdapter(pagerAdapter);
                }
            }
        });
    }

    /**
     * titles and the fragments built in getItem must keep the same order and length, since
     * getCount uses titles while getItem indexes fragments.
     */
    public static class DiscoverPagerAdapter extends FragmentPagerAdapter {
        private String[] titles = new String[]{"Featured", "Trending", "Top", "Nearby", "Networks", "Categories"};
        private List<Fragment> fragments;

        public DiscoverPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The first call builds all six pages, whatever position was asked for.
            if (fragments == null) {
                fragments = new ArrayList<>();
                fragments.add(new FeaturedFragment());
                fragments.add(PodcastSectionFragment.newInstance(1));
                fragments.add(PodcastSectionFragment.newInstance(2));
                fragments.add(new NearbyPodcastsFragment());
                fragments.add(new PodcastGridFragment());
                fragments.add(new CategoriesFragment());
            }

            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // getItem is called first so that the list exists before set. The superclass may
            // return a fragment restored by the FragmentManager rather than the new one. Storing
            // that fragment keeps later getItem calls pointing at the attached instance.
            getItem(position);
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        public void refreshFragments() {
            // Before any page has been requested, there is nothing to reload.
            if (fragments != null) {
                for(Fragment fragment : fragments) {
                    if (PodcastSectionFragment.isFilterSection(fragment)) {
                        ((PodcastSectionFragment)fragment).reload();
                    } else if (fragment instanceof CategoriesFragment) {
                        ((CategoriesFragment) fragment).reload();
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
