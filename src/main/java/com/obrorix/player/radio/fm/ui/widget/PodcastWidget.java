package com.obrorix.player.radio.fm.ui.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.manager.PlayerWidgetUpdater;
import com.obrorix.player.radio.fm.player.PlaybackController;

import javax.inject.Inject;

/**
 * The home screen player: artwork, play or pause, and skip buttons. The launcher asks it to draw
 * its widgets; while playing, PlayerWidgetManager keeps them up to date.
 */
public class PodcastWidget extends AppWidgetProvider {
    @Inject
    PlayerWidgetUpdater playerWidgetUpdater;
    @Inject
    PlaybackController playbackController;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        PocketcastsApplication.getComponent(context).inject(this);
        playerWidgetUpdater.updateWidgets(context, appWidgetManager, appWidgetIds, playbackController);
    }
}
