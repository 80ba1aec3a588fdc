/*
 * Holds thirteen shared app services in protected fields for subclass activities to use. The
 * fields are null until inject() hands this activity to the application's component;
 * BaseActivityMembersInjector's injectMembers writes every one of them from its providers.
 */
package com.obrorix.player.radio.fm.ui;

import android.os.Bundle;

import au.com.cytera.events.EventBus;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.chromecast.CastController;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaybackSyncReceiver;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;
import com.obrorix.player.radio.fm.service.PlaybackControls;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;

public class BaseActivity extends android.support.v7.app.AppCompatActivity {
    // Injected dependencies
    protected PlaylistStore podcastManager;
    protected EpisodeStore episodeManager;
    protected ColorManager themePresenter;
    protected Settings2 settings;
    protected PodcastStore playlistManager;
    protected PlaybackSyncReceiver analyticsTracker;
    protected PlaybackController mediaPlayer;
    protected PlaybackControls syncService;
    protected PodcastServer serverClient;
    protected FileStorage database;
    protected DownloadServiceManager downloadService;
    protected EventBus preferences;
    protected CastController castManager;

    /**
     * Does no injection itself, so a subclass must call inject() before reading any of the
     * protected service fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Casts the application object, so this throws ClassCastException if the running application
     * is not a PocketcastsApplication.
     */
    protected void inject() {
        ((PocketcastsApplication)getApplication()).getAppComponent().inject(this);
    }
}
