/*
 * Robolectric tests of the Up Next page of PlayerActivity. They drive the real RecyclerView with
 * made-up touches, a pager swipe and button clicks, then check the queue through
 * PlaybackController. Each test opens the activity with the "launch-page" extra and waits with
 * idleUntil, because rows and queue changes arrive asynchronously. queued() gives the queue as
 * titles, with the playing episode first. Every test must assign screen, because stop() tears it
 * down before pausing the player and destroying the service.
 */
package com.obrorix.player.radio.fm.ui.player;

import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.UpNextEntry;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.service.PlaybackService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The Up Next page of the player: its rows, drag to reorder, swipe to remove, mark played, clear. */
@RunWith(RobolectricTestRunner.class)
public class UpNextScreenTest {
    @Rule
    public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    private ServiceController<PlaybackService> service;
    private ActivityController<PlayerActivity> screen;
    private PlaybackController player;

    @Before
    public void startService() {
        // the list reloads on a background thread after each queue change, and a reload landing
        // while a row is swiped rebinds the row and undoes the swipe: here the loads run inline
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        service = Robolectric.buildService(PlaybackService.class).create();
        player = get(PlaybackController.class);
    }

    @After
    public void stop() {
        screen.pause().stop().destroy();
        player.pause();
        service.destroy();
    }

    /**
     * Titles are looked up in EpisodeStore by each entry's uuid, which lets assertions compare
     * plain title lists.
     */
    private List<String> queued() {
        List<String> titles = new ArrayList<>();
        for (UpNextEntry entry : player.getPlayQueue().getQueue(true, -1)) {
            titles.add(get(EpisodeStore.class).getEpisode(entry.getEpisodeUuid()).getTitle());
        }
        return titles;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.episode_title)).getText().toString();
    }

    /**
     * dispatchTouchEvent takes coordinates relative to the list, so the centre of at is moved from
     * window coordinates into list coordinates. For example, a view at window (40, 300) that is
     * 100 by 60, inside a list at (0, 200), gives (90, 130). Each event is stamped with the
     * current uptime as both its down time and its event time.
     */
    private static void touch(View list, int action, View at) {
        int[] place = new int[2];
        int[] origin = new int[2];
        at.getLocationInWindow(place);
        list.getLocationInWindow(origin);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, place[0] - origin[0] + at.getWidth() / 2f, place[1] - origin[1] + at.getHeight() / 2f, 0));
    }

    /**
     * Only rows that are currently laid out are searched, so a row scrolled off screen raises the
     * AssertionError. Children without an episode title view are skipped.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.episode_title) != null && title(list.getChildAt(i)).equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void rowsStandOutFromThePlayerPage() {
        PlayerScreenTest.queue("Soldering", "Clocks");
        screen = Robolectric.buildActivity(PlayerActivity.class, new Intent(Intent.ACTION_VIEW).putExtra("launch-page", "upnext")).setup();
        RecyclerView list = screen.get().findViewById(R.id.recycler_view);
        idleUntil(() -> list.getChildCount() > 0);
        int page = ((ColorDrawable) screen.get().findViewById(R.id.container).getBackground()).getColor();
        int text = ((TextView) list.getChildAt(0).findViewById(R.id.episode_title)).getCurrentTextColor();
        // Color.luminance returns a value from 0 to 1, so a gap above 0.5 requires the row text to
        // be much brighter than the page background.
        assertTrue(Color.luminance(text) - Color.luminance(page) > 0.5);
    }

    @Test
    public void reordersRemovesPlaysMarksPlayedAndClears() {
        PlayerScreenTest.queue("Soldering", "Clocks", "Radios", "Robots", "Lathes", "Lamps");
        player.play();
        idle();
        screen = Robolectric.buildActivity(PlayerActivity.class, new Intent(Intent.ACTION_VIEW).putExtra("launch-page", "upnext")).setup();
        RecyclerView list = screen.get().findViewById(R.id.recycler_view);
        // Waits for all six queue items in the adapter and more than two laid-out rows before any
        // row is touched.
        idleUntil(() -> list.getAdapter().getItemCount() == 6 && list.getChildCount() > 2);
        assertEquals("UP NEXT", ((TextView) screen.get().findViewById(R.id.pager_title)).getText().toString());
        // The playing episode appears in the header layout, not in the list, so the list's first
        // child is the next episode.
        assertEquals("Soldering", title(screen.get().findViewById(R.id.up_next_layout)));
        assertEquals("Clocks", title(list.getChildAt(0)));

        // drag Robots by its handle onto Clocks
        touch(list, MotionEvent.ACTION_DOWN, row(list, "Robots").findViewById(R.id.up_next_drag_handle));
        touch(list, MotionEvent.ACTION_MOVE, row(list, "Clocks"));
        touch(list, MotionEvent.ACTION_MOVE, row(list, "Clocks"));
        touch(list, MotionEvent.ACTION_UP, row(list, "Clocks"));
        idleUntil(() -> queued().equals(List.of("Soldering", "Robots", "Clocks", "Radios", "Lathes", "Lamps")));
        // Lets the list rebind after the queue change, so that child 0 shows the new order.
        idle();
        assertEquals("Robots", title(list.getChildAt(0)));

        // swipe Clocks away; the frames drawing would run end the pager's scroll
        ViewPager swiped = (ViewPager) row(list, "Clocks");
        swiped.setCurrentItem(1, true);
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            swiped.computeScroll();
        }
        idleUntil(() -> queued().equals(List.of("Soldering", "Robots", "Radios", "Lathes", "Lamps")));

        // a tap plays the row
        idle();
        // Tapping the row plays Radios, so it moves to the front and the previously playing
        // Soldering becomes second.
        row(list, "Radios").findViewById(R.id.row_button).performClick();
        idleUntil(() -> queued().equals(List.of("Radios", "Soldering", "Robots", "Lathes", "Lamps")));

        // the playing episode is marked played and the next one plays
        idleUntil(() -> title(screen.get().findViewById(R.id.up_next_layout)).equals("Radios"));
        // Radios is ep-2, as the next assertion shows. Marking it played removes it from the queue
        // and lets Soldering play again.
        screen.get().findViewById(R.id.mark_as_played_button).performClick();
        idleUntil(() -> queued().equals(List.of("Soldering", "Robots", "Lathes", "Lamps")));
        assertEquals(PlayStatus.COMPLETED, get(EpisodeStore.class).getEpisode("ep-2").getPlayingStatus());
        idleUntil(() -> title(screen.get().findViewById(R.id.up_next_layout)).equals("Soldering"));
        assertEquals("Soldering", ((TextView) screen.get().findViewById(R.id.player_episode_title)).getText().toString());

        // clearing four asks first, and keeps the playing episode
        list.scrollToPosition(3);
        idleUntil(() -> list.findViewHolderForAdapterPosition(3) != null);
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.up_next_clear_btn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> queued().equals(List.of("Soldering")));
    }
}
