/*
 * Redraws the home-screen player widget from a podcast and a playing flag, from the playback
 * controller, or for given widget ids, or resets it to the empty state.
 */
package com.obrorix.player.radio.fm.manager;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.player.PlaybackController;

public interface PlayerWidgetUpdater {
    void updateForPlayer(PlaybackController playbackController);

    void resetWidget();

    void updateWidget(Podcast2 podcast, boolean isPlaying);

    void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, PlaybackController playbackController);
}
