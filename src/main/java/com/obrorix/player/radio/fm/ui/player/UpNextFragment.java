/*
 * Shows the play queue as a fixed top row for the current episode plus a RecyclerView for the
 * rest. In the RecyclerView, list index 0 is the current episode and adapter row n is list index n
 * + 1. On resume the fragment registers for playback events and loads the queue off the main
 * thread. Each handled event is moved to the UI thread through one of the small Runnable classes,
 * which call back into the package-private methods here. Removals and clears change the list at
 * once and act on the play queue 500 ms later, and drags reorder both the adapter and the play
 * queue using the same shifted indexes.
 */
package com.obrorix.player.radio.fm.ui.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.license.UiUtils;
import au.com.cytera.common.graphics.color.ColorUtils;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.player.UpNextSource;
import com.obrorix.player.radio.fm.ui.adapter.UpNextAdapter;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;
import com.obrorix.player.radio.fm.ui.component.DragItemDecoration;
import com.obrorix.player.radio.fm.util.TypeLogger;

import java.util.ArrayList;
import java.util.List;

public class UpNextFragment extends Fragment implements PlayerControlCallbacks {

    /**
     * These six fields are filled by the members injector during onAttach, so they must stay
     * non-private for that injector to assign them.
     */
    ColorManager colorHelper;
    EpisodeStore episodeManager;
    PlaylistStore podcastManager;
    Settings2 settings;
    PlaybackController playbackManager;
    EventBus broadcastManager;

    /**
     * Holds only the most recent load, which onDestroy cancels.
     */
    private AsyncTask<String, Integer, List<Episode>> loadTask;
    private BroadcastReceiver receiver;
    /**
     * Taken from the playback controller once in onCreate, then read by every load and by the top
     * row.
     */
    private UpNextSource queue;
    private UpNextAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PocketcastsApplication application;
    private View rootView;
    private Context themedContext;
    /**
     * Holder for the fixed current-episode row, built in onCreateView. updateCurrentEpisode
     * dereferences it, so it must exist before that method runs.
     */
    private UpNextAdapter.UpNextRowHolder upNextHolder;
    /**
     * The adapter is given this same list object, so the list is cleared and refilled in place and
     * never replaced.
     */
    private List<Episode> upNextEpisodes = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Injection happens here, before onCreate, because onCreate reads settings and
        // playbackManager.
        PocketcastsApplication app = (PocketcastsApplication) context.getApplicationContext();
        app.getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int preferredPlayerTheme = settings.getPlayerTheme();
        // Every view of the fragment is inflated with this themed context, so the player theme
        // chosen in settings applies to all of them.
        themedContext = new ContextThemeWrapper(getActivity(), preferredPlayerTheme);
        application = (PocketcastsApplication) themedContext.getApplicationContext();
        queue = playbackManager.getPlayQueue();

        adapter = new UpNextAdapter(upNextEpisodes, podcastManager, episodeManager, playbackManager, broadcastManager, settings, themedContext);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered before the load starts, so a queue change during the load
        // still triggers a reload.
        registerReceiver();
        loadUpNextEpisodes();
        updateCurrentEpisode();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Events are not received while the fragment is paused, and onResume reloads the list to
        // catch up.
        unregisterReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // Passing true lets a running background load be interrupted; onPostExecute also
            // checks isCancelled.
            loadTask.cancel(true);
        }
    }

    private void loadUpNextEpisodes() {
        loadTask = new AsyncTask<String, Integer, List<Episode>>() {
            @Override
            protected List<Episode> doInBackground(String... strings) {
                // By the time the background thread runs, the fragment may have left its activity,
                // and then an empty list is returned without touching the queue.
                if (getActivity() == null || isCancelled()) {
                    return new ArrayList<>();
                }
                return queue.getEpisodes();
            }

            @Override
            protected void onPostExecute(List<Episode> episodes) {
                // A result that arrives after the fragment has left its activity or been cancelled
                // is dropped.
                if (getActivity() == null || isDetached() || isCancelled()) {
                    return;
                }
                setEpisodes(episodes);
            }
        };
        loadTask.execute();
    }

    /**
     * Refills the shared list in place, refreshes podcast data in the adapter and then redraws all
     * rows.
     */
    private void setEpisodes(List<Episode> episodes) {
        upNextEpisodes.clear();
        upNextEpisodes.addAll(episodes);
        adapter.refreshPodcasts();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Creates a new receiver on every resume, and unregisterReceiver relies on this field holding
     * the one registered last. Event types without a branch in onPlaybackEvent are received and
     * ignored.
     */
    protected void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onPlaybackEvent(context, intent);
            }
        };
        broadcastManager.registerReceiver(receiver,
                EventType.PLAYBACK_INITIALISING,
                EventType.UP_NEXT_QUEUE_CHANGED,
                EventType.PLAYBACK_PROGRESS,
                EventType.PLAYBACK_PLAYING,
                EventType.PLAYBACK_COMPLETED,
                EventType.REMOVE_FROM_UP_NEXT,
                EventType.REMOVE_ALL_FROM_UP_NEXT,
                EventType.PLAYBACK_PAUSED
        );
    }

    protected void unregisterReceiver() {
        broadcastManager.unregisterReceiver(receiver);
    }

    protected void onPlaybackEvent(Context context, Intent intent) {

        if (getActivity() == null) {
            return;
        }

        // Every handled event goes through runOnUiThread, because each handler touches views or
        // the shared list.
        EventType event = EventType.valueOf(intent.getAction());
        if (EventType.PLAYBACK_PROGRESS.equals(event)) {
            getActivity().runOnUiThread(ProgressTickRunnable.create(this));
        } else if (EventType.UP_NEXT_QUEUE_CHANGED.equals(event)) {
            getActivity().runOnUiThread(RefreshEpisodesRunnable.create(this));
        } else if (EventType.PLAYBACK_INITIALISING.equals(event)) {
            getActivity().runOnUiThread(RefreshAllRunnable.create(this));
        } else if (EventType.REMOVE_FROM_UP_NEXT.equals(event)) {
            getActivity().runOnUiThread(RemoveNextRunnable.create(this, intent));
        } else if (EventType.REMOVE_ALL_FROM_UP_NEXT.equals(event)) {
            getActivity().runOnUiThread(ClearUpNextRunnable.create(this));
        }
    }

    void onProgressTick() {
        updateEpisodeProgress();
    }

    void refreshEpisodes() {
        loadUpNextEpisodes();
    }

    void refreshAll() {
        loadUpNextEpisodes();
        updateCurrentEpisode();
    }

    void removeNextEpisode(Intent intent) {
        // the list index is one past the adapter position carried by the event
        int position = intent.getIntExtra("DATA", 0) + 1;

        // For example, DATA 2 gives list index 3. The index must lie between 1 and size - 1, so
        // the current episode at index 0 is never removed here, and a missing extra maps to index
        // 1.
        if (position >= 1 && position < upNextEpisodes.size()) {
            final Episode nextEpisode = upNextEpisodes.get(position);
            upNextEpisodes.remove(position);
            // The adapter row is one less than the list index.
            recyclerView.getAdapter().notifyItemRemoved(position - 1);

            // The switch to the removed episode is posted 500 ms after its row leaves the list.
            recyclerView.postDelayed(PlayEpisodeRunnable.create(this, nextEpisode), 500);
        }
    }

    void playEpisode(Episode nextEpisode) {
        playbackManager.switchEpisode(nextEpisode, true);
    }

    void clearUpNext() {
        // For example, with 4 entries the count is 3: the loop removes indexes 3, 2 and 1, leaving
        // only the current episode, and adapter rows 0 to 2 are reported as removed.
        final int countBeforeRemove = upNextEpisodes.size() - 1;

        for (int i = upNextEpisodes.size() - 1; i > 0; i--) {
            upNextEpisodes.remove(i);
        }

        recyclerView.getAdapter().notifyItemRangeRemoved(0, countBeforeRemove);

        // The real queue is cleared 500 ms after the list change.
        recyclerView.postDelayed(StopPlaybackRunnable.create(this), 500);
    }

    void stopPlayback() {
        playbackManager.getPlayQueue().clearQueue(false, true, true);
    }

    /**
     * Copies the player's millisecond position and duration into the matching entry as seconds, so
     * that 90500 ms becomes 90.5. It returns early when there is no activity, controller or
     * current episode, and a negative position or duration skips the update.
     */
    private void updateEpisodeProgress() {
        if (getActivity() == null || playbackManager == null) {
            return;
        }

        Episode playingEpisode = playbackManager.getCurrentEpisode();
        if (playingEpisode == null) {
            return;
        }
        int playerPosition = playbackManager.getPositionMs();
        int duration = playbackManager.getDurationMs();

        if (playerPosition >= 0 && duration >= 0 && upNextEpisodes != null) {
            int changedIndex = -1;
            int index = 0;
            // Every entry with the playing UUID is updated, and changedIndex keeps the last match.
            for (Episode episode : upNextEpisodes) {
                if (episode.getUuid().equals(playingEpisode.getUuid())) {
                    changedIndex = index;
                    episode.setDuration(duration / 1000.0);
                    episode.setPlayedUpTo(playerPosition / 1000.0);
                }
                index++;
            }

            // The matching row is redrawn (index 0 has no adapter row), and so is the last row,
            // the footer, whose total time counts the playing episode.
            if (changedIndex > 0)
            adapter.notifyItemChanged(changedIndex - 1);
            if (upNextEpisodes.size() != 0)
            adapter.notifyItemChanged(upNextEpisodes.size() - 1);
        }
    }

    /**
     * Binds the queue's current episode into the top row and tints the row's pager with the
     * podcast color at 75% alpha. When there is no current episode, the row is left as it was.
     */
    private void updateCurrentEpisode() {
        Episode episode = queue.getCurrentEpisode();
        if (episode != null) {
            upNextHolder.episode = episode;


            int color;
            Podcast2 podcast = null;

            if (episode != null) {
                podcast = podcastManager.findPodcastByUuid(episode.getPodcastId());
            }

            adapter.bindRow(upNextHolder, episode, podcast);

            if (podcast != null) {
                color = colorHelper.getPodcastColor(podcast);
                UiUtils.setBackgroundColorCompat(upNextHolder.pager, ColorUtils.withAlpha(color, 0.75f));
            }

            // Fills in the progress straight away instead of waiting for the next progress event.
            updateEpisodeProgress();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container passed in are not used, and the layout is inflated with the
        // themed context without attaching it.
        rootView = LayoutInflater.from(themedContext).inflate(R.layout.fragment_up_next, null, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(themedContext);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, notify calls redraw rows immediately.
        recyclerView.setItemAnimator(null);
        // A single DragItemDecoration draws the drag, receives touches and follows scrolling, and
        // drags start only from views with the handle id.
        DragItemDecoration drag = new DragItemDecoration();
        drag.setDragHandleId(R.id.up_next_drag_handle);
        drag.setOnItemMovedListener(ItemMoveListener.create(this));
        recyclerView.addItemDecoration(drag);
        recyclerView.addOnItemTouchListener(drag);
        recyclerView.addOnScrollListener(drag.getScrollListener());

        View performanceCastCell = rootView.findViewById(R.id.up_next_layout);
        // The top row reuses the adapter's row holder, with the drag handle hidden and the text
        // white.
        upNextHolder = new UpNextAdapter.UpNextRowHolder(performanceCastCell.findViewById(R.id.view_pager), episodeManager, playbackManager, broadcastManager, false);
        upNextHolder.dragHandle.setVisibility(View.GONE);
        upNextHolder.episodeDetails.setTextColor(Color.WHITE);
        upNextHolder.episodeTitle.setTextColor(Color.WHITE);
        upNextHolder.rowButton.setBackground(null);

        View markAsPlayedButton = performanceCastCell.findViewById(R.id.mark_as_played_button);
        markAsPlayedButton.setVisibility(View.VISIBLE);
        markAsPlayedButton.setOnClickListener(MarkPlayedClickListener.create(this));
        // Called here as well as in onResume, so the top row is filled as soon as the views exist.
        updateCurrentEpisode();

        return rootView;
    }

    void onItemMoved(int fromPosition, int toPosition) {
        moveItem(fromPosition, toPosition);
    }

    /**
     * Marks whatever episode updateCurrentEpisode last bound into the top row.
     */
    void onMarkAsPlayedClicked(View v) {
        episodeManager.markPlayed(upNextHolder.episode, playbackManager, true);
    }

    /**
     * Adapter positions are shifted by one into list indexes, so a drag from row 0 to row 2 moves
     * list entry 1 to entry 3 in both the adapter and the play queue. A drop at row size - 1 or
     * beyond, which is where the footer sits, is cancelled.
     */
    public void moveItem(int fromPosition, int toPosition) {
        // first check to see if this is a drag to the same position
        if (fromPosition == toPosition || toPosition >= upNextEpisodes.size() - 1) {
            // cancel the move
            return;
        }

        int listFromPosition = fromPosition + 1;
        int listToPosition = toPosition + 1;

        adapter.moveItem(listFromPosition, listToPosition);

        playbackManager.getPlayQueue().moveItem(listFromPosition, listToPosition);
    }

    @Override
    public void onShowControls() {
        // not implemented
    }

    @Override
    public void onHideControls() {
        TypeLogger.printClassName(this);
    }
}
