/*
 * Hosts a PodcastView panel for discover screens that open as their own activity. onCreate injects
 * dependencies, then applies the theme from settings and inflates the layout from the overridable
 * getLayoutResource. After that it registers a receiver that lasts until onDestroy. showPodcast
 * and showDataPodcast bind a podcast into the panel, and events from the EventBus are passed on to
 * it through onPodcastChanged.
 */
package com.obrorix.player.radio.fm.ui.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.server.Episode;
import com.obrorix.player.radio.fm.server.Podcast;
import com.obrorix.player.radio.fm.ui.PodcastView;
import com.obrorix.player.radio.fm.util.TypeLogger;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;

import javax.inject.Inject;

public class DiscoverActivity extends AppCompatActivity {

    protected PodcastView podcastView;

    @Inject
    PlaylistStore podcastManager;
    @Inject
    Settings2 settings;
    @Inject
    EventBus broadcastManager;

    private BroadcastReceiver receiver;
    /**
     * This reads the injected settings, so it can only be called after injectDependencies.
     */
    protected int getDiscoverTheme() {
        return settings.getThemeId();
    }

    protected int getLayoutResource() {
        return R.layout.activity_discover_child;
    }

    protected void injectDependencies() {
        ((PocketcastsApplication) getApplication()).getComponent().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes first because getDiscoverTheme needs settings. The theme is set before
        // super.onCreate and setContentView so that the views are inflated with it.
        injectDependencies();
        setTheme(getDiscoverTheme());

        View decor = getWindow().getDecorView();
        // This flag lets the content be laid out beneath the status bar.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(getLayoutResource());

        podcastView = (PodcastView) findViewById(R.id.podcast_view);

        // The receiver is registered here and dropped in onDestroy, so the panel gets events for
        // the whole life of the activity.
        registerPodcastReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TypeLogger.logClassName(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPodcastReceiver();
    }

    public void showPodcast(Episode episode, Podcast iTunesPodcast, boolean isCategoryScreen) {
        // The stored podcast is looked up using the episode's URL as the uuid key. It is bound
        // together with the episode and the server-side podcast, and the two trailing null
        // arguments are left unset.
        Podcast2 podcast = podcastManager.findPodcastByUuid(episode.getUrl());

        podcastView.bind(podcast, episode, iTunesPodcast, null, null);
        podcastView.setFeaturedPodcast(isCategoryScreen);
    }

    /**
     * This is used when only a stored podcast is available, with no episode or server podcast to
     * go with it.
     */
    public void showDataPodcast(Podcast2 podcast, boolean isCategoryScreen)
    {
        podcastView.bind(podcast, null, null, null, null);
        podcastView.setFeaturedPodcast(isCategoryScreen);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back closes an open podcast panel before leaving the screen
        if (keyCode == KeyEvent.KEYCODE_BACK && podcastView.isPanelVisible()) {
            podcastView.dismiss();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void unregisterPodcastReceiver() {
        broadcastManager.unregisterReceiver(receiver);
    }

    protected void registerPodcastReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onPodcastChanged(intent);
            }
        };
        // IMAGE_COLOURS_UPDATED is included so the panel can update its colours. PODCAST_CHANGED
        // and PODCAST_ADD_FAILED are included so it can update its podcast state.
        broadcastManager.registerReceiver(receiver, EventType.PODCAST_CHANGED, EventType.IMAGE_COLOURS_UPDATED, EventType.PODCAST_ADD_FAILED);
    }

    protected void onPodcastChanged(Intent intent) {
        // valueOf needs the action to match an EventType constant name exactly. The three
        // registered events always do.
        EventType event = EventType.valueOf(intent.getAction());

        // This guards against an event arriving before podcastView has been looked up.
        if (podcastView != null) {
            podcastView.onEvent(event, intent);
        }
    }
}
