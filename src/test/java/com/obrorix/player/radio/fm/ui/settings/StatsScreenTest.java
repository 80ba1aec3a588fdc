/*
 * Tests for the stats screen, which shows totals from ListeningStats, redraws them when a
 * PLAYBACK_PROGRESS event is sent, and shares a PNG through a chooser. The second test stores an
 * account address and waits for the screen to fill in its figures, which are then the local ones.
 * The third test calls mergeStats directly to check how server and local counters are combined.
 */
package com.obrorix.player.radio.fm.ui.settings;

import static com.obrorix.player.radio.fm.AppTestSupport.app;
import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.manager.ListeningStats;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;

/** The stats screen and the image it shares. */
@RunWith(RobolectricTestRunner.class)
public class StatsScreenTest {
    @Rule
    public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    private static String text(StatsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Resetting first means counts left in the shared store by earlier tests don't add in. The
     * fixed 125 s skipped and 60 s at variable speed make the saved total 185 s, shown as "3 mins
     * 5 secs".
     */
    private static ListeningStats listened(long listenedSeconds) {
        ListeningStats stats = get(ListeningStats.class);
        stats.resetStats();
        stats.addListenedMillis(listenedSeconds * 1000);
        stats.addSkippedMillis(125000);
        stats.addVariableSpeedMillis(60000);
        return stats;
    }

    @Test
    public void statsShowListeningAndSavingsLiveAndShareAnImage() {
        ListeningStats stats = listened(3725);
        StatsActivity activity = Robolectric.buildActivity(StatsActivity.class).setup().get();
        idle();
        // 3725 s is 1 h 2 min 5 s; the screen shows only the two largest units, so it reads "1
        // hour 2 mins".
        assertEquals("1 hour 2 mins", text(activity, R.id.listened_for));
        assertEquals("2 mins 5 secs", text(activity, R.id.stat_skipping));
        assertEquals("3 mins 5 secs", text(activity, R.id.total_saved));

        // Adding one day gives 90125 s, which is 1 day 1 hour 2 min 5 s and is shown as "1 day 1
        // hour" once the progress event redraws the screen.
        stats.addListenedMillis(86400000L);
        get(EventBus.class).sendEvent(EventType.PLAYBACK_PROGRESS);
        idle();
        assertEquals("1 day 1 hour", text(activity, R.id.listened_for));

        activity.findViewById(R.id.stats_fab).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        // The shared stream is a file URI, so its path is read straight from disk to check that
        // the image was written.
        File image = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("share_image.png", image.getName());
        assertTrue(image.length() > 0);
    }

    @Test
    public void localStatsShowWhenTheServersCannotBeHad() {
        listened(45);
        app().getSharedPreferences("POCKETCASTS_SECURE", 0).edit().putString("syncEmail", "me@example.org").commit();
        StatsActivity activity = Robolectric.buildActivity(StatsActivity.class).setup().get();
        // The figures appear later with an account set, so the test waits for the text to fill in.
        idleUntil(() -> text(activity, R.id.listened_for).length() > 0);
        assertEquals("45 seconds", text(activity, R.id.listened_for));
    }

    @Test
    public void serverStatsKeepLocalOnlyCountersAndAKnownStart() {
        Map<String, Long> server = new HashMap<>();
        server.put("time_listened", 10L);
        server.put("times_started_at", 1500000000L);
        Map<String, Long> local = new HashMap<>();
        local.put("time_listened", 5L);
        local.put("time_intro_skipping", 7L);
        local.put("times_started_at", 0L); // recording never started here
        Map<String, Long> merged = get(ListeningStats.class).mergeStats(server, local);
        // Listening time is summed: server 10 plus local 5 gives 15.
        assertEquals(Long.valueOf(15), merged.get("time_listened"));
        // A counter that only the local map has is kept as it is.
        assertEquals(Long.valueOf(7), merged.get("time_intro_skipping"));
        // A local start of 0 does not replace the server's start time.
        assertEquals(Long.valueOf(1500000000L), merged.get("times_started_at"));
    }
}
