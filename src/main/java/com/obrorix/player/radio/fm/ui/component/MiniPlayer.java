package com.obrorix.player.radio.fm.ui.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;
import com.obrorix.player.radio.fm.ui.helper.ArtworkLoader;
import com.obrorix.player.radio.fm.ui.player.PlayerActivity;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;

/**
 * The bar at the bottom of a screen (layout mini_player, included in the screen's layout) with the
 * episode the player holds: artwork, titles, progress and a play/pause button. A tap opens the
 * player. It shows only while there is an episode, and then pads the bottom of the content view
 * so that nothing hides behind it. The host passes its playback events to onPlaybackEvent.
 */
public class MiniPlayer {
    private static final long PROGRESS_INTERVAL_MS = 1000;

    private final View contentView;
    private final View bar;
    private final ImageView artwork;
    private final TextView episodeTitle;
    private final TextView podcastTitle;
    private final ImageButton playButton;
    private final ProgressBar progress;

    private final ColorManager colors;
    private final PlaybackController player;
    private final PlaylistStore podcastManager;
    private final Settings2 settings;
    private final Activity activity;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ticking;
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (ticking) {
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public MiniPlayer(View root, int contentViewId, ColorManager colors, PlaybackController player, PlaylistStore podcastManager, EpisodeStore episodeManager, EventBus eventBus, Settings2 settings, Activity activity) {
        this.contentView = root.findViewById(contentViewId);
        this.bar = root.findViewById(R.id.mini_player);
        this.artwork = (ImageView) bar.findViewById(R.id.mini_player_artwork);
        this.episodeTitle = (TextView) bar.findViewById(R.id.mini_player_title);
        this.podcastTitle = (TextView) bar.findViewById(R.id.mini_player_podcast);
        this.playButton = (ImageButton) bar.findViewById(R.id.mini_player_play_button);
        this.progress = (ProgressBar) bar.findViewById(R.id.mini_player_progress);
        this.colors = colors;
        this.player = player;
        this.podcastManager = podcastManager;
        this.settings = settings;
        this.activity = activity;

        bar.setOnClickListener(v -> PlayerActivity.start(activity, false));
        playButton.setOnClickListener(v -> togglePlayback());

        refresh(true, true, true);
    }

    /**
     * Redraws from the player. episode: the titles and colours; artwork: the artwork; layout: the
     * bar's visibility, play button and progress, and the content's bottom padding.
     */
    public void refresh(boolean episode, boolean artwork, boolean layout) {
        Episode current = player.getCurrentEpisode();
        if (current == null) {
            showBar(false);
            return;
        }

        Podcast2 podcast = podcastManager.findPodcastByUuid(current.getPodcastId());
        if (episode) {
            episodeTitle.setText(current.getTitle());
            podcastTitle.setText(podcast == null ? "" : podcast.getTitle());
            if (podcast != null) {
                bar.setBackgroundColor(colors.getPodcastColor(podcast));
            }
        }
        if (artwork && podcast != null) {
            new ArtworkLoader(settings, activity).withPlaceholder().load(podcast).into(this.artwork);
        }
        if (layout) {
            showBar(true);
            playButton.setActivated(player.isPlaying());
            updateProgress();
            startTicking(player.isPlaying());
        }
    }

    public void onPlaybackEvent(EventType eventType, Intent intent) {
        if (EventType.PLAYBACK_PROGRESS.equals(eventType)) {
            updateProgress();
        } else if (EventType.EPISODE_CHANGED.equals(eventType) || EventType.PODCAST_CHANGED.equals(eventType) || EventType.UP_NEXT_QUEUE_CHANGED.equals(eventType)) {
            refresh(true, true, true);
        } else if (EventType.IMAGE_COLOURS_UPDATED.equals(eventType)) {
            refresh(true, false, false);
        } else {
            // playing, paused, completed, failed...
            refresh(false, false, true);
        }
    }

    /**
     * Called as the host comes back to the front (MainActivity.onResume): the player may have
     * moved on meanwhile, so everything is drawn again and the progress updates start.
     */
    public void pause() {
        refresh(true, true, true);
    }

    /**
     * Called as the host leaves the front (MainActivity.onPause): stops the progress updates
     * until pause() draws again.
     */
    public void resume() {
        startTicking(false);
    }

    /** Puts the bar back in its place, sliding when smooth. */
    public void scrollToPage(boolean smooth) {
        if (smooth) {
            bar.animate().translationX(0f).translationY(0f).setDuration(150).start();
        } else {
            bar.setTranslationX(0f);
            bar.setTranslationY(0f);
        }
    }

    private void togglePlayback() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.play();
        }
        playButton.setActivated(!playButton.isActivated());
    }

    private void updateProgress() {
        int duration = player.getDurationMs();
        progress.setProgress(duration <= 0 ? 0 : (int) (1000L * player.getPositionMs() / duration));
    }

    private void startTicking(boolean start) {
        handler.removeCallbacks(progressTick);
        ticking = start;
        if (start) {
            handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
        }
    }

    private void showBar(boolean show) {
        bar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            startTicking(false);
        }
        if (contentView != null) {
            int height = show ? activity.getResources().getDimensionPixelSize(R.dimen.app_mini_player_height) : 0;
            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(), contentView.getPaddingRight(), height);
        }
    }
}
