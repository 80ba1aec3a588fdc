/*
 * Checks that a phone call pauses playback, that playback resumes afterwards, and that the app's
 * event bus announces each stage of the call. Each step broadcasts a telephony state change and
 * then passes a focus change to the listener from the app's latest audio focus request. Playback
 * must therefore have started and asked for focus before call() is first used.
 */
package com.obrorix.player.radio.fm.phone;

import static com.obrorix.player.radio.fm.AppTestSupport.app;
import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.obrorix.player.radio.fm.auto.Library;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.service.PlaybackService;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallTest {
    /**
     * Event actions in the order received, filled by the receiver the test registers.
     */
    private final List<String> events = new ArrayList<>();

    /** The phone's state changes, and the phone app takes or gives back the audio focus. */
    private void call(String state, int focus) {
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        // Takes the listener from the most recent focus request, which exists only after the app
        // has asked for focus.
        shadowOf(app().getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener.onAudioFocusChange(focus);
        idle();
    }

    @Test
    public void aCallPausesPlaybackAndIsAnnouncedAndPlaybackResumesAfterIt() {
        ServiceController<PlaybackService> playback = Robolectric.buildService(PlaybackService.class).create();
        Library.podcast("pod-1", "Bench Talk");
        PlaybackController player = get(PlaybackController.class);
        player.playEpisode(Library.episode("ep-1", "pod-1", "Soldering", 1, PlayStatus.NOT_PLAYED, DownloadStatus.NOT_DOWNLOADED));
        // Lets playback start and request focus before any call is simulated.
        idle();
        get(EventBus.class).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getAction());
            }
        }, EventType.TELEPHONE_CALL_RINGING, EventType.TELEPHONE_CALL_STARTED, EventType.TELEPHONE_CALL_FINISHED);

        // Ringing with a transient focus loss is expected to pause; going off hook keeps playback
        // paused, and returning to idle with focus regained resumes it.
        call(TelephonyManager.EXTRA_STATE_RINGING, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player.isPlaying());
        call(TelephonyManager.EXTRA_STATE_OFFHOOK, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        call(TelephonyManager.EXTRA_STATE_IDLE, AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player.isPlaying());
        assertEquals(Arrays.asList("TELEPHONE_CALL_RINGING", "TELEPHONE_CALL_STARTED", "TELEPHONE_CALL_FINISHED"), events);
        playback.destroy();
    }
}
