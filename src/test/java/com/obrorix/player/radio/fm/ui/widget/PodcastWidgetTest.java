/*
 * Checks PodcastWidget under Robolectric's app widget manager while an episode plays through
 * PlaybackController. A PlaybackService is created before each test and destroyed after it. tap
 * presses a widget button and forwards the service intent it started to that service, since
 * Robolectric only records started services. The test covers the playing layout, pause, skip
 * forward, play, and the artwork's launch of MainActivity.
 */
package com.obrorix.player.radio.fm.ui.widget;

import static com.obrorix.player.radio.fm.AppTestSupport.app;
import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.auto.Library;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.service.PlaybackService;
import com.obrorix.player.radio.fm.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class PodcastWidgetTest {
    private ServiceController<PlaybackService> service;

    @Before
    public void startService() {
        service = Robolectric.buildService(PlaybackService.class).create();
    }

    @After
    public void stopService() {
        service.destroy();
    }

    /** Taps a widget button and hands what it started on to the playback service. */
    private void tap(View widget, int button) {
        widget.findViewById(button).performClick();
        idle();
        Intent intent;
        // Started services are drained in order, and any that are not for PlaybackService or carry
        // no action are skipped, so only the first playback command is delivered.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (PlaybackService.class.getName().equals(intent.getComponent().getClassName()) && intent.getAction() != null) {
                service.withIntent(intent).startCommand(0, 1);
                idle();
                return;
            }
        }
        // Reached when the queue empties without a playback command.
        throw new AssertionError("the button started nothing");
    }

    @Test
    public void showsThePlayingPodcastAndItsButtonsAct() {
        Library.podcast("pod-1", "Bench Talk");
        PlaybackController player = get(PlaybackController.class);
        // The episode is not downloaded, yet playback is expected to have started once the loopers
        // idle.
        player.playEpisode(Library.episode("ep-1", "pod-1", "Soldering", 1, PlayStatus.NOT_PLAYED, DownloadStatus.NOT_DOWNLOADED));
        idle();
        assertTrue(player.isPlaying());

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        int id = widgets.createWidget(PodcastWidget.class, R.layout.widget);
        View widget = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_podcast_playing).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.widget_empty_player).getVisibility());
        assertTrue(widget.findViewById(R.id.widget_artwork).getContentDescription().toString().startsWith("Bench Talk. "));
        // While playing, the play button is hidden and the pause button used below takes its
        // place.
        assertEquals(View.GONE, widget.findViewById(R.id.widget_play_button).getVisibility());
        // The skip-forward label shows the jump in seconds, 30 here, matching the 30000 ms
        // expected after tapping it.
        assertEquals("30", ((TextView) widget.findViewById(R.id.widget_skip_forward_text)).getText().toString());

        tap(widget, R.id.widget_pause_button);
        assertFalse(player.isPlaying());
        // the launcher redraws the widget (Robolectric's widget host takes no update sent to the provider)
        widgets.getAppWidgetProviderFor(id).onUpdate(app(), AppWidgetManager.getInstance(app()), new int[] {id});
        // The view is read again after the redraw so the checks see the new layout.
        widget = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_play_button).getVisibility());

        tap(widget, R.id.widget_skip_forward);
        // the shared test clock may move a little while the player runs
        assertEquals(30000, player.getPositionMs(), 2000);
        tap(widget, R.id.widget_play_button);
        assertTrue(player.isPlaying());
        // The artwork is clicked directly, and its launch is read from the recorded activities
        // rather than run.
        widget.findViewById(R.id.widget_artwork).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
