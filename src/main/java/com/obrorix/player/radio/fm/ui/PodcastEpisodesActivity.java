/*
 * Hosts the episode list for one podcast: start and startForEpisode pack the podcast UUID, an
 * optional episode UUID and an optional start time into intent extras, which onCreate unpacks into
 * a PodcastEpisodesFragment on first creation only. On API 21 and later it builds slide, fade and
 * shared-element window transitions, and hides the header background while shared elements move.
 * Playback broadcasts received between onCreate and onDestroy are turned into an EventType and
 * passed to the inherited episodeView, whose panel the back key dismisses first. tintBars and
 * setToolbarElevation recolor and raise the toolbar, its container and the status-bar view.
 */
package com.obrorix.player.radio.fm.ui;

import android.annotation.TargetApi;
import android.app.SharedElementCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.TransitionInflater;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.util.TypeLogger;

import au.com.cytera.util2.Callback;
import au.com.cytera.events.EventType;
import au.com.cytera.util.StringUtils;
import au.com.cytera.license.UiUtils;

import java.util.List;
import java.util.Map;

public class PodcastEpisodesActivity extends BaseEpisodeActivity {

    private FrameLayout toolbarContainer;
    private Toolbar toolbar;
    private View dummyStatusBar;
    /**
     * Elevation reached at percentage 1 in setToolbarElevation, taken from UiUtils.getDensity in
     * onCreate.
     */
    private float maxElevation;
    private BroadcastReceiver playbackReceiver;
    /**
     * Stays null when castManager.getButton() returns null, which is why onResume and onPause
     * check it first.
     */
    private com.braledor.android.gms.cast.framework.g castContext;

    /**
     * One instance per activity, so the same object is handed to castContext.a in onResume and
     * castContext.b in onPause.
     */
    private PodcastEpisodesActivity.CastSessionListener castListener = new PodcastEpisodesActivity.CastSessionListener();

    /**
     * Opens the podcast with no episode, no start time and no activity options.
     */
    public static void start(String podcastUuid, Context context) {
        startForEpisode(podcastUuid, null, null, null, context);
    }

    /**
     * A blank episode UUID and a null time are left out of the extras, so onCreate reads them as
     * null and -1. Without options the activity starts with no transition bundle.
     */
    public static void startForEpisode(String podcastUuid, String episodeUuid, Integer timeInSeconds, android.support.v4.app.ActivityOptionsCompat opts, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PodcastEpisodesActivity.class);

        // Sized for the three extras it can hold.
        Bundle extras = new Bundle(3);
        extras.putString("EXTRA_PODCAST_UUID", podcastUuid);
        if (StringUtils.isNotBlank(episodeUuid)) {
            extras.putString("EXTRA_EPISODE_UUID", episodeUuid);
        }
        if (timeInSeconds != null) {
            extras.putInt("EXTRA_EPISODE_TIME_IN_SECONDS", timeInSeconds);
        }
        intent.putExtras(extras);

        if (opts == null) {
            context.startActivity(intent);
        } else {
            context.startActivity(intent, opts.toBundle());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

            // The episode list slides up while the rest of the screen fades in
            Slide slide = new Slide(Gravity.BOTTOM);
            slide.setDuration(200);
            slide.setStartDelay(0);
            slide.addTarget(R.id.recycler_view);

            Fade fade = new Fade();
            fade.setDuration(200);
            fade.setStartDelay(0);
            // The list is excluded from the fade so it only slides and does not also fade.
            fade.excludeChildren(R.id.recycler_view, true);

            TransitionSet set = new TransitionSet();
            // Slide and fade start together and, with equal 200 ms durations, also finish
            // together.
            set.setOrdering(TransitionSet.ORDERING_TOGETHER);

            set.addTransition(slide);
            set.addTransition(fade);

            getWindow().setEnterTransition(set);
            // Enter and return shared-element transitions are inflated from XML resources.
            getWindow().setSharedElementEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.shared_element_enter));
            getWindow().setSharedElementReturnTransition(TransitionInflater.from(this).inflateTransition(R.transition.shared_element_return));

            // Hide the header background while the shared element is moving
            setEnterSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                    findViewById(R.id.header_background).setVisibility(View.INVISIBLE);
                }

                @Override
                public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                    findViewById(R.id.header_background).setVisibility(View.VISIBLE);
                }

                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    findViewById(R.id.header_background).setVisibility(View.INVISIBLE);
                }
            });
        }

        // Runs before settings is read for the theme id on the next line.
        super.inject();

        int extraTheme = settings.getThemeId();
        // The theme is set before super.onCreate and setContentView so the layout is inflated with
        // it.
        setTheme(extraTheme);

        // Lets the layout extend under the status bar, so the view with id dummy_status_bar can be
        // colored and raised along with the toolbar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_podcast_episodes);

        dummyStatusBar = findViewById(R.id.dummy_status_bar);
        maxElevation = UiUtils.getDensity(this);

        setupToolbar();
        setupEpisodeView();
        registerPlaybackReceiver();
        castContext = castManager.getButton();

        // On recreation the fragment manager restores the existing fragment, so the fragment is
        // added only on first creation to avoid a duplicate.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            String podcastUuid = extras.getString("EXTRA_PODCAST_UUID", null);
            String episodeUuid = extras.getString("EXTRA_EPISODE_UUID", null);
            // -1 marks a missing time and becomes null. For example, an extra of 90 becomes
            // Integer 90. An explicit -1 from a caller is also treated as no time.
            int timeInSeconds = extras.getInt("EXTRA_EPISODE_TIME_IN_SECONDS", -1);

            PodcastEpisodesFragment episodesFragment = PodcastEpisodesFragment.newInstance(podcastUuid, episodeUuid, (timeInSeconds != -1) ? Integer.valueOf(timeInSeconds) : null);
            getSupportFragmentManager().beginTransaction().add(R.id.container, episodesFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with castContext.b in onPause, so the listener is handed over only while the
        // activity is resumed.
        if (castContext != null) {
            castContext.a(castListener);
        }
        TypeLogger.logClassName(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (castContext != null) {
            castContext.b(castListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreate is released here, so playback events still arrive
        // while the activity is paused or stopped.
        unregisterPlaybackReceiver();
    }

    private void registerPlaybackReceiver() {
        playbackReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PodcastEpisodesActivity.this.dispatchPlaybackEvent(intent);
            }
        };
        // Each listed event type is delivered to this receiver and forwarded through
        // dispatchPlaybackEvent.
        preferences.registerReceiver(playbackReceiver, EventType.PLAYBACK_PAUSED, EventType.PLAYBACK_RESUMED,
                EventType.PLAYBACK_INITIALISING, EventType.PLAYBACK_PROGRESS, EventType.PLAYBACK_PLAYING,
                EventType.PLAYBACK_COMPLETED, EventType.PLAYBACK_FAILED, EventType.EPISODE_CHANGED,
                EventType.EPISODE_DOWNLOAD_COMPLETED);
    }

    private void unregisterPlaybackReceiver() {
        preferences.unregisterReceiver(playbackReceiver);
    }

    private void dispatchPlaybackEvent(Intent intent) {
        // The intent action is the EventType constant's name and is converted back here. Events
        // that arrive while episodeView is null are dropped.
        EventType eventType = EventType.valueOf(intent.getAction());
        if (episodeView != null) {
            episodeView.onPlaybackEvent(eventType, intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilt so that the title visibility follows the new orientation.
        setupToolbar();
    }

    private void setupToolbar() {
        toolbar = UiUtils.setupToolbar(settings, this);
        toolbarContainer = (FrameLayout) findViewById(R.id.toolbar_container);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // This call sets the final title setting, so the title shows only in landscape.
        actionBar.setDisplayShowTitleEnabled(UiUtils.isLandscape(this));
    }

    @Override
    public void bindEpisode(Episode episode, Playlist playlist, Callback episodeLoadCompletion) {
        // Delegates to episodeView and passes this activity along with the completion callback.
        episodeView.bindEpisode(episode, playlist, episodeLoadCompletion, this);
    }

    @Override
    public void finishAfterTransition() {
        super.finishAfterTransition();
        // Restores the header background that the shared-element callbacks may have made
        // invisible.
        findViewById(R.id.header_background).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The up button leaves through the same path as back at the root, so the return
                // transition runs.
                finishScreen();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    public void tintBars(int color) {
        // The same color is applied to the toolbar, its container and the status-bar view so they
        // read as one band.
        UiUtils.setBackgroundColorCompat((View) toolbar, color);
        UiUtils.setBackgroundColorCompat(toolbarContainer, color);
        UiUtils.setBackgroundColorCompat(dummyStatusBar, color);
    }

    @TargetApi(value = 21)
    public void setToolbarElevation(float percentage) {
        if (Build.VERSION.SDK_INT >= 21) {
            // For example, if maxElevation is 3.0, a percentage of 0.5 gives 1.5. Below API 21
            // nothing changes.
            float elevation = maxElevation * percentage;
            toolbarContainer.setElevation(elevation);
            dummyStatusBar.setElevation(elevation);
        }
    }

    public Toolbar getToolbar() {
        // After a configuration change, this is the toolbar created by the latest setupToolbar
        // call.
        return toolbar;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the episode panel is showing, back closes only the panel and consumes the key, so
        // the screen stays open.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && episodeView.isPanelVisible()) {
            episodeView.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Fragment back-stack entries are popped first. Only at the root does the screen close,
        // with its transition.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            finishScreen();
        }
    }

    public void finishScreen() {
        if (Build.VERSION.SDK_INT >= 21) {
            // Runs the shared-element return transition on API 21 and later. Older versions simply
            // finish.
            finishAfterTransition();
        } else {
            finish();
        }
    }

    /**
     * Only the a(session, String) callback acts, by telling mediaPlayer that casting connected.
     * Every other callback is empty.
     */
    private class CastSessionListener implements com.braledor.android.gms.cast.framework.h {

        @Override
        public void a(com.braledor.android.gms.cast.framework.f session) {

        }

        @Override
        public void a(com.braledor.android.gms.cast.framework.f session, String s) {
            PodcastEpisodesActivity.this.mediaPlayer.onCastConnected();
        }

        @Override
        public void a(com.braledor.android.gms.cast.framework.f session, int i) {

        }

        @Override
        public void b(com.braledor.android.gms.cast.framework.f session) {

        }

        @Override
        public void b(com.braledor.android.gms.cast.framework.f session, int i) {

        }

        @Override
        public void b(com.braledor.android.gms.cast.framework.f session, String s) {

        }

        @Override
        public void a(com.braledor.android.gms.cast.framework.f session, boolean b) {

        }

        @Override
        public void c(com.braledor.android.gms.cast.framework.f session, int i) {

        }

        @Override
        public void d(com.braledor.android.gms.cast.framework.f session, int i) {

        }
    }
}
