/*
 * Drives PlaybackService the ways the system and the user reach it: start commands with action
 * intents, media key events dispatched into the app's MediaSession, the playback notification's
 * actions and delete intent, and the new-episode notification receiver. Setup starts the service
 * and calls PlaybackTest.podcast(). Tests then play episodes from the stub server through
 * PlaybackController and check the shadow media player's state or the controller's position and
 * queue. Teardown stops the controller before destroying the service.
 */
package com.obrorix.player.radio.fm.service;

import static com.obrorix.player.radio.fm.AppTestSupport.app;
import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static com.obrorix.player.radio.fm.player.PlaybackTest.assertNear;
import static com.obrorix.player.radio.fm.player.PlaybackTest.downloaded;
import static com.obrorix.player.radio.fm.player.PlaybackTest.episode;
import static com.obrorix.player.radio.fm.player.PlaybackTest.mediaPlayer;
import static com.obrorix.player.radio.fm.player.PlaybackTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.view.KeyEvent;

import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.player.PlaybackTest;

import java.io.IOException;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {
    /**
     * Prefix shared by the service's action strings; tests append names such as PAUSE or NEXT.
     */
    private static final String ACTION = "com.obrorix.player.radio.fm.action.";

    @Rule
    public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    private ServiceController<PlaybackService> service;
    private PlaybackController controller;

    @Before
    public void setUp() {
        service = PlaybackTest.startService();
        controller = get(PlaybackController.class);
        PlaybackTest.podcast();
    }

    @After
    public void tearDown() {
        // Playback is stopped first, while the service still exists.
        PlaybackTest.stop(controller);
        service.destroy();
    }

    /**
     * Delivers the intent as a start command, then runs queued main-thread work so its effects are
     * visible to the next assertion.
     */
    private void command(Intent intent) {
        service.withIntent(intent).startCommand(0, 1);
        idle();
    }

    /** Hands the service what a receiver started it with, as the system would. */
    private void deliverStartedService() {
        Intent started;
        // Pops recorded start intents in order and skips those without an action. The first one
        // with an action is delivered; if the queue runs out first, the test fails with an
        // AssertionError.
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            if (started.getAction() != null) {
                command(started);
                return;
            }
        }
        throw new AssertionError("no command for the playback service");
    }

    /**
     * Clearing the started services after play means deliverStartedService later sees only intents
     * sent after this point.
     */
    private void play(Episode episode) {
        controller.playEpisode(episode);
        idle();
        shadowOf(app()).clearStartedServices();
    }

    @Test
    public void remoteCommandsControlPlayback() {
        play(episode("ep-1", server.url() + "/media/tone-a.wav"));
        // A second episode is queued last so that NEXT has an episode to move to.
        controller.queueEpisodeLast(episode("ep-2", server.url() + "/media/tone-b.wav"), null, get(DownloadServiceManager.class));

        command(new Intent(ACTION + "PAUSE"));
        assertEquals(ShadowMediaPlayer.State.PAUSED, mediaPlayer().getState());
        command(new Intent(ACTION + "PLAY"));
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer().getState());
        // Forward then backward lands near 30000 and then near 20000 ms, a step back of 30000 -
        // 20000 = 10000. assertNear absorbs the time played in between.
        command(new Intent(ACTION + "SKIP_FORWARD"));
        assertNear(30000, controller.getPositionMs());
        command(new Intent(ACTION + "SKIP_BACKWARD"));
        assertNear(20000, controller.getPositionMs());
        command(new Intent(ACTION + "NEXT"));
        assertEquals("ep-2", controller.getCurrentEpisode().getUuid());
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer().getState());
        // restarted by the system after it was killed
        service.get().onStartCommand(null, 0, 2);
        assertNull(controller.getPlayer());
    }

    @Test
    public void headsetButtonsReachThePlayerThroughTheMediaSession() throws ReflectiveOperationException {
        play(episode("ep-1", server.url() + "/media/tone-a.wav"));
        button(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertEquals(ShadowMediaPlayer.State.PAUSED, mediaPlayer().getState());
        button(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer().getState());
        // With only one episode playing, KEYCODE_MEDIA_NEXT is expected to skip forward to near
        // 30000 ms.
        button(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertNear(30000, controller.getPositionMs());
    }

    /** The system hands a headset or Bluetooth key to the app's active media session. */
    private void button(int keyCode) throws ReflectiveOperationException {
        // Only a key-down event is sent.
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // The inner getMediaSession result is cast to the platform MediaSession, whose dispatch
        // method is called below.
        MediaSession session = (MediaSession) get(PlaybackControls.class).getMediaSession().getMediaSession();
        // dispatchMediaButton is not public, so it is looked up by reflection and made accessible.
        // It is invoked with remote user info naming a sender package, a process id and a uid, and
        // the session's callback then handles the key.
        Method dispatch = MediaSession.class.getDeclaredMethod("dispatchMediaButton", MediaSessionManager.RemoteUserInfo.class, Intent.class);
        dispatch.setAccessible(true);
        dispatch.invoke(session, new MediaSessionManager.RemoteUserInfo("com.android.bluetooth", 1, 1002), intent);
        idle();
    }

    @Test
    public void thePlaybackNotificationShowsTheEpisodeAndItsActionsAct() throws PendingIntent.CanceledException {
        play(episode("ep-1", server.url() + "/media/tone-a.wav"));
        // Index 1 of the foreground notification's actions is the play/pause toggle.
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Episode ep-1", shadowOf(shown).getContentTitle().toString());
        assertEquals("Bench Talk", shadowOf(shown).getContentText().toString());
        assertEquals("Pause", shown.actions[1].title.toString());

        // Sending the action's PendingIntent does not run the service by itself;
        // deliverStartedService finds the resulting start intent and delivers it.
        shown.actions[1].actionIntent.send();
        idle();
        deliverStartedService();
        assertEquals(ShadowMediaPlayer.State.PAUSED, mediaPlayer().getState());
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification paused = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Play", paused.actions[1].title.toString());
        // Once paused, the notification shows Play and loses FLAG_ONGOING_EVENT, so it can be
        // swiped away.
        assertEquals(0, paused.flags & Notification.FLAG_ONGOING_EVENT);

        // swiping it away
        paused.deleteIntent.send();
        idle();
        deliverStartedService();
        assertEquals(ShadowMediaPlayer.State.END, mediaPlayer().getState());
        assertEquals(0, shadowOf(notifications).size());

        // then play again
        assertNull(controller.getPlayer());
        // Even after the player was released, play() must start playback again.
        controller.play();
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer().getState());
    }

    @Test
    public void withHideOnPauseThePausedNotificationGoes() {
        get(Settings2.class).setBoolean("hideNotificationOnPause", true);
        play(episode("ep-1", server.url() + "/media/tone-a.wav"));
        // With hideNotificationOnPause set, pausing leaves no notification at all.
        controller.pause();
        idle();
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void theNewEpisodeNotificationActionsAct() throws IOException {
        downloaded("ep-1");
        episode("ep-2", server.url() + "/media/tone-b.wav");
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts an empty notification under the tag and id that the play action is expected to
        // cancel.
        notifications.notify("new-ep-1", 541251, new Notification());

        receive("NOTIFICATION_PLAY_EPISODE", "ep-1", "new-ep-1");
        assertEquals("ep-1", controller.getCurrentEpisode().getUuid());
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer().getState());
        // The notification with the intent's tag is gone after the play action.
        assertNull(shadowOf(notifications).getNotification("new-ep-1", 541251));

        receive("NOTIFICATION_ADD_TO_UP_NEXT", "ep-2", "new-ep-2");
        assertTrue(controller.getPlayQueue().isQueued("ep-2"));
        // The download action must leave ep-2 in the QUEUED download status.
        receive("NOTIFICATION_DOWNLOAD_EPISODE", "ep-2", "new-ep-2");
        assertEquals(DownloadStatus.QUEUED, stored("ep-2").getDownloadStatus());
    }

    /**
     * Builds the intent a notification action would carry, with the action, episode uuid and
     * notification tag as extras. It calls onReceive directly instead of broadcasting, then idle()
     * runs the work the receiver posted.
     */
    private void receive(String action, String episodeUuid, String tag) {
        Intent intent = new Intent(app(), NotificationBroadcastReceiver.class)
                .putExtra("EXTRA_ACTION", ACTION + action).putExtra("EPISODE_UUID", episodeUuid).putExtra("NOTIFICATION_TAG", tag);
        new NotificationBroadcastReceiver().onReceive(app(), intent);
        idle();
    }
}
