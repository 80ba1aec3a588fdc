/*
 * Robolectric tests checking that the sleep timer pauses playback, once through a wake-up alarm
 * that the test fires by hand and once through the controller's end-of-episode flag. setUp starts
 * the playback service, takes the shared PlaybackController and loads the podcast fixture before
 * each test. tearDown cancels the timer, stops the controller and then destroys the service. This
 * clears the timer and player state a test leaves behind.
 */
package com.obrorix.player.radio.fm.ui.player;

import static com.obrorix.player.radio.fm.AppTestSupport.app;
import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static com.obrorix.player.radio.fm.player.PlaybackTest.advance;
import static com.obrorix.player.radio.fm.player.PlaybackTest.downloaded;
import static com.obrorix.player.radio.fm.player.PlaybackTest.events;
import static com.obrorix.player.radio.fm.player.PlaybackTest.mediaPlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.player.PlaybackTest;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;
import com.obrorix.player.radio.fm.service.PlaybackService;

import au.com.cytera.events.EventType;

import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    @Rule
    public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    /**
     * Kept so tearDown can destroy the same service that setUp started.
     */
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
        SleepTimer.cancel(app());
        PlaybackTest.stop(controller);
        service.destroy();
    }

    @Test
    public void theSleepTimerPausesAfterItsMinutes() throws IOException {
        controller.playEpisode(downloaded("ep-1"));
        idle();
        // The list is taken before the timer starts and is read only at the end, after the alarm
        // has fired.
        List<String> fired = events(EventType.SLEEP_TIMER_FIRED);
        SleepTimer.start(5, app());

        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // Other alarms may also be scheduled, so each one is checked and the last whose saved
        // intent targets SleepTimer is kept. If none matches, alarm stays null and the next
        // assertion throws.
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(scheduled.operation).getSavedIntent().getComponent().getClassName().equals(SleepTimer.class.getName())) {
                alarm = scheduled;
            }
        }
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm must be set for exactly the end time that SleepTimer stores.
        assertEquals(SleepTimer.endTimeMillis.longValue(), alarm.triggerAtTime);
        // The bound 5 * 60 - 5 = 295 seconds leaves five seconds for the time that passes between
        // start and this check.
        assertTrue(SleepTimer.getRemainingSeconds() > 5 * 60 - 5);
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer().getState());

        // Firing the alarm only queues the broadcast, so idle() has to run the main looper before
        // the player state is read.
        shadowOf(alarms).fireAlarm(alarm);
        idle();
        assertEquals(ShadowMediaPlayer.State.PAUSED, mediaPlayer().getState());
        // The string form shows exactly one event, whose payload is null.
        assertEquals("[SLEEP_TIMER_FIRED null]", fired.toString());
    }

    @Test
    public void sleepingAtTheEndOfTheEpisodeLoadsTheNextOnePaused() throws IOException {
        controller.playEpisode(downloaded("ep-1"));
        controller.queueEpisodeLast(downloaded("ep-2"), null, get(DownloadServiceManager.class));
        idle();
        // the player screen's "end of episode"
        controller.setSleepTimerFired(true);
        List<String> fired = events(EventType.SLEEP_TIMER_FIRED);

        // Ten minutes of simulated time carry ep-1 to its end, which is when the flag acts.
        advance(600000);
        assertEquals("ep-2", controller.getCurrentEpisode().getUuid());
        // The next episode is prepared but not started, and the flag is cleared afterwards, so it
        // applies to one episode end only.
        assertEquals(ShadowMediaPlayer.State.PREPARED, mediaPlayer().getState());
        assertFalse(controller.isPlaying());
        assertEquals("[SLEEP_TIMER_FIRED null]", fired.toString());
        assertFalse(controller.getSleepTimerFired());
    }
}
