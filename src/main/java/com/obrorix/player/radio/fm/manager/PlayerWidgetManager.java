/*
 * Builds the home-screen player widget as RemoteViews and pushes it through AppWidgetManager.
 * updateWidget refreshes every widget of the PodcastWidget provider from a podcast and a playing
 * flag. updateWidgets redraws the given widget ids from the playback controller. Each update
 * creates a fresh RemoteViews for the whole layout, so the click intents and skip texts are set
 * again every time. Artwork shows a bundled image at once and, for podcasts that are not the
 * custom folder, loads the podcast image asynchronously through Glide's AppWidgetTarget.
 */
package com.obrorix.player.radio.fm.manager;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.request.target.AppWidgetTarget;
import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.player.PlayerBroadcastReceiver;
import com.obrorix.player.radio.fm.ui.MainActivity;
import com.obrorix.player.radio.fm.ui.helper.ArtworkLoader;
import com.obrorix.player.radio.fm.ui.widget.PodcastWidget;

import au.com.cytera.logging.AppLog;
import crash.reporting.CrashReporter;

public class PlayerWidgetManager implements PlayerWidgetUpdater {
    private Settings2 settings;
    private PlaylistStore podcastManager;
    private PocketcastsApplication application;

    public PlayerWidgetManager(Settings2 settings, PlaylistStore podcastManager, PocketcastsApplication application) {
        this.settings = settings;
        this.podcastManager = podcastManager;
        this.application = application;
    }

    // the widget can be updated with just a Podcast object and episode playing state
    @Override
    public void updateWidget(Podcast2 podcast, boolean isPlaying) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(application);
            RemoteViews widgetView = new RemoteViews(application.getPackageName(), R.layout.widget);
            ComponentName widget = new ComponentName(application, PodcastWidget.class);
            // A null podcast shows the empty player and leaves the skip texts, artwork and play
            // buttons as the layout defines them.
            if (podcast == null) {
                showPlayingState(false, widgetView);
            } else {
                showPlayingState(true, widgetView);
                loadArtwork(podcast, widgetView, widget, application);
                showPlayPauseButton(isPlaying, widgetView);
                updateSkipTexts(widgetView, settings);
            }
            // set the click listeners
            bindClickListeners(widgetView, application);
            // Updating by provider component gives every placed widget the same views.
            appWidgetManager.updateAppWidget(widget, widgetView);
        } catch (Exception e) {
            // a failed widget update is reported rather than rethrown
            CrashReporter.reportException(e);
        }
    }

    @Override
    public void updateForPlayer(PlaybackController playbackController) {
        // With no current episode nothing is redrawn and the widget keeps its last state. A
        // podcast id that finds no podcast passes null to updateWidget, which shows the empty
        // player.
        Episode episode = playbackController.getCurrentEpisode();
        if (episode != null) {
            Podcast2 podcast = podcastManager.findPodcastByUuid(episode.getPodcastId());
            boolean isPlaying = playbackController.isPlaying();

            updateWidget(podcast, isPlaying);
        }
    }

    private void showPlayingState(boolean isPlaying, RemoteViews widgetView) {
        // The empty view and the playing view are toggled as a pair, so exactly one of them is
        // visible.
        widgetView.setViewVisibility(R.id.widget_empty_player, isPlaying ? View.GONE : View.VISIBLE);
        widgetView.setViewVisibility(R.id.widget_podcast_playing, isPlaying ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateWidgets(Context context, final AppWidgetManager appWidgetManager, int[] appWidgetIds, PlaybackController playbackController) {
        // A null controller counts as not playing, and updatePlayerViews then shows the empty
        // player.
        boolean isPlaying = (playbackController != null && playbackController.isPlaying());

        final ComponentName widget = new ComponentName(application, PodcastWidget.class);

        for (int appWidgetId : appWidgetIds) {
            RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget);
            bindClickListeners(widgetView, context);
            updateSkipTexts(widgetView, settings);

            updatePlayerViews(widgetView, isPlaying, playbackController, widget, context);

            // Each widget id is updated in its own try, so a failure on one is logged and the rest
            // still update.
            try {
                appWidgetManager.updateAppWidget(appWidgetId, widgetView);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    private void updatePlayerViews(RemoteViews widgetView, boolean isPlaying, PlaybackController playbackController, ComponentName widget, Context context) {
        Episode episode = playbackController == null ? null : playbackController.getCurrentEpisode();
        if (episode == null) {
            showPlayingState(false, widgetView);
        } else {
            showPlayingState(true, widgetView);
            showPlayPauseButton(isPlaying, widgetView);
            Podcast2 podcast = episode == null ? null : podcastManager.findPodcastByUuid(episode.getPodcastId());
            loadArtwork(podcast, widgetView, widget, context);
        }
    }

    private void bindClickListeners(RemoteViews widgetView, Context context) {
        // The artwork and the empty player both open the app; the other buttons broadcast actions
        // to PlayerBroadcastReceiver.
        widgetView.setOnClickPendingIntent(R.id.widget_artwork, createOpenAppIntent(context));
        widgetView.setOnClickPendingIntent(R.id.widget_skip_back, createSkipBackIntent(context));
        widgetView.setOnClickPendingIntent(R.id.widget_skip_forward, createSkipForwardIntent(context));
        widgetView.setOnClickPendingIntent(R.id.widget_play_button, createPlayIntent(context));
        widgetView.setOnClickPendingIntent(R.id.widget_pause_button, createPauseIntent(context));
        widgetView.setOnClickPendingIntent(R.id.widget_empty_player, createOpenAppIntent(context));
    }

    private void updateSkipTexts(RemoteViews widgetView, Settings2 settings) {
        int skipForwardSeconds = settings.getSkipForwardSeconds();
        int skipBackSeconds = settings.getSkipBackSeconds();

        // Numbers become text by string concatenation; the content descriptions give screen
        // readers the full phrase, such as "Skip back 10 seconds".
        widgetView.setTextViewText(R.id.widget_skip_back_text, skipBackSeconds + "");
        widgetView.setContentDescription(R.id.widget_skip_back_text, "Skip back " + skipBackSeconds + " seconds");

        widgetView.setTextViewText(R.id.widget_skip_forward_text, skipForwardSeconds + "");
        widgetView.setContentDescription(R.id.widget_skip_forward_text, "Skip forward " + skipForwardSeconds + " seconds");
    }

    private void loadArtwork(Podcast2 podcast, RemoteViews widgetView, ComponentName widget, Context context) {
        if (podcast == null) {
            widgetView.setImageViewResource(R.id.widget_artwork, R.drawable.defaultartwork);
            widgetView.setContentDescription(R.id.widget_artwork, "Open Pocket Casts");
        } else {
            // A null title becomes an empty string, so the description then starts with the
            // period.
            widgetView.setContentDescription(R.id.widget_artwork, (podcast.getTitle() == null ? "" : podcast.getTitle()) + ". Open Pocket Casts");

            if (podcast.isCustomFolder()) {
                // Custom-folder podcasts use a bundled image and load nothing.
                widgetView.setImageViewResource(R.id.widget_artwork, R.drawable.customfolder_dark);
            } else {
                // This placeholder shows until the asynchronous load replaces it through the
                // target.
                widgetView.setImageViewResource(R.id.widget_artwork, R.drawable.defaultartwork_small_dark);

                // The Glide target updates the widget itself when the image arrives, sized 200 by
                // 200, addressing the provider component.
                AppWidgetTarget widgetImageTarget = new AppWidgetTarget(context, widgetView, R.id.widget_artwork, 200, 200, widget);
                new ArtworkLoader(settings, application).prepare().load(podcast, 128, widgetImageTarget);
            }
        }
    }

    @Override
    public void resetWidget() {
        // Same as updateWidget with no podcast: every widget shows the empty player.
        updateWidget(null, false);
    }

    private void showPlayPauseButton(boolean isPlaying, RemoteViews widgetView) {
        // Play and pause are toggled as a pair: the pause button shows while playing and the play
        // button otherwise.
        widgetView.setViewVisibility(R.id.widget_play_button, isPlaying ? View.GONE : View.VISIBLE);
        widgetView.setViewVisibility(R.id.widget_pause_button, isPlaying ? View.VISIBLE : View.GONE);
    }

    protected static PendingIntent createOpenAppIntent(Context context){
        Intent appIntent = new Intent(Intent.ACTION_MAIN);
        appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        appIntent.setComponent( new ComponentName(context, MainActivity.class));
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, and
        // FLAG_IMMUTABLE stops the sender of the click from filling in or changing the intent.
        return PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    protected static PendingIntent createPlayIntent(Context context) {
        // The action string is the only thing that makes the four broadcasts differ, as
        // createBroadcastIntent relies on.
        return createBroadcastIntent("com.obrorix.player.radio.fm.action.PLAY", context);
    }

    protected static PendingIntent createPauseIntent(Context context) {
        return createBroadcastIntent("com.obrorix.player.radio.fm.action.PAUSE", context);
    }

    protected static PendingIntent createSkipBackIntent(Context context) {
        return createBroadcastIntent("com.obrorix.player.radio.fm.action.SKIP_BACKWARD", context);
    }

    protected static PendingIntent createSkipForwardIntent(Context context) {
        return createBroadcastIntent("com.obrorix.player.radio.fm.action.SKIP_FORWARD", context);
    }

    /**
     * The four actions share request code 0 but differ in action, so they stay distinct
     * PendingIntents. Without FLAG_UPDATE_CURRENT an existing matching one is reused unchanged.
     */
    private static PendingIntent createBroadcastIntent(String action, Context context) {
        Intent intent = new Intent(context, PlayerBroadcastReceiver.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context,0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
