/*
 * Hosts the player screen as a three-page pager (show notes, player, up next) under a custom
 * toolbar, and keeps layout, screen-on state and the options menu in step with playback. onCreate
 * builds the views and applies the launch intent. onResume reloads the current episode and
 * podcast, recomputes the layout, registers for playback events and hands the cast listener to the
 * cast session. onPause reverses the registration and the listener. Playback broadcasts and
 * root-view size changes feed refreshEpisode followed by updateLayout or updateKeepScreenOn, which
 * all read the shared fields currentEpisode, portrait, resumed and sleepTimerFired.
 */
package com.obrorix.player.radio.fm.ui.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.ui.BaseActivity;
import com.obrorix.player.radio.fm.ui.PodcastEpisodesActivity;
import com.obrorix.player.radio.fm.ui.component.FrameLayoutWithSizeListener;
import com.obrorix.player.radio.fm.ui.component.ShiftyViewPager;
import com.obrorix.player.radio.fm.ui.helper.ThemeHelper;
import com.obrorix.player.radio.fm.util.TypeLogger;

import au.com.cytera.events.EventType;
import au.com.cytera.logging.AppLog;
import au.com.cytera.license.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayerActivity extends BaseActivity implements View.OnClickListener {

    private android.support.v7.app.ActionBar actionBar;
    private FrameLayoutWithSizeListener rootLayout;
    private View systemWindowsView;
    private View toolbarLayout;
    private FrameLayout toolbarContainer;
    private Toolbar toolbar;
    private ImageView downImage;

    private View pagerDots;
    private View pagerDot1;
    private View pagerDot2;
    private View pagerDot3;
    private ShiftyViewPager pager;
    private TextView pagerTitle;

    /**
     * Reloaded from mediaPlayer by refreshEpisode. While it is null, updateLayout and
     * updateKeepScreenOn do nothing.
     */
    private Episode currentEpisode;

    /**
     * True between onResume and onPause. The screen is kept on only while this is set.
     */
    private boolean resumed = true;
    /**
     * Set by SLEEP_TIMER_FIRED and cleared by PLAYBACK_PLAYING and by onResume. While it is set
     * the screen is never kept on, whatever the setting.
     */
    private boolean sleepTimerFired;

    /**
     * Holds the colour returned by themePresenter.getColorForPodcast, as last applied to the root
     * layout background.
     */
    private int panelInset;

    /**
     * Set from UiUtils in onCreate, then recomputed as width < height on every root size change.
     */
    private boolean portrait;
    private MenuItem optionsMenuItem;
    private Menu menu;

    private PagerAdapter pagerAdapter;
    private Podcast2 currentPodcast;

    private BroadcastReceiver playbackReceiver;

    private com.braledor.android.gms.cast.framework.g castSession;
    private CastListener castListener = new CastListener();

    /**
     * The caller's class name is read back by closePlayer, and to-up-next is read by setupViews to
     * open the third page. The slide-up animation pairs with the slide-down used when closing.
     */
    public static void start(Activity parent, boolean showUpNext) {
        Intent intent = new Intent(parent, PlayerActivity.class);
        intent.putExtra("calling-activity", parent.getClass().toString());
        intent.putExtra("to-up-next", showUpNext);
        parent.startActivity(intent);
        parent.overridePendingTransition(R.anim.player_slide_up, R.anim.hold);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.inject();
        // Window features must be requested before setContentView, which setupViews calls, so this
        // runs ahead of it.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setTheme(R.style.PlayerTheme);
        super.onCreate(savedInstanceState);
        portrait = UiUtils.isPortrait(this);

        setupViews();
        // Runs after setupViews because it may move the pager created there.
        handleIntent(getIntent(), savedInstanceState);

        castSession = castManager.getButton();
    }

    @Override
    public void onNewIntent(Intent intent) {
        handleIntent(intent, null);
    }

    private void handleIntent(Intent intent, Bundle savedInstanceState) {
        // Only a fresh launch (no saved state) with ACTION_VIEW is handled, so a recreated
        // activity keeps its restored page. An ACTION_VIEW intent with no extras throws here, and
        // the exception is only logged.
        if (intent != null && intent.getAction() != null && savedInstanceState == null) {
            try {
                if (intent.getAction().equals(Intent.ACTION_VIEW)) {
                    String launchPage = intent.getExtras().getString("launch-page", null);
                    // Only the value "upnext" does anything, selecting page 2. Any other value
                    // leaves the page as setupViews chose.
                    if (launchPage != null && launchPage.equals("upnext")) {
                        pager.setCurrentItem(2);
                    }
                }
            } catch (Exception ex) {
                AppLog.logException(ex);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The episode is reloaded first because updateLayout and updateKeepScreenOn both read
        // currentEpisode and currentPodcast.
        refreshEpisode();

        updateLayout();

        registerReceiver();

        // resumed is set and the sleep-timer flag cleared before updateKeepScreenOn, so returning
        // to the screen can turn keep-screen-on back on.
        resumed = true;
        sleepTimerFired = false;
        updateKeepScreenOn();

        ThemeHelper.applyTheme(settings, this);

        if (castSession != null) {
            castSession.a(castListener);
        }

        TypeLogger.logClassName(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing resumed before updateKeepScreenOn lets the screen turn off while the activity
        // is in the background.
        resumed = false;
        updateKeepScreenOn();

        unregisterReceiver();

        // Detaches the same listener instance that onResume passed in, so each resume/pause pair
        // stays balanced.
        if (castSession != null) {
            castSession.b(castListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void updateLayout() {
        if (currentEpisode != null) {
            // A video episode counts as video only while the player is active. A paused-out or
            // idle video is laid out like audio.
            boolean isVideo = currentEpisode.isVideo() && mediaPlayer.isPlayerActive();

            // A video outside portrait keeps the pager locked on the player page
            if (!portrait && isVideo) {
                pager.setCurrentItem(1, false);
                pager.setPagingEnabled(false);
            } else {
                pager.setPagingEnabled(true);
            }

            // Fullscreen means an active video in landscape. In that state the dots and page title
            // are hidden and paging is locked on page 1.
            boolean isFullscreen = isVideo && !portrait;

            pagerDot1.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
            pagerDot2.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
            pagerDot3.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
            pagerTitle.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);

            int statusHeight = UiUtils.getStatusBarHeight(this);
            if (statusHeight == 0) {
                statusHeight = (int) (25 * UiUtils.getDensity(this));
            }

            pagerDots.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);

            // The background colour depends on both the video state and the podcast, and
            // currentPodcast may be null here.
            panelInset = themePresenter.getColorForPodcast(isVideo, currentPodcast);
            UiUtils.setBackgroundColorCompat(rootLayout, panelInset);
        }
    }

    private void updateKeepScreenOn() {
        if (currentEpisode != null) {
            // True only when the activity is resumed, the sleep timer has not fired, and either
            // the keep-on setting is enabled or a video is playing. For example, audio with the
            // setting off gives false, a playing video gives true, and after the timer fires it is
            // false regardless.
            boolean keepScreenOn = !sleepTimerFired && resumed ? (settings.isScreenKeepOn() ?
                    true : (!(currentEpisode.isVideo() && mediaPlayer.isPlaying()) ? false : true)) : false;
            rootLayout.setKeepScreenOn(keepScreenOn);
        }
    }

    private void refreshEpisode() {
        currentEpisode = mediaPlayer.getCurrentEpisode();
        // The podcast is looked up by the episode's podcast id, and it is null whenever there is
        // no current episode.
        currentPodcast = currentEpisode == null ? null : podcastManager.findPodcastByUuid(currentEpisode.getPodcastId());
    }

    private void setupToolbar() {
        toolbarLayout = findViewById(R.id.toolbar_layout);
        toolbarContainer = (FrameLayout)findViewById(R.id.toolbar_container);
        toolbar = UiUtils.setupToolbar(settings, this);

        UiUtils.setBackgroundColorCompat((View) toolbar, Color.TRANSPARENT);
        // 8dp converted to pixels, for example 16px at density 2, and used for both the start and
        // end content insets.
        int padding = (int) (8 * UiUtils.getDensity(this));
        toolbar.setContentInsetsAbsolute(padding, padding);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        // The custom view replaces the title and home affordances turned off above. Its down arrow
        // is the only control, and it goes to onClick and then closePlayer.
        View view = View.inflate(this, R.layout.view_player_actionbar, null);
        downImage = (ImageView) view.findViewById(R.id.player_down_image);
        downImage.setOnClickListener(this);

        actionBar.setCustomView(view);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private void setupViews() {
        setContentView(R.layout.activity_player);

        setupToolbar();

        rootLayout = (FrameLayoutWithSizeListener) findViewById(R.id.container);
        // After creation, root size changes are what keep portrait up to date, through
        // onRootViewSizeChanged.
        rootLayout.setOnSizeChangeListener(PlayerSizeListener.create(this));

        systemWindowsView = findViewById(R.id.fits_system_windows);
        pagerDots = findViewById(R.id.pager_title_dots);
        pagerTitle = (TextView)findViewById(R.id.pager_title);
        pagerDot1 = findViewById(R.id.pager_dot_1);
        pagerDot2 = findViewById(R.id.pager_dot_2);
        pagerDot3 = findViewById(R.id.pager_dot_3);

        // PAGER
        pager = (ShiftyViewPager)findViewById(R.id.pager);
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        boolean showUpNext = getIntent().getBooleanExtra("to-up-next", false);
        // The page-change listener is attached further down, so this initial selection does not
        // run onPageSelected. The dots and title for page 2 are therefore set by hand to match.
        if (showUpNext) {

            pagerDot2.setScaleX(0.625f);
            pagerDot2.setScaleY(0.625f);
            pagerDot2.setAlpha(0.5f);

            pagerDot3.setScaleX(1f);
            pagerDot3.setScaleY(1f);
            pagerDot3.setAlpha(1f);

            pagerTitle.setText("UP NEXT");

            pager.setCurrentItem(2, false);
        } else {
            pager.setCurrentItem(1, false);
        }
        ((PlayerControlCallbacks)pagerAdapter.getItem(pager.getCurrentItem())).onShowControls();

        // A limit of 2 around any page keeps all three fragments alive at once, which the loop in
        // onPageSelected relies on when it addresses every page.
        pager.setOffscreenPageLimit(2);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // Re-runs onPrepareOptionsMenu so the fullscreen items are recomputed on every
                // page change.
                supportInvalidateOptionsMenu();

                if (i == 0) {
                    pagerTitle.setText("SHOW NOTES");

                    // The selected dot animates to full size and opacity, and the other two shrink
                    // to 0.625 scale and 0.5 alpha, the same values setupViews uses.
                    pagerDot1.animate().scaleX(1f).scaleY(1f).alpha(1f).setInterpolator(new AccelerateDecelerateInterpolator());
                    pagerDot2.animate().scaleX(0.625f).scaleY(0.625f).alpha(0.5f).setInterpolator(new AccelerateDecelerateInterpolator());
                    pagerDot3.animate().scaleX(0.625f).scaleY(0.625f).alpha(0.5f).setInterpolator(new AccelerateDecelerateInterpolator());

                } else if (i == 1) {
                    pagerTitle.setText("NOW PLAYING");

                    pagerDot1.animate().scaleX(0.625f).scaleY(0.625f).alpha(0.5f).setInterpolator(new AccelerateDecelerateInterpolator());
                    pagerDot2.animate().scaleX(1f).scaleY(1f).alpha(1f).setInterpolator(new AccelerateDecelerateInterpolator());
                    pagerDot3.animate().scaleX(0.625f).scaleY(0.625f).alpha(0.5f).setInterpolator(new AccelerateDecelerateInterpolator());

                } else if (i == 2) {
                    pagerTitle.setText("UP NEXT");

                    pagerDot1.animate().scaleX(0.625f).scaleY(0.625f).alpha(0.5f).setInterpolator(new AccelerateDecelerateInterpolator());
                    pagerDot2.animate().scaleX(0.625f).scaleY(0.625f).alpha(0.5f).setInterpolator(new AccelerateDecelerateInterpolator());
                    pagerDot3.animate().scaleX(1f).scaleY(1f).alpha(1f).setInterpolator(new AccelerateDecelerateInterpolator());
                }

                // Pages 0 to 2 are walked so exactly one fragment, the selected one, gets
                // onShowControls and the rest get onHideControls.
                for (int pos = 0; pos <= 2; pos++) {
                    PlayerControlCallbacks fragment = (PlayerControlCallbacks)pagerAdapter.getItem(pos);
                    if (pos != i) {
                        fragment.onHideControls();
                    } else {
                        fragment.onShowControls();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    // Called when the size of the root view changes
    void onRootViewSizeChanged(int w, int h) {
        handleRootViewSizeChanged(w, h);
    }

    /**
     * Recomputes orientation from the new size, reloads the episode and redoes the layout, so
     * rotation is handled without relying on onConfigurationChanged.
     */
    private void handleRootViewSizeChanged(int newWidth, int newHeight) {
        AppLog.logInfo("PLAYER_ACTIVITY rootViewSizeChanged");
        // A square size counts as landscape. For example, 1080x1920 gives portrait and 1920x1080
        // does not.
        this.portrait = newWidth < newHeight;

        refreshEpisode();
        updateLayout();

        // Refreshes the menu so the enter/exit fullscreen items follow the new orientation.
        this.supportInvalidateOptionsMenu();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.player_down_image) {
            closePlayer();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mediaPlayer.isPlayerActive() ? super.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }

    public void setStatusBarColor(final int color) {

        // Does nothing below API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Only sets the toolbar container's elevation to the given value, and does nothing below API
     * 21.
     */
    public void setTopPadding(float elevation) {
        if (Build.VERSION.SDK_INT >= 21) {
            toolbarContainer.setElevation(elevation);
        }
    }

    public void setBottomBarVisible(boolean immersive) {
        // When true, the root layout drops its padding and the toolbar takes the left, top and
        // right insets. When false, the root takes all four insets and the toolbar none. Either
        // way the insets come from the padding of the fits_system_windows view.
        if (immersive) {
            rootLayout.setPadding(0, 0, 0, 0);
            toolbarLayout.setPadding(systemWindowsView.getPaddingLeft(), systemWindowsView.getPaddingTop(), systemWindowsView.getPaddingRight(), 0);
        } else {
            rootLayout.setPadding(systemWindowsView.getPaddingLeft(), systemWindowsView.getPaddingTop(), systemWindowsView.getPaddingRight(), systemWindowsView.getPaddingBottom());
            toolbarLayout.setPadding(0, 0, 0, 0);
        }

        pagerDots.setVisibility(immersive ? View.GONE : View.VISIBLE);
    }

    public int[] getSystemInsets() {
        // Returned in left, top, right, bottom order.
        return new int[] { systemWindowsView.getPaddingLeft(), systemWindowsView.getPaddingTop(), systemWindowsView.getPaddingRight(), systemWindowsView.getPaddingBottom() };
    }

    protected void registerReceiver() {
        // A fresh receiver is made on every resume and replaces the field, so unregisterReceiver
        // must run before the next registerReceiver or the earlier receiver can no longer be
        // reached.
        playbackReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PlayerActivity.this.onPlaybackEvent(intent);
            }
        };

        preferences.registerReceiver(playbackReceiver, EventType.PLAYBACK_INITIALISING,
                EventType.PLAYBACK_PLAYING,
                EventType.PLAYBACK_RESUMED,
                EventType.PLAYBACK_PAUSED,
                EventType.SLEEP_TIMER_FIRED
        );
    }

    protected void unregisterReceiver() {
        preferences.unregisterReceiver(playbackReceiver);
    }

    protected void onPlaybackEvent(Intent intent) {
        // The intent action must be the name of an EventType constant, or valueOf throws.
        EventType event = EventType.valueOf(intent.getAction());
        if (EventType.PLAYBACK_INITIALISING.equals(event)) {
            // Refresh the episode
            refreshEpisode();
            updateLayout();
        } else if (EventType.PLAYBACK_RESUMED.equals(event) || EventType.PLAYBACK_PAUSED.equals(event)) {
            updateKeepScreenOn();
        } else if (EventType.PLAYBACK_PLAYING.equals(event)) {
            // Playback starting again cancels the sleep-timer hold on the screen.
            sleepTimerFired = false;
            updateKeepScreenOn();
        } else if (EventType.SLEEP_TIMER_FIRED.equals(event)) {
            sleepTimerFired = true;
            updateKeepScreenOn();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.player_menu, menu);
        this.menu = menu;
        optionsMenuItem = menu.findItem(R.id.options);

        castManager.setupMenu(menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Enter fullscreen shows only in portrait with an active video. Exit shows only in
        // landscape with an active video, and only while an orientation has been requested, as
        // enter_full_screen does. A plain device rotation into landscape does not show it.
        boolean showFullscreenOption = currentEpisode != null && currentEpisode.isVideo() && mediaPlayer.isPlayerActive();
        menu.findItem(R.id.enter_full_screen).setVisible(portrait && showFullscreenOption);
        menu.findItem(R.id.exit_full_screen).setVisible(!portrait && showFullscreenOption && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            closePlayer();
            return true;
        } else if (item.getItemId() == R.id.exit_full_screen) {
            // UNSPECIFIED hands orientation back to the system. Both fullscreen branches then fall
            // through to super.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if (item.getItemId() == R.id.enter_full_screen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        return super.onOptionsItemSelected(item);
    }

    public double getPlaybackPositionSeconds() {
        // Also reloads the episode as a side effect. The position is converted from milliseconds,
        // so for example 90500 gives 90.5.
        refreshEpisode();
        double millis = mediaPlayer.getPositionMs();
        double seconds = millis / 1000d;
        return seconds;
    }

    public void closePlayer() {
        AppLog.logInfo("PlayerActivity closing player.");

        // When the player was opened from PodcastEpisodesActivity, it simply finishes to return
        // there. Every other caller goes through up navigation below.
        if (getIntent().getExtras() != null) {

            String parentName = getIntent().getStringExtra("calling-activity");
            if (parentName != null && parentName.equals(PodcastEpisodesActivity.class.toString())) {
                finish();

                overridePendingTransition(R.anim.hold, R.anim.player_slide_down);
                return;
            }
        }

        Intent upIntent = android.support.v4.app.NavUtils.getParentActivityIntent(this);
        // As the task root there is no activity beneath to return to, so the parent stack is built
        // and started. Otherwise it navigates up within the existing task.
        if (isTaskRoot()) {
            TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
        } else {
            android.support.v4.app.NavUtils.navigateUpTo(this, upIntent);
        }

        overridePendingTransition(R.anim.hold, R.anim.player_slide_down);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean r;
        // The hardware menu key opens the overflow item instead of the default menu handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            openOverflowMenu();
            r = true;
        } else {
            r = super.onKeyUp(keyCode, event);
        }
        return r;
    }

    public void openOverflowMenu() {
        // Both fields are only set once onCreateOptionsMenu has run, so before that this does
        // nothing.
        if (menu != null && optionsMenuItem != null) {
            menu.performIdentifierAction(optionsMenuItem.getItemId(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // In forced landscape with auto-rotate off, the first back press only releases the
        // orientation. A second press then closes the player.
        if (UiUtils.isLandscape(this) && UiUtils.isAutoRotateOff(this) && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            closePlayer();
            overridePendingTransition(R.anim.hold, R.anim.player_slide_down);
        }
    }

    /**
     * Fullscreen here only hides the toolbar container. The pager and insets are left unchanged.
     */
    public void enterFullscreen() {
        toolbarContainer.setVisibility(View.GONE);
    }

    public void exitFullscreen() {
        toolbarContainer.setVisibility(View.VISIBLE);
    }

    // CASTING

    private class CastListener implements com.braledor.android.gms.cast.framework.h {

        /**
         * Of these callbacks, only this one has a body, and it calls mediaPlayer.onCastConnected.
         */
        @Override
        public void a(com.braledor.android.gms.cast.framework.f session, String s) {
            mediaPlayer.onCastConnected();
        }

        @Override
        public void b(com.braledor.android.gms.cast.framework.f session, String s) {
        }

        @Override
        public void a(com.braledor.android.gms.cast.framework.f session, int i) {
        }

        @Override
        public void b(com.braledor.android.gms.cast.framework.f session, int i) {
        }

        @Override
        public void a(com.braledor.android.gms.cast.framework.f session, boolean b) {

        }

        @Override
        public void a(com.braledor.android.gms.cast.framework.f session) {
        }

        @Override
        public void b(com.braledor.android.gms.cast.framework.f session) {
        }

        @Override
        public void c(com.braledor.android.gms.cast.framework.f session, int i) {
        }

        @Override
        public void d(com.braledor.android.gms.cast.framework.f session, int i) {
        }
    }

    /**
     * Serves exactly three fragments. The list is built lazily on the first getItem, and
     * instantiateItem overwrites each entry with the fragment actually attached. That fragment can
     * be one the FragmentManager restored after recreation, so the activity's getItem calls reach
     * the live fragment rather than an unattached copy.
     */
    public static class PagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        private List<Fragment> fragments;

        public PagerAdapter(android.support.v4.app.FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            // Any index outside 0 to 2 gets an empty title.
            return i == 0 ? "Show Notes" : (i == 1 ? "Player" : (i == 2 ? "Up Next" : ""));
        }

        @Override
        public Fragment getItem(int i) {
            if (fragments == null) {
                this.fragments = new ArrayList<>();
                fragments.add(new ShowNotesFragment());
                fragments.add(new PlayerFragment());
                fragments.add(new UpNextFragment());
            }
            return fragments.get(i);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Ensures the list exists before set below writes into it.
            getItem(position);
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }
    }

}
