/*
 * Checks that the Cast menu item in the main screen's toolbar moves the episode being played to
 * the Cast device and then back to the local player. It also checks the position handed over each
 * way, the foreground notification and seeking while casting. setUp starts the playback service
 * and stores the podcast through PlaybackTest's helpers, the test plays and seeks locally before
 * tapping, and tearDown ends any open Cast session before stopping the controller and the service.
 */
package com.obrorix.player.radio.fm.chromecast;

import static com.obrorix.player.radio.fm.AppTestSupport.app;
import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static com.obrorix.player.radio.fm.player.PlaybackTest.assertNear;
import static com.obrorix.player.radio.fm.player.PlaybackTest.episode;
import static com.obrorix.player.radio.fm.player.PlaybackTest.mediaPlayer;
import static com.obrorix.player.radio.fm.player.PlaybackTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.view.Menu;

import com.braledor.android.gms.cast.framework.StandInSession;
import com.braledor.android.gms.cast.framework.b_2;
import com.braledor.android.gms.cast.framework.g;
import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.player.CastPlayer;
import com.obrorix.player.radio.fm.player.ExoMediaPlayer;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.player.PlaybackTest;
import com.obrorix.player.radio.fm.service.PlaybackService;
import com.obrorix.player.radio.fm.ui.MainActivity;
import com.obrorix.player.radio.fm.ui.player.PlayerActivity;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class CastTest {
    @Rule
    public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    private ServiceController<PlaybackService> service;
    private PlaybackController controller;
    private g sessions;

    @Before
    public void setUp() {
        service = PlaybackTest.startService();
        controller = get(PlaybackController.class);
        // The session object is kept so that tearDown can end a session a failed test left open.
        sessions = b_2.a(app()).b();
        PlaybackTest.podcast();
    }

    @After
    public void tearDown() {
        // A session is open only when a test stopped between the two taps. Ending it and idling
        // lets the controller switch back before it is stopped.
        if (sessions.b() != null) {
            sessions.endSession();
            idle();
        }
        PlaybackTest.stop(controller);
        service.destroy();
    }

    @Test
    public void tappingTheCastItemMovesPlaybackToTheDeviceAndTappingAgainBringsItBack() throws JSONException {
        // The episode streams from the stub server's media path, and the local player is at 60000
        // ms before casting so the handover position can be checked.
        controller.playEpisode(episode("ep-1", server.url() + "/media/tone-a.wav"));
        idle();
        controller.seekTo(60000);
        idle();
        // The local media player's shadow is taken before the tap, because after it the controller
        // holds a different player and this one must be released (END).
        ShadowMediaPlayer local = mediaPlayer();
        // The player screen is open as well, so casting runs while both screens are showing.
        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class).setup();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();

        tapCast(main.get());
        assertTrue(controller.getPlayer() instanceof CastPlayer);
        assertEquals(ShadowMediaPlayer.State.END, local.getState());
        // After the first tap the device is expected to have ep-1 under the "EPISODE_UUID" key, a
        // position near 60000 ms and to be playing.
        StandInSession.MediaClient device = (StandInSession.MediaClient) sessions.b().a();
        assertEquals("ep-1", device.h().h().getString("EPISODE_UUID"));
        assertNear(60000, (int) device.e());
        assertTrue(device.l());
        assertTrue(controller.isPlaying());
        // The service's foreground notification names the Cast device it is casting to as its
        // subtext.
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Casting to Cast device", shown.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        // the player screen: casting, so no audio effects
        assertTrue(controller.isPlayerRemote());
        assertFalse(controller.hasLocalEpisode());

        // A seek while casting reaches the device, which then reports exactly 90000.
        controller.seekTo(90000);
        idle();
        assertEquals(90000, device.e());

        // The second tap brings playback back to a local ExoMediaPlayer, paused, at the device's
        // position. The stored playedUpTo is in seconds (90000 ms / 1000 = 90.0), while the
        // controller reports milliseconds.
        tapCast(main.get());
        assertTrue(controller.getPlayer() instanceof ExoMediaPlayer);
        assertFalse(controller.isPlaying());
        assertEquals(90.0, stored("ep-1").getPlayedUpTo(), 0.01);
        assertEquals(90000, controller.getPositionMs());
        assertFalse(controller.isPlayerRemote());
        assertTrue(controller.hasLocalEpisode());
        // Both screens are destroyed so that their receivers do not outlive the test.
        screen.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    /** Taps the Cast item in the main screen's toolbar; the stand-in device is always found. */
    private static void tapCast(MainActivity main) {
        Menu menu = main.getToolbar().getMenu();
        assertTrue(menu.findItem(R.id.media_route_menu_item).isVisible());
        assertTrue(menu.performIdentifierAction(R.id.media_route_menu_item, 0));
        idle();
    }
}
