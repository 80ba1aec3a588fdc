/*
 * Writes a range of settings through the app's Settings2 instance. It then builds a new
 * AppPreferences over the same default and "POCKETCASTS_SECURE" shared preferences and checks that
 * every value reads back, some through derived getters. It ends by checking that a refresh time
 * set to the current hour and minute yields a scheduled time later than now.
 */
package com.obrorix.player.radio.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.obrorix.player.radio.fm.data.AudioEffectSettings;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    @Test
    public void settingsPersistAcrossARestart() {
        Settings2 settings = AppTestSupport.get(Settings2.class);
        // The assertions below read sort order 5 back as sort by latest episode, not ascending.
        settings.setPodcastSortOrder(5);
        settings.setScheduledTime(7, 30);
        // Setting a custom folder is also expected to make isStorageCustomFolder true after the
        // reload.
        settings.setStorageCustomFolder("/sdcard/pods");
        settings.setStartupPage("podcasts");
        settings.setWifiOnly(true);
        settings.setUpNextModifiedAt(1234L);
        AudioEffectSettings effects = new AudioEffectSettings();
        effects.setEffectsOn(true);
        effects.setPlaybackSpeed(1.5);
        effects.setRemoveSilence(true);
        settings.setAudioEffects(effects);
        // skipForward is written straight to the preferences as the string "45" and must come back
        // from getSkipForwardSecs as the int 45.
        PreferenceManager.getDefaultSharedPreferences(AppTestSupport.app()).edit().putString("skipForward", "45").commit();

        PocketcastsApplication app = AppTestSupport.app();
        // A second instance over the same stores acts as the restart, so each value below must
        // come from storage and not from anything held by the first instance.
        Settings2 restarted = new AppPreferences(PreferenceManager.getDefaultSharedPreferences(app),
                app.getSharedPreferences("POCKETCASTS_SECURE", Context.MODE_PRIVATE), app);
        assertTrue(restarted.isSortByLatestEpisode());
        assertFalse(restarted.isSortAscending());
        assertEquals(7, restarted.getScheduledHour());
        assertEquals(30, restarted.getScheduledMinute());
        assertTrue(restarted.isStorageCustomFolder());
        assertEquals("/sdcard/pods", restarted.getStorageCustomFolder());
        assertEquals("podcasts", restarted.getStartupPage());
        assertTrue(restarted.isStreamOnlyOnWifi());
        assertEquals(Long.valueOf(1234L), restarted.getUpNextModified());
        AudioEffectSettings stored = restarted.getAudioEffectSettings();
        // Volume boost was never set, so it must read back as false.
        assertTrue(stored.isEffectsOn() && stored.isRemoveSilence() && !stored.isVolumeBoost());
        assertEquals(1.5, stored.getPlaybackSpeed(), 0.001);
        assertEquals(45, restarted.getSkipForwardSecs());

        // a refresh time already past today is next due tomorrow
        Calendar now = Calendar.getInstance();
        // The current minute has already started, so this time is not ahead of now, and
        // getScheduledTime has to move it forward.
        restarted.setScheduledTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        assertTrue(restarted.getScheduledTime() > System.currentTimeMillis());
    }
}
