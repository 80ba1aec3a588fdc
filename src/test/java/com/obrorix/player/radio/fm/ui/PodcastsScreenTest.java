/*
 * Tests the podcasts grid of the main screen. Two podcasts are stored before launch: b, titled
 * Beta, with one episode, and a, titled alpha, with none. Each test reads the grid back through
 * cells(), which waits for the grid's background load to finish, so assertions see the cells after
 * each change. Settings2 holds the sort order, badge and grid size options, which the menu items
 * and the drag write and the tests read back.
 */
package com.obrorix.player.radio.fm.ui;

import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.ui.adapter.PodcastGridAdapter;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;

/** The podcasts grid of the launched main screen: order, badges, the options menu, drag, open. */
@RunWith(RobolectricTestRunner.class)
public class PodcastsScreenTest {
    @Rule
    public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    /**
     * This is read when the test instance is built, before launch() runs.
     */
    private final Settings2 settings = get(Settings2.class);
    private MainActivity activity;
    private RecyclerView grid;

    @Before
    public void launch() throws Exception {
        // Beta's one episode, e1, gives its cell an unplayed badge of 1.
        MainScreenTest.subscribe("b", "Beta", "e1");
        MainScreenTest.subscribe("a", "alpha");
        // With order 0, alpha comes before Beta, as the first test checks.
        settings.setSortOrder(0);
        activity = MainScreenTest.launch(null);
        grid = activity.findViewById(R.id.recycler_view);
    }

    /** Each cell's title, with its badge in brackets when one shows, once the grid has loaded. */
    private String cells() throws InterruptedException {
        // A task queued on the serial executor runs only after the tasks queued before it, so its
        // count-down marks the grid's load task as done.
        CountDownLatch loaded = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown); // runs after the load task
        loaded.await(10, TimeUnit.SECONDS);
        // The load's result is applied on the main looper, which is drained before the cells are
        // read.
        idle();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            TextView badge = cell.findViewById(R.id.unplayed_count);
            text.append(((TextView) cell.findViewById(R.id.library_podcast_title)).getText())
                    .append(badge.getVisibility() == View.VISIBLE ? "(" + badge.getText() + ") " : " ");
        }
        // Each cell adds a trailing space that trim() removes; for example, alpha with no badge
        // and Beta with one give "alpha Beta(1)".
        return text.toString().trim();
    }

    @Test
    public void gridShowsPodcastsInOrderWithUnplayedBadges() throws Exception {
        assertEquals("alpha Beta(1)", cells());

        // a page over the grid, then Back: the grid's view is built again
        activity.addFragment(new Fragment());
        idle();
        activity.goBack();
        idle();
        // The old reference points at the view that was dropped, so the grid is looked up again.
        grid = activity.findViewById(R.id.recycler_view);
        assertEquals("alpha Beta(1)", cells());
    }

    @Test
    public void optionsSortTheGridHideBadgesAndResizeIt() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.sort_by);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog's list has no children until it is measured and laid out, so without these
        // two calls getChildAt(1) would return null.
        dialog.getRecyclerView().measure(0, 0);
        dialog.getRecyclerView().layout(0, 0, 500, 1000);
        // The second option stores order 1, which puts Beta first.
        dialog.getRecyclerView().getChildAt(1).performClick();
        assertEquals(1, settings.getSortOrder());
        assertEquals("Beta(1) alpha", cells());

        shadowOf(activity).clickMenuItem(R.id.toggle_badges);
        assertFalse(settings.isShowBadges());
        assertEquals("Beta alpha", cells());

        // The grid starts at 3 columns, and the toggle widens it to 4.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        shadowOf(activity).clickMenuItem(R.id.toggle_grid_size);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void draggingACellStoresTheManualOrder() throws Exception {
        PodcastGridAdapter adapter = (PodcastGridAdapter) grid.getAdapter();
        View first = grid.getChildAt(0);
        View target = grid.getChildAt(1);
        // A touch-down inside the first cell comes before the long click that starts the drag.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, first.getX() + 5, first.getY() + 5, 0));
        first.performLongClick();
        // onDrag is called directly, first with a location over the second cell and then with the
        // end of the drag.
        adapter.onDrag(grid, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_LOCATION).setX(target.getX() + 5).setY(target.getY() + 5).build());
        adapter.onDrag(grid, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).build());
        // The drag switches the saved order to 6 and gives b position 0, the first slot.
        assertEquals(6, settings.getSortOrder());
        assertEquals(0, get(PlaylistStore.class).findPodcastByUuid("b").getSortOrder());
        assertEquals("Beta(1) alpha", cells());
        // A fresh launch reads the stored positions, so Beta stays first.
        grid = MainScreenTest.launch(null).findViewById(R.id.recycler_view);
        assertEquals("Beta(1) alpha", cells());
    }

    @Test
    public void tappingACellOpensItsPodcastOnce() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the clock starts near 0 here
        // The second cell is Beta, podcast b, and the first tap opens it.
        grid.getChildAt(1).performClick();
        grid.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PodcastEpisodesActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("b", started.getStringExtra("EXTRA_PODCAST_UUID"));
        // The tap on alpha that followed at once started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
