/*
 * Base activity for screens that show one episode in an EpisodeView; subclasses implement
 * bindEpisode and call setupEpisodeView once their layout is set.
 */
package com.obrorix.player.radio.fm.ui;

import android.os.Bundle;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Playlist;

import au.com.cytera.util2.Callback;

public abstract class BaseEpisodeActivity extends BaseActivity {
    protected EpisodeView episodeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public abstract void bindEpisode(Episode episode, Playlist episodeList, Callback callback);

    /**
     * Must run after setContentView, because findViewById returns null until a layout holding
     * episode_view exists, and setup(this) would then throw.
     */
    protected void setupEpisodeView() {
        episodeView = (EpisodeView) findViewById(R.id.episode_view);
        episodeView.setup(this);
    }
}
