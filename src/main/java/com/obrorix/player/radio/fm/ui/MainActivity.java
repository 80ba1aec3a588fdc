/*
 * Hosts the app's main screen: it picks the first content fragment, routes launch and new intents,
 * and wires up the navigation drawer, toolbar, mini player and the episode and podcast panels.
 * onCreate must run inject before anything reads settings, and it registers the broadcast receiver
 * that onDestroy unregisters. Every received event is passed to the mini player and both panels,
 * and then to the license and OPML handling. Screen changes go through showFragment, either
 * clearing the back stack (replaceFragment) or pushing onto it (addFragment). The open methods
 * also save a startup page, and onCreate reads it back on the next launch.
 */
package com.obrorix.player.radio.fm.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAgent;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.data.StartingEpisode;
import com.obrorix.player.radio.fm.routing.UrlRouter;
import com.obrorix.player.radio.fm.server.OpmlImporter;
import com.obrorix.player.radio.fm.server.Podcast;
import com.obrorix.player.radio.fm.server.ResultCallback;
import com.obrorix.player.radio.fm.ui.component.MiniPlayer;
import com.obrorix.player.radio.fm.ui.discover.DiscoverFragment;
import com.obrorix.player.radio.fm.ui.helper.ThemeHelper;
import com.obrorix.player.radio.fm.ui.navigation.NavigationFragment;
import com.obrorix.player.radio.fm.ui.share.ShareListIncomingActivity;
import com.obrorix.player.radio.fm.ui.sync.SyncSetupFragment;
import com.obrorix.player.radio.fm.util.ShortcutUpdater;
import com.obrorix.player.radio.fm.util.TypeLogger;
import com.obrorix.player.radio.fm.util.filter.EmailSender;
import au.com.cytera.events.EventType;
import au.com.cytera.license.LicenseDialog;
import au.com.cytera.license.UiUtils;
import au.com.cytera.logging.AppLog;
import au.com.cytera.storage.StorageVolumes;
import au.com.cytera.util.StringUtils;
import au.com.cytera.util2.Action;
import au.com.cytera.util2.Callback;
import au.com.cytera.util2.Condition;
import au.com.cytera.util2.FormatUtils;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseEpisodeActivity {

    /**
     * Assigned from castManager.getButton() in onCreate; castListener is passed to it in onResume
     * and onPause, each only when it is non-null.
     */
    private com.braledor.android.gms.cast.framework.g castContext;
    private CastSessionListener castListener = new CastSessionListener();

    /**
     * Created in registerPlaybackReceiver and released in onDestroy, so its lifetime matches the
     * activity's.
     */
    private BroadcastReceiver playbackReceiver;

    /**
     * Every fragment transaction here uses this one tag, for the replace and for any back stack
     * entry.
     */
    private String fragmentTag = "FRAGMENT_TAG_MAIN";

    private NavigationFragment navigationFragment;
    private DrawerLayout drawerLayout;
    /**
     * Mirrors settings.isDrawerEnabled and is refreshed by setupToolbar and setupDrawer. When
     * false the navigation fragment sits in the fixed side panel and the open and close drawer
     * methods do nothing.
     */
    private boolean drawerEnabled = false;

    private Toolbar toolbar;
    /**
     * Read from the toolbar's parent on Lollipop and later, and stays 0 on older versions;
     * showFragment restores it for every fragment except Discover.
     */
    private float toolbarElevation;

    private MiniPlayer miniPlayer;
    /**
     * Starts true and is set false in onResume and true in onPause; handleBroadcast uses it to
     * decide how to finish an OPML import.
     */
    private boolean isPaused = true;

    /**
     * The pending add-podcast request, kept so the progress dialog's cancel listener can abort it.
     */
    private okhttp3.Call addPodcastCall;
    private LicenseDialog licenseChecker;

    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    /**
     * Shared by the add-podcast and open-share flows, so only one of their dialogs is referenced
     * at a time.
     */
    private ProgressDialog progressDialog;
    /**
     * Progress dialog for OPML imports; the import progress and completion broadcasts update and
     * close it.
     */
    private ProgressDialog opmlDialog;
    private okhttp3.Call shareCall;

    private PodcastView podcastView;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
        super.inject(); // inject the activity's dependencies

        // setTheme reads settings, so it has to follow inject, and it has to precede
        // super.onCreate and setContentView for the theme to reach the inflated views.
        setTheme(settings.getThemeResId());
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // disable transition (we use our own fade in, fade out)
            getWindow().setExitTransition(null);
        }

        setContentView(R.layout.main_content);

        setupToolbar();

        // A restored back stack already holds its fragments, so a start fragment is chosen only
        // when the stack is empty. If no items match is_deleted = 0, Discover is shown first;
        // otherwise a saved PlaylistFragment is restored when its folder still exists; otherwise
        // the saved startup page decides.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) { // Nothing on the back stack yet
            boolean listEmpty = podcastManager.countPlaylistItems("is_deleted = 0") == 0;

            Fragment mainFragment = null;
            if (listEmpty) {
                mainFragment = new DiscoverFragment();
            } else if (savedInstanceState != null) { // Activity was recreated, need to reload last screen shown
                String last = savedInstanceState.getString("openFragment");
                if (last != null && last.equals(PlaylistFragment.class.getName())) {
                    // Bundle.getLong gives 0 when no id was saved, which happens when the playlist
                    // was null. That id is looked up like any other, and a null folder falls
                    // through to the startup page.
                    Long playlistId = savedInstanceState.getLong("playlistId");
                    Playlist folder = playlistManager.getFolderById(playlistId);
                    if (folder != null) {
                        mainFragment = PlaylistFragment.newInstance(folder);
                    }
                }
            }

            if (mainFragment == null) { // Go to whatever the user last saw before the app closed
                // These values match what the open methods save: "0" (or nothing) opens Podcasts,
                // "1" opens Discover, and any other string is looked up with getFolderByName. For
                // example, a saved name with no matching folder falls back to Podcasts.
                String startOnPage = settings.getStartupPage();

                if (startOnPage == null || startOnPage.equals("0")) {
                    mainFragment = new PodcastsFragment();
                } else if ("1".equals(startOnPage)) {
                    mainFragment = new DiscoverFragment();
                } else {
                    Playlist savedFilter = playlistManager.getFolderByName(startOnPage);

                    if (savedFilter != null) {
                        mainFragment = PlaylistFragment.newInstance(savedFilter);
                    } else {
                        mainFragment = new PodcastsFragment();
                    }
                }
            }

            showFragment(mainFragment, false);
        }

        // Runs after the start fragment is in place, so an intent that navigates replaces it.
        // Passing savedInstanceState makes handleIntent skip a recreated activity, so a rotation
        // does not replay the launch intent.
        handleIntent(getIntent(), savedInstanceState);

        setupDrawer();

        StorageVolumes.checkStorageLocation(settings, database, episodeManager, this);

        registerPlaybackReceiver();
        // refresh and sync 15 s after playback stops; onDestroy turns this off again
        this.analyticsTracker.setRegistered(true);
        setupMiniPlayer();

        setupEpisodeView();
        podcastView = (PodcastView)findViewById(R.id.podcast_view);

        ThemeHelper.applyTheme(settings, this);

        doNothing();

        // Must come after setContentView and the view setup above, because onResume hands
        // castListener to this object when it is non-null.
        castContext = castManager.getButton();

        // Shortcut updates are only attempted on API 25 (N_MR1) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutUpdater.updateShortcuts(playlistManager, false, this);
        }

    }

    private void doNothing() {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // setupDrawer and setupToolbar run again here because drawerEnabled and the drawer width
        // come from settings and can change with the new configuration.
        super.onConfigurationChanged(newConfig);

        setupDrawer();
        setupToolbar();
    }


    private void setupToolbar() {
        // Rebuilds the toolbar and the up-button state from settings; it is called from onCreate
        // and again on every configuration change.
        toolbar = UiUtils.setupToolbar(settings, this);

        drawerEnabled = settings.isDrawerEnabled(this);
        // if the content inset isn't big enough, the drawer toggle button is positioned to the right
        int drawerMultiplier = (drawerEnabled ? 72 : 44);

        int inset = (int) (drawerMultiplier * UiUtils.getDensity(this));

        toolbar.setContentInsetsAbsolute(inset, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbarElevation = ((FrameLayout) toolbar.getParent()).getElevation();
        }

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // The home button is shown only in drawer mode and gets the menu icon there;
        // onOptionsItemSelected handles the tap.
        actionBar.setDisplayHomeAsUpEnabled(drawerEnabled);
        actionBar.setHomeButtonEnabled(drawerEnabled);

        if (drawerEnabled) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
        }
    }

    /**
     * Puts the navigation fragment in either the sliding drawer or the fixed panel, according to
     * settings. The layout is looked up once, but a new toggle and listener are attached on every
     * call.
     */
    private void setupDrawer() {

        drawerEnabled = settings.isDrawerEnabled(this);

        if (navigationFragment == null) {
            navigationFragment = (NavigationFragment) getSupportFragmentManager().findFragmentById(R.id.left_drawer);
        }

        if (drawerLayout == null) {
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        }


        drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, null, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                Fragment fragment = getCurrentFragment();
                if (fragment != null && fragment instanceof PanelListener) {
                    ((PanelListener) fragment).onExpand();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                Fragment fragment = getCurrentFragment();
                if (fragment != null && fragment instanceof PanelListener) {
                    ((PanelListener) fragment).onCollapse();
                }
                navigationFragment.updateStatus();
            }

            /**
             * Called when a drawer's position changes.
             * @param drawerView The child view that was moved
             * @param slideOffset The new offset of this drawer within its range, from 0-1
             */
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                // Offsets below 0.015 count as fully closed and tell the current fragment to
                // dismiss. Between that and 0.5 the mini player is scrolled; for example, 0.3
                // scrolls it and 0.7 does nothing.
                if (slideOffset < 0.015F) { // Drawer closed
                    Fragment fragment = getCurrentFragment();
                    if (fragment != null && fragment instanceof PanelListener) {
                        ((PanelListener)fragment).onDismiss();
                    }
                } else if (slideOffset < 0.5F && miniPlayer != null) {
                    miniPlayer.scrollToPage(true);
                }
            }

            /**
             * Called when the drawer motion state changes.
             * @param newState The new drawer motion state
             */
            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }
        };
        // The toggle is built fresh on each setupDrawer call and replaces the previous listener.
        drawerLayout.setDrawerListener(drawerToggle);

        // Drawer mode passes true, which gives lock mode 0, so the drawer can be swiped.
        // Fixed-panel mode gives 1, which keeps the sliding drawer closed.
        setDrawerLocked(drawerEnabled);

        // clean up any fragment stuck in the drawer
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();

        // A FragmentManager will not move a fragment to a different container while it is still
        // added. The existing navigation fragment is therefore removed, and the removal is run at
        // once with executePendingTransactions before the replace below re-adds it.
        if (navigationFragment == null) {
            navigationFragment = new NavigationFragment();
        } else if (!navigationFragment.isDetached()) {
            android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(navigationFragment);
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }

        android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        // The same navigation fragment goes into left_drawer in drawer mode and into fixed_drawer
        // otherwise. The fixed panel is then hidden or shown to match.
        ft.replace((drawerEnabled ? R.id.left_drawer : R.id.fixed_drawer), navigationFragment);
        ft.commitAllowingStateLoss();

        View fixedDrawer = findViewById(R.id.fixed_drawer);
        fixedDrawer.setVisibility(drawerEnabled ? View.GONE : View.VISIBLE);

        updateDrawerWidth();
    }

    @Override
    public void bindEpisode(Episode episode, Playlist source, Callback onCompletion) {

        // Only one panel is shown at a time: binding an episode dismisses the podcast panel, and
        // showPodcast does the reverse.
        podcastView.dismiss();

        episodeView.bindEpisode(episode, source, onCompletion, this);
    }

    public void showPodcast(Podcast2 podcast, com.obrorix.player.radio.fm.server.Episode episode, Podcast podcastInfo, boolean featured, Callback onCompletion) {
        episodeView.dismiss();

        podcastView.bind(podcast, episode, podcastInfo, null, onCompletion);
        podcastView.setFeaturedPodcast(featured);
    }

    /**
     * Closes any open drawer without checking drawerEnabled, unlike openDrawer and closeDrawer,
     * which return early in fixed-panel mode.
     */
    public void closeDrawers(){
        if (drawerLayout != null ) {
            drawerLayout.closeDrawers();
        }
    }

    public void openDrawer() {
        if (!drawerEnabled) {
            return;
        }

        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    public void closeDrawer() {
        if (!drawerEnabled) {
            return;
        }

        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    public boolean isDrawerOpen(){
        return drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT);
    }

    public boolean isDrawerEnabled() {
        return drawerEnabled;
    }

    public void setDrawerLocked(boolean enable) {
        // 0 = unlocked, 1 = locked closed
        drawerLayout.setDrawerLockMode( enable ? 0 : 1 );
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new refresh timer is scheduled on every resume, and the shown code does not cancel it.
        startRefreshTimer();

        settings.clearNotification();

        if (miniPlayer != null) {
            // onPause makes the matching miniPlayer.resume call, so these two calls follow the
            // activity's visibility.
            miniPlayer.pause();
        }

        isPaused = false;

        if (castContext != null) {
            // Paired with castContext.b(castListener) in onPause.
            castContext.a(castListener);
        }

        TypeLogger.logClassName(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // With back stack entries the home button acts as up and pops one entry; on the
                // root screen it opens the drawer.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) { // up button
                    goBack();
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * The container without a toolbar takes priority because showSecondaryFragment places
     * fragments there above the main content; when it holds nothing, the fragment in content_frame
     * is current.
     */
    public Fragment getCurrentFragment() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame_without_toolbar);
        if (currentFragment == null) {
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        }

        return currentFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;

        // Back is handled in a fixed order: an open episode panel, then an open podcast panel,
        // then the current fragment (a BackHandler that can handle back, or a Condition that
        // reports isAvailable), then the back stack, the drawer or finishing the activity. For
        // example, with the drawer enabled and an empty stack, the first press closes an open
        // drawer and the next one finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (episodeView.isPanelVisible()) {
                episodeView.dismiss();
                handled = true;
            } else if (podcastView.isPanelVisible()) {
                podcastView.dismiss();
                handled = true;
            } else {
                Fragment currentFragment = getCurrentFragment();
                if (currentFragment != null) {
                    if (currentFragment instanceof BackHandler) {
                        BackHandler backHandler = (BackHandler) currentFragment;
                        if (backHandler.canHandleBack()) {
                            backHandler.handleBack();
                            return true;
                        }
                    }
                    // A fragment that is a Condition and reports isAvailable consumes the key with
                    // no further action here.
                    if (currentFragment instanceof Condition && ((Condition) currentFragment).isAvailable()) {
                        return true;
                    }
                }

                if (getSupportFragmentManager().getBackStackEntryCount() > 0) { // up button
                    // With entries on the stack, an open drawer is closed first, so it takes a
                    // second press to pop.
                    if (drawerEnabled && isDrawerOpen()) {
                        closeDrawer();
                    } else {
                        goBack();
                    }
                    handled = true;
                } else if (!drawerEnabled) {
                    finish();
                    handled = true;
                } else {
                    if (isDrawerOpen()) {
                        closeDrawer();
                    } else {
                        finish();
                    }
                    handled = true;
                }
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    public void toggleDrawer(){
        if (drawerEnabled) {
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawers();
            } else {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            Fragment currentFragment = getCurrentFragment();
            // The menu key runs the current fragment's perform when the fragment is an Action;
            // otherwise the key goes to the superclass.
            if (currentFragment instanceof Action) {
                Action action = (Action) currentFragment;
                action.perform();
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
        String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";
        // A fixed key and value are written on every save, before any fragment state.
        outState.putString(WORKAROUND_FOR_BUG_19917_KEY,
                WORKAROUND_FOR_BUG_19917_VALUE);
        if (getCurrentFragment() != null) {
            // onCreate reads openFragment and playlistId back, and only restores the screen when
            // it is a PlaylistFragment whose folder still exists.
            outState.putString("openFragment", getCurrentFragment().getClass().getName());
            if (getCurrentFragment() instanceof PlaylistFragment) {
                Playlist currentPlaylist = ((PlaylistFragment) getCurrentFragment()).getPlaylist();
                if (currentPlaylist != null) {
                    outState.putLong("playlistId", currentPlaylist.getId());
                }
            }
        }
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances registerPlaybackReceiver from onCreate, and turns off the tracker registration
        // that onCreate switched on.
        unregisterPlaybackReceiver();
        this.analyticsTracker.setRegistered(false);
    }

    private void unregisterPlaybackReceiver() {
        preferences.unregisterReceiver(playbackReceiver);
    }

    private void registerPlaybackReceiver() {
        playbackReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MainActivity.this.handleBroadcast(intent);
            }
        };
        // Only the event types listed here reach handleBroadcast.
        preferences.registerReceiver(playbackReceiver,
                EventType.PLAYBACK_PAUSED,
                EventType.PLAYBACK_RESUMED,
                EventType.PLAYBACK_INITIALISING,
                EventType.PLAYBACK_PROGRESS,
                EventType.EPISODE_CHANGED,
                EventType.PODCAST_CHANGED,
                EventType.PLAYBACK_PLAYING,
                EventType.PLAYBACK_COMPLETED,
                EventType.EPISODE_DOWNLOAD_COMPLETED,
                EventType.PLAYBACK_FAILED,
                EventType.OPML_IMPORT_COMPLETE,
                EventType.UP_NEXT_QUEUE_CHANGED,
                EventType.OPML_IMPORT_PROGRESS,
                EventType.LICENSE_CHECK_FAILED,
                EventType.IMAGE_COLOURS_UPDATED,
                EventType.PODCAST_ADD_FAILED);
    }

    private void handleBroadcast(Intent intent) {
        // Enum.valueOf needs the intent action to be exactly the name of an EventType constant,
        // and throws IllegalArgumentException for any other string.
        EventType eventType = EventType.valueOf(intent.getAction());

        // Every event goes to the mini player and both panels before the type-specific handling
        // below.
        if (miniPlayer != null) {
            miniPlayer.onPlaybackEvent(eventType, intent);
        }

        if (episodeView != null) {
            episodeView.onPlaybackEvent(eventType, intent);
        }

        if (podcastView != null) {
            podcastView.onEvent(eventType, intent);
        }

        if (EventType.LICENSE_CHECK_FAILED.equals(eventType)) {
            // Only one license dialog is shown at a time: a new one is built only when there is
            // none or the last one is no longer showing.
            if (licenseChecker == null || !licenseChecker.isShowing()) {
                licenseChecker = new LicenseDialog(this, "Pocket Casts", "com.obrorix.player.radio.fm", FormatUtils.getDeviceId(getApplicationContext()), createEmailSender(), settings, () -> reloadPodcasts());
                licenseChecker.show();
            }
        } else if (EventType.OPML_IMPORT_COMPLETE.equals(eventType)) {
            // While the activity is paused the import result is not handled and the progress
            // dialog is just dismissed; in the foreground the result goes through OpmlImporter
            // with the dialog.
            if (isPaused) {
                UiUtils.dismissDialog(opmlDialog);
            }
            else {
                OpmlImporter.handleImportResult(opmlDialog, intent, this);
            }
        }
        else if (EventType.OPML_IMPORT_PROGRESS.equals(eventType)) {
            OpmlImporter.updateProgressDialog(opmlDialog, intent);
        }
    }

    void reloadPodcasts() {
        podcastManager.close();
    }

    private void setupMiniPlayer() {
        miniPlayer = new MiniPlayer(getWindow().getDecorView(), R.id.content_frame, themePresenter, mediaPlayer, podcastManager, episodeManager, preferences, settings, this);

        // Any push or pop of the back stack refreshes the mini player, including the pops from
        // goBack and clearBackStack.
        getSupportFragmentManager().addOnBackStackChangedListener(new android.support.v4.app.FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                MainActivity.this.miniPlayer.refresh(true, true, true);
            }
        });
    }

    private EmailSender createEmailSender() {
        return new EmailSender(podcastManager, episodeManager, playlistManager, mediaPlayer, downloadService, settings, database, this);
    }

    /**
     * Pops a single entry; any exception is logged and not rethrown, so callers carry on.
     */
    public void goBack() {
        try {
            getSupportFragmentManager().popBackStack();
        }
        catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void clearBackStack() {
        try {
            // 1 = pop inclusive
            getSupportFragmentManager().popBackStack(null, 1);
        }
        catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void showFragment(Fragment fragment, boolean addToBackStack) {
        // Discover is shown without a toolbar shadow; every other fragment gets the elevation
        // saved in setupToolbar.
        UiUtils.setToolbarElevation(toolbar, (fragment instanceof DiscoverFragment ? 0 : toolbarElevation)); //hide the shadow if discover.

        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        ft.replace(R.id.content_frame, fragment, fragmentTag);
        if (addToBackStack) {
            ft.addToBackStack(fragmentTag);
        }
        // commitAllowingStateLoss lets this run after onSaveInstanceState (for example from a
        // network callback) without throwing, but a transaction made then may not be restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows the overlay container and always pushes the change onto the back stack, so back or up
     * removes it again.
     */
    private void showFragmentWithoutToolbar(Fragment fragment) {
        View adjustableContent = findViewById(R.id.content_frame_without_toolbar);
        adjustableContent.setVisibility(View.VISIBLE);

        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame_without_toolbar, fragment, fragmentTag);
        ft.addToBackStack(fragmentTag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Both drawer containers get the same width from settings, so switching between drawer and
     * fixed-panel mode keeps the width.
     */
    private void updateDrawerWidth(){
        int newWidth = settings.getDrawerWidth(this);
        findViewById(R.id.fixed_drawer).getLayoutParams().width = newWidth;
        findViewById(R.id.left_drawer).getLayoutParams().width = newWidth;
    }

    /**
     * Highlights the playlist in the navigation, shows it as the new root, and saves its uuid as
     * the startup page. When hideDrawer is true the drawers close 200 ms later, through a post on
     * the drawer layout. Returns this so calls can be chained.
     */
    public MainActivity openPlaylist(Playlist selectedFilter, boolean hideDrawer) {
        if (navigationFragment != null) {
            navigationFragment.setSelectedFilter(selectedFilter);
        }
        replaceFragment(PlaylistFragment.newInstance(selectedFilter));
        settings.setStartupPage(selectedFilter.getUuid());

        if (hideDrawer) {
            drawerLayout.postDelayed(() -> hideDrawer(), 200L);
        }

        return this;
    }

    void hideDrawer() {
        closeDrawers();
    }

    /**
     * Unlike the other open methods this one saves no startup page, so on the next launch the
     * previous page is used.
     */
    public MainActivity openSyncSetup() {
        navigationFragment.showSync();

        replaceFragment(new SyncSetupFragment());

        return this;
    }

    public MainActivity openSearch(boolean showKeyboard) {
        if (navigationFragment != null) {
            navigationFragment.showDiscover();
        }
        replaceFragment(DiscoverFragment.newInstance(showKeyboard));
        // "1" is the value onCreate maps to DiscoverFragment on the next launch.
        settings.setStartupPage("1");

        return this;
    }

    public MainActivity openPodcasts() {
        // When Podcasts is already current, nothing is replaced and the back stack is left as it
        // is; only a log line is written.
        if (getCurrentFragment() instanceof PodcastsFragment) {
            AppLog.logInfo("NOT SWITCHING!!");
        }
        else {
            if (navigationFragment != null) {
                navigationFragment.showPodcasts();
            }
            replaceFragment(new PodcastsFragment());
            // "0" is the value onCreate maps to PodcastsFragment on the next launch.
            settings.setStartupPage("0");
        }

        return this;
    }

    /**
     * Clears the whole back stack first, so the new fragment becomes the root and back finishes or
     * closes the drawer instead of returning.
     */
    public void replaceFragment(Fragment fragment) {
        clearBackStack();
        showFragment(fragment, false);
    }

    /**
     * Keeps the current stack and pushes an entry, so back or up returns to the previous fragment.
     */
    public void addFragment(Fragment fragment) {
        showFragment(fragment, true);
    }

    public void showSecondaryFragment(Fragment fragment) {
        showFragmentWithoutToolbar(fragment);
    }

    /**
     * Refreshes the podcasts after a short delay, when the refresh on open setting is on and the
     * last refresh is older than five minutes.
     */
    private void startRefreshTimer() {
        // Each call creates its own Timer, whose task runs once, 3000 ms later, on the Timer's
        // background thread rather than the UI thread, and calls podcastManager.open().
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                MainActivity.this.podcastManager.open();
            }
        }, 3000L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set before the OPML completion check in handleBroadcast can see a paused activity.
        isPaused = true;

        if (castContext != null) {
            castContext.b(castListener);
        }

        if (miniPlayer != null) {
            miniPlayer.resume();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A null bundle means a new intent is always processed, unlike the recreated case in
        // onCreate.
        handleIntent(intent, null);
    }


    /**
     * Handles only intents that have an action and come from a fresh start or onNewIntent. Any
     * exception along the way is logged and the current screen stays as it is.
     */
    private void handleIntent(Intent intent, Bundle savedInstanceState) {
        String action = null;

        if (intent != null && intent.getAction() != null && savedInstanceState == null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The menu action can also come from the INTENT_EXTRA_ACTION extra, which is
                // checked instead of the intent action for the open-episode case.
                action = extras.getString("INTENT_EXTRA_ACTION", null);
            }
            try {
                if (intent.getAction().equals("com.obrorix.player.radio.fm.DOWNLOADING_EPISODE")) {
                    showFragment(PlaylistFragment.newInstance(playlistManager.getHomeFolder()), false);
                } else if (action != null && action.equals("com.obrorix.player.radio.fm.ui.MainActivity.OpenEpisode")) {
                    settings.clearNotification();
                    openEpisode(intent.getStringExtra("uuid"));
                } else if (intent.getAction().equals("com.obrorix.player.radio.fm.ui.MainActivity.OpenNewEpisodes")) {
                    settings.clearNotification();
                } else if (intent.getAction().equals(Intent.ACTION_VIEW)) {
                    // A launch-page extra picks podcasts, search or a playlist. After it is
                    // handled, the scheme checks below still run because this branch does not
                    // return.
                    String launchPage = extras != null ? extras.getString("launch-page", null) : null;
                    if (launchPage != null) {
                        if (launchPage.equals("podcasts")) {
                            openPodcasts();
                        } else if (launchPage.equals("search")) {
                            openSearch(true);
                        } else if (launchPage.equals("playlist")) {
                            // A missing id gives -1; if no folder matches, the playlist is not
                            // opened and the current screen stays.
                            long folderId = extras.getLong("playlist-id", -1L);
                            Playlist playlist = playlistManager.getFolderById(folderId);
                            if (playlist != null) {
                                openPlaylist(playlist, true);
                            }
                        }
                    } else if (UrlRouter.isPageLink(intent)) {
                        Fragment page = UrlRouter.createPageFragment(intent);
                        replaceFragment(page);
                        return;
                    } else if (UrlRouter.isShareListLink(intent) || UrlRouter.isShareListWebLink(intent)) {
                        openShareList(intent);
                        return;
                    } else if (UrlRouter.isSharePodcastLink(intent)) {
                        openSharedPodcast(intent);
                        return;
                    } else if (UrlRouter.isFragmentLink(intent)) {
                        Fragment page = UrlRouter.createFragment(intent);
                        replaceFragment(page);
                        return;
                    }

                    // The scheme decides what the data is. For example, a content URI is read as
                    // OPML through the content resolver, an https link with non-blank data is
                    // added as a podcast feed, and any other scheme, or none at all, with data is
                    // imported as an OPML file.
                    String scheme = intent.getScheme();
                    if (scheme != null) {
                        if (scheme.equals("content")) {
                            importOpmlFromContent(intent);
                        } else if (scheme.equals("rss") || scheme.equals("feed") || scheme.equals("pcast") || scheme.equals("itpc") || scheme.equals("http") || scheme.equals("https")) {
                            if (intent.getData() != null && StringUtils.isNotBlank(intent.getData().toString())) {
                                addPodcastFromUrl(intent.getData().toString());
                            }
                        } else{
                            if (intent.getData() != null) {
                                importOpmlFromFile(intent);
                            }
                        }

                    } else {
                        if (intent.getData() != null) {
                            importOpmlFromFile(intent);
                        }
                    }
                } else if (intent.getAction().equals(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH)) {
                    EpisodeTotalsFilter.playFromSearch(intent.getExtras(), this);

                }
            }
            catch(Exception e){
                AppLog.logException(e);
            }
        }
    }

    /**
     * Returns false without navigating when no episode has this uuid; otherwise it opens the
     * podcast's episode screen at that episode.
     */
    private boolean openEpisode(String episodeUuid) {
        Episode episode = episodeManager.getEpisode(episodeUuid);
        if (episode == null) {
            return false;
        }

        PodcastEpisodesActivity.startForEpisode(episode.getPodcastId(), episodeUuid,  null, null, this);

        return true;
    }

    private void addPodcastFromUrl(String url) {
        if (StringUtils.isBlank(url)) {
            return;
        }

        // Any earlier progress dialog is closed before the new one takes the shared field.
        // Cancelling the dialog cancels the request held in addPodcastCall.
        UiUtils.dismissDialog(progressDialog);
        progressDialog = ProgressDialog.show(this, "", "Adding podcast...", true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (addPodcastCall != null) {
                    addPodcastCall.cancel();
                }
            }
        });
        progressDialog.show();

        final MainActivity activity = this;
        addPodcastCall = serverClient.loadPodcastFromUrl(url, this, true, new ResultCallback<Podcast2>() {
            @Override
            public void onSuccess(final Podcast2 podcast) {
                UiUtils.dismissDialog(progressDialog);
                try {

                    // If the podcast is already present, its episode screen opens directly;
                    // otherwise it is added first and the screen opens once adding completes.
                    boolean result = podcastManager.hasPlaylist(podcast.getUuid());
                    if (result){
                        PodcastEpisodesActivity.start(podcast.getUuid(), MainActivity.this);
                    } else {
                        UiUtils.addPodcast(activity, podcast, podcastManager, themePresenter, true, () -> showPodcastEpisodes(podcast));
                    }
                } catch(Exception t){
                    AppLog.logErrorWithCause("Problems checking if the podcast has already been added.", t);
                }
            }

            void showPodcastEpisodes(Podcast2 podcast) {
                PodcastEpisodesActivity.start(podcast.getUuid(), MainActivity.this);
            }

            @Override
            public void onError(int i, String errorMessage) {
                UiUtils.dismissDialog(progressDialog);

                // When the server gives no message, a generic one is shown.
                UiUtils.showErrorDialog(activity, errorMessage == null ? "Unable to add the podcast." : errorMessage, null);
            }

        });
    }

    /**
     * Only starts the import; the result comes back as the OPML_IMPORT_PROGRESS and
     * OPML_IMPORT_COMPLETE broadcasts handled in handleBroadcast.
     */
    private void importOpmlFromFile(Intent intent) {
        opmlDialog = OpmlImporter.showProgressDialog(opmlDialog, settings, this);
        OpmlImporter.startImportFromUri(intent.getData(), this);
    }

    private void importOpmlFromContent(Intent intent) {
        InputStream inputStream = null;
        try {
            // The dialog is shown before the stream is opened, so each catch below dismisses it
            // again.
            opmlDialog = OpmlImporter.showProgressDialog(opmlDialog, settings, this);
            inputStream = this.getContentResolver().openInputStream(Uri.parse(intent.getDataString()));
            OpmlImporter.startImportFromStream(inputStream, this);
        } catch (SecurityException s) {
            UiUtils.dismissDialog(opmlDialog);

            // Only a SecurityException whose message mentions gmail gets a user-facing dialog;
            // others are just logged.
            if (s.getMessage() != null && s.getMessage().toLowerCase().contains("gmail")) {
                UiUtils.showInfoDialog(this, "OPML Import Problem", "Sorry we don't have access to read your Gmail attachments. Please try opening it in another mail app or saving it to your SD card.", null);
            } else {
                AppLog.logErrorWithCause("OPML Import failed.", s);
            }
        } catch (IllegalArgumentException i) {
            UiUtils.dismissDialog(opmlDialog);

            UiUtils.showInfoDialog(this, "OPML import failed", "Unable to import podcasts from the OPML file you specified. Please check that it's valid.", null);
            AppLog.logErrorWithCause("OPML Import failed.", i);
        } catch (Exception e) {
            UiUtils.dismissDialog(opmlDialog);
            AppLog.logErrorWithCause("OPML Import failed.", e);
        } finally {
            // The stream is closed in every case, and errors while closing are ignored.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    private void openShareList(Intent intent) {
        // The share list screen gets the link's URI path.
        startActivity(ShareListIncomingActivity.newIntent(intent.getData().getPath(), this));
    }

    private void openSharedPodcast(Intent intent) {
        // The URI path is sent to loadShare as the share id.
        String uuid = intent.getData().getPath();

        // Cancelling this dialog cancels the request held in shareCall.
        progressDialog = ProgressDialog.show(this, "", "Opening share...", true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (shareCall != null) {
                    shareCall.cancel();
                }
            }
        });
        progressDialog.show();

        shareCall = serverClient.loadShare(uuid, this, new ResultCallback<StartingEpisode>() {
            @Override
            public void onSuccess(StartingEpisode result) {
                final MainActivity activity = MainActivity.this;

                // A share with no podcast or a blank podcast uuid shows the failure dialog.
                // Otherwise an included episode opens in the episode panel, a podcast that is
                // already present opens its episodes, and any other podcast opens in the podcast
                // panel with the share result.
                String podcastUuid = result.getPodcast() == null ? null : result.getPodcast().getUuid();
                if (StringUtils.isBlank(podcastUuid)) {
                    UiUtils.showInfoDialog(activity, "Ultimate Fail", "Unable to load details about shared podcast. If this problem persists, why not reach out to the person who shared with you, and ask them what's up.", null);

                } else {
                    if (result.hasEpisode()) {
                        podcastView.dismiss();
                        episodeView.bindStartingEpisode(result, activity);
                    } else if (podcastManager.hasPlaylist(podcastUuid)){
                        PodcastEpisodesActivity.start(podcastUuid, activity);
                    } else {
                        episodeView.dismiss();
                        podcastView.bind(result.getPodcast(), null, null, result, null);
                    }
                }

                // Dismissed after every success path, including the failure dialog path above.
                UiUtils.dismissDialog(progressDialog);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                UiUtils.dismissDialog(progressDialog);
                AppLog.logError(errorMessage);
                UiUtils.showInfoDialog(MainActivity.this, "Ultimate Fail", "Unable to load details about shared podcast. If this problem persists, why not reach out to the person who shared with you, and ask them what's up.", null);
            }
        });
    }

    /**
     * Of these callbacks, only the a overload that takes a String id does anything, calling
     * mediaPlayer.onCastConnected(); all the others are empty.
     */
    private class CastSessionListener implements com.braledor.android.gms.cast.framework.h {

        @Override
        public void a(com.braledor.android.gms.cast.framework.f session) {

        }

        @Override
        public void a(com.braledor.android.gms.cast.framework.f session, String id) {
            mediaPlayer.onCastConnected();
        }

        @Override
        public void a(com.braledor.android.gms.cast.framework.f session, int error) {

        }

        @Override
        public void b(com.braledor.android.gms.cast.framework.f session) {

        }

        @Override
        public void b(com.braledor.android.gms.cast.framework.f session, int error) {

        }

        @Override
        public void b(com.braledor.android.gms.cast.framework.f session, String id) {

        }

        @Override
        public void a(com.braledor.android.gms.cast.framework.f session, boolean wasSuspended) {

        }

        @Override
        public void c(com.braledor.android.gms.cast.framework.f session, int error) {

        }

        @Override
        public void d(com.braledor.android.gms.cast.framework.f session, int error) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Fragment fragment = getCurrentFragment();
        // Results are passed on only when the current fragment is a DiscoverFragment.
        if (fragment instanceof DiscoverFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns the toolbar from the last setupToolbar call, which runs again on each configuration
     * change.
     */
    public Toolbar getToolbar() {
        return toolbar;
    }
}
