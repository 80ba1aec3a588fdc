/*
 * Base fragment that lists episodes in a RecyclerView and keeps the rows in step with playback,
 * download, cast and storage events. onCreate injects the shared services, builds the
 * EpisodeListAdapter over them and subscribes to the event bus. The subclass supplies the
 * RecyclerView through setupRecyclerView and the data through loadEpisodesInBackground.
 * loadEpisodes runs that method on a pool thread and hands the result to showEpisodes, which swaps
 * the adapter's list. Most events restart that load, while playback and download progress rebind a
 * single row in place.
 */
package com.obrorix.player.radio.fm.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.chromecast.CastController;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;
import com.obrorix.player.radio.fm.ui.adapter.EpisodeListAdapter;
import com.obrorix.player.radio.fm.ui.adapter.EpisodeViewHolder;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;
import com.obrorix.player.radio.fm.ui.component.DownloadInfo;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;

import java.util.ArrayList;
import java.util.List;

public abstract class EpisodeListFragment extends Fragment implements EpisodeListHost, PanelListener {
    protected RecyclerView recyclerView;
    protected EpisodeListAdapter adapter;
    protected LinearLayoutManager layoutManager;
    protected PlaylistStore playlistManager;
    protected EpisodeStore episodeManager;
    protected PodcastStore downloadManager;
    protected ColorManager colourManager;
    protected PodcastServer serverClient;
    protected Settings2 settings;
    protected PlaybackController playerManager;
    protected EventBus broadcastManager;
    protected DownloadServiceManager serviceManager;
    protected CastController castManager;
    protected BroadcastReceiver receiver;
    /**
     * Starts empty and is read only by the adapter constructor; later loads reach the adapter
     * through replaceEpisodes, not through this field.
     */
    protected List<Episode> episodes = new ArrayList<>();

    private ProgressDialog progressDialog;
    /**
     * Both start true; when one is false, handleBroadcast drops the matching progress event and no
     * row is rebound.
     */
    private boolean downloadProgressEnabled = true;
    private boolean playbackProgressEnabled = true;
    /**
     * Comes from castManager.getButton() and may be null, in which case onResume and onPause skip
     * every cast call.
     */
    private com.braledor.android.gms.cast.framework.g castContext;
    /**
     * A single instance, so the object passed to castContext.a in onResume is the same one passed
     * to castContext.b in onPause.
     */
    private final CastSessionListener castListener = new CastSessionListener();
    /**
     * Holds only the most recent load; loadEpisodes cancels it before starting another, and
     * onDestroy cancels it with interruption.
     */
    private AsyncTask<String,Integer,List<Episode>> loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((PocketcastsApplication)getActivity().getApplicationContext()).getAppComponent().inject(this);
        setHasOptionsMenu(true);

        // The host activity must be a BaseEpisodeActivity, or this cast throws ClassCastException.
        adapter = new EpisodeListAdapter(episodes, (BaseEpisodeActivity) getActivity(), playlistManager, episodeManager, downloadManager, playerManager, broadcastManager, serviceManager, settings, serverClient, castManager);
        // The subscription is removed only in onDestroy, so events keep arriving while the
        // fragment is paused or stopped.
        registerReceiver();
        castContext = castManager.getButton();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast listener is detached while paused, so connection changes during that time are
        // missed; isConnected brings the adapter back in step before the listener is passed back.
        if (castContext != null) {
            adapter.setCastConnected(castManager.isConnected());
            castContext.a(castListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        refreshAdapter();

        if (castContext != null) {
            castContext.b(castListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unsubscribing first means no handleBroadcast runs against a destroyed fragment, and any
        // migration dialog is closed.
        unregisterReceiver();
        hideStorageMigrationDialog();

        // cancel(true) may interrupt a running doInBackground, unlike cancel(false) in
        // loadEpisodes; in both cases AsyncTask skips onPostExecute for a cancelled task.
        if(loadTask!=null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Every refresh is a full reload through a new background task, never an in-place update.
     */
    public void refresh() {
        loadEpisodes();
    }

    /**
     * Subclasses return their loading indicator here; null makes loadEpisodes and showEpisodes
     * skip it. getEmptyView below works the same way for the empty state.
     */
    public View getLoadingView() {
        return null;
    }

    public View getEmptyView() {
        return null;
    }

    /**
     * Called only for PODCAST_CHANGED, EPISODE_CHANGED and PLAYLIST_CHANGED, right after refresh()
     * has started the asynchronous reload.
     */
    protected abstract void onEpisodesChanged();

    /**
     * Subclasses must call this before any progress event arrives, because scrollToEpisode reads
     * layoutManager without a null check.
     */
    protected void setupRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Runs on a pool thread, so it must not touch views; returning null makes the result be
     * ignored, while an empty list shows the empty view.
     */
    public abstract List<Episode> loadEpisodesInBackground();

    protected void loadEpisodes() {
        View loadingView = getLoadingView();
        // Stops any fade-out left from the previous showEpisodes and restores full opacity, so the
        // indicator is fully shown while this load runs.
        if (loadingView != null) {
            loadingView.animate().cancel();
            loadingView.setAlpha(1f);
            loadingView.setVisibility(View.VISIBLE);
        }
        // Each call starts a new task on the parallel pool. The previous task is cancelled first,
        // so only the latest load sets the list.
        if (loadTask != null) {
            loadTask.cancel(false);
        }
        loadTask = new AsyncTask<String, Integer, List<Episode>>() {
            @Override
            protected List<Episode> doInBackground(String... args) {
                // Returns an empty list without loading if the fragment has lost its activity or
                // the task was cancelled before work began.
                if (getActivity() == null || isCancelled()) {
                    return new ArrayList<>();
                }

                List<Episode> episodes = loadEpisodesInBackground();
                return episodes;
            }

            @Override
            protected void onPostExecute(List<Episode> episodes) {
                // Drops the result if the fragment lost its activity or was detached while
                // loading, or if the subclass returned null.
                if (getActivity() == null || episodes == null || isDetached() || isCancelled()) {
                    return;
                }

                showEpisodes(episodes);
            }
        };

        // On the parallel pool a new load does not queue behind an older one that is still running
        // after cancel(false), as it would on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Must run on the main thread with a non-null list. Example: an empty list makes the empty
     * view VISIBLE and a list of 3 hides it; the loading view fades to alpha 0 over 50 ms and only
     * then becomes GONE, which is why loadEpisodes resets alpha to 1.
     */
    public void showEpisodes(final List<Episode> episodes) {
        adapter.replaceEpisodes(episodes);

        View emptyView = getEmptyView();
        if (emptyView != null) {
            emptyView.setVisibility(episodes.isEmpty() ? View.VISIBLE : View.GONE);
        }

        final View loadingView = getLoadingView();
        if (loadingView != null) {
            loadingView.animate().alpha(0f).setDuration(50).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loadingView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Lists 16 event types, each with its own branch in handleBroadcast; a type added here without
     * a branch there has no effect.
     */
    protected void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleBroadcast(intent);
            }
        };

        broadcastManager.registerReceiver(receiver, EventType.PLAYBACK_INITIALISING, EventType.PLAYBACK_PROGRESS, EventType.EPISODE_DOWNLOAD_PROGRESS, EventType.PODCAST_CHANGED, EventType.EPISODE_CHANGED, EventType.PLAYBACK_PLAYING, EventType.PLAYBACK_RESUMED, EventType.PLAYBACK_COMPLETED, EventType.PLAYBACK_PAUSED, EventType.PLAYLIST_CHANGED, EventType.PODCAST_IMAGE_DOWNLOADED, EventType.IMAGE_COLOURS_UPDATED, EventType.UP_NEXT_VISIBILITY_CHANGED, EventType.UP_NEXT_QUEUE_CHANGED, EventType.STORAGE_LOCATION_MIGRATION_STARTED, EventType.STORAGE_LOCATION_MIGRATION_COMPLETED);
    }

    /**
     * A non-null id limits scrollToEpisode to events from that podcast; null lets events from
     * every podcast through.
     */
    abstract public String getPodcastId();

    protected void handleBroadcast(Intent intent) {
        android.support.v4.app.FragmentActivity activity = getActivity();
        if (adapter == null || activity == null) {
            return;
        }

        // The action must be the name of an EventType constant, since valueOf throws
        // IllegalArgumentException for any other string.
        EventType action = EventType.valueOf(intent.getAction());

        // Rebinds only the playing episode's row, using position and duration read from the player
        // now, not values carried in the intent.
        if (EventType.PLAYBACK_PROGRESS.equals(action) && playbackProgressEnabled) {
            if (adapter != null) {
                Episode playingEpisode = playerManager.getCurrentEpisode();
                if (playingEpisode != null) {
                    adapter.updateProgress(playingEpisode.getUuid(), playerManager.getPositionMs(), playerManager.getDurationMs());
                    scrollToEpisode(playingEpisode.getUuid(), playingEpisode.getPodcastId());
                }
            }
        }
        else if (EventType.EPISODE_DOWNLOAD_PROGRESS.equals(action) && downloadProgressEnabled) {
            // The DATA extra must be a DownloadInfo; if it is missing, the next line throws
            // NullPointerException.
            DownloadInfo updateInfo = (DownloadInfo) intent.getSerializableExtra("DATA");
            adapter.updateDownloadProgress(updateInfo.getEpisodeUuid(), updateInfo.getProgress(), updateInfo.getDownloadedBytes(), updateInfo.getTotalBytes());

            scrollToEpisode(updateInfo.getEpisodeUuid(), updateInfo.getPodcastUuid());
        } else if (EventType.PODCAST_CHANGED.equals(action) || EventType.EPISODE_CHANGED.equals(action) || EventType.PLAYLIST_CHANGED.equals(action)) {
            refresh();
            onEpisodesChanged();
        } else if (EventType.PLAYBACK_PLAYING.equals(action) || EventType.PLAYBACK_RESUMED.equals(action) || EventType.PLAYBACK_COMPLETED.equals(action) || EventType.PLAYBACK_PAUSED.equals(action) || EventType.PODCAST_IMAGE_DOWNLOADED.equals(action) || EventType.IMAGE_COLOURS_UPDATED.equals(action) || EventType.PLAYBACK_INITIALISING.equals(action)) {
            // Playback state, artwork and colour changes also reload the whole list rather than
            // rebinding one row.
            refresh();
        } else if (EventType.UP_NEXT_VISIBILITY_CHANGED.equals(action)) {
            // DATA must hold a Boolean; if the extra is missing, unboxing throws
            // NullPointerException.
            Boolean isVisible = (Boolean)intent.getSerializableExtra("DATA");
            adapter.setSelectionEnabled(isVisible.booleanValue());
        } else if (EventType.UP_NEXT_QUEUE_CHANGED.equals(action)) {
            // Without selection enabled, a queue change needs no redraw.
            if (adapter.isSelectionEnabled()) {
                adapter.notifyDataSetChanged();
            }
        }
        else if (EventType.STORAGE_LOCATION_MIGRATION_STARTED.equals(action)) {
            showStorageMigrationDialog();
        }
        else if (EventType.STORAGE_LOCATION_MIGRATION_COMPLETED.equals(action)) {
            hideStorageMigrationDialog();
            refresh();
        }
    }

    /**
     * Does not scroll: it finds the first row in a range of positions whose holder's
     * currentTitle() equals episodeUuid, and rebinds it through onBindViewHolder without notifying
     * the adapter.
     */
    private void scrollToEpisode(String episodeUuid, String podcastId)
    {
        String id = getPodcastId();
        if (id != null && !id.equals(podcastId))
        {
            return;
        }
        // With a null podcastId only the visible rows are scanned, otherwise every position.
        // Example: null podcastId, rows 3 to 8 visible, 20 items gives a scan of 2 to 9; a
        // non-null podcastId with 20 items gives 0 to 19, because the +1 below is clamped back.
        int firstVisible = (podcastId == null) ? layoutManager.findFirstVisibleItemPosition() : 0;

        // Give a slight buffer either upwards
        if (firstVisible > 0) {
            firstVisible--;
        }

        int lastVisible = (podcastId == null) ? layoutManager.findLastVisibleItemPosition() : adapter.getItemCount() - 1;

        // Give a slight buffer by one
        lastVisible++;

        // Clamp to the last item in the adapter
        if (lastVisible >= adapter.getItemCount()) {
            lastVisible = adapter.getItemCount() - 1;
        }

        if (recyclerView != null && adapter != null) {
            for (int i = firstVisible; i <= lastVisible; i++) {
                // Positions with no attached view give null, which fails the instanceof check, so
                // off-screen rows are skipped.
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForPosition(i);

                if (viewHolder instanceof EpisodeViewHolder) {
                    String currentTitle = ((EpisodeViewHolder)viewHolder).currentTitle();
                    if (currentTitle != null && currentTitle.equals(episodeUuid)) {
                        adapter.onBindViewHolder(viewHolder, i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Pairs with the single registerReceiver call in onCreate.
     */
    protected void unregisterReceiver() {
        broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void onExpand() {
    }

    /**
     * Collapsing the panel asks the adapter to refresh; expanding and dismissing do nothing.
     */
    @Override
    public void onCollapse() {
        refreshAdapter();
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public boolean hasEpisodes() {
        return adapter != null && adapter.hasItems();
    }

    @Override
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * Any showing dialog is dismissed first, so progressDialog refers to at most one. The dialog
     * is indeterminate and cancelable, so the user can close it before
     * STORAGE_LOCATION_MIGRATION_COMPLETED arrives.
     */
    public void showStorageMigrationDialog()
    {
        // show the progress
        hideStorageMigrationDialog();
        progressDialog = ProgressDialog.show(getActivity(), "", "Repairing storage location...", true, true);
        progressDialog.show();
    }

    /**
     * Can be called when no dialog is showing, as onDestroy does; clearing the field lets the next
     * show start fresh.
     */
    public void hideStorageMigrationDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Updates the adapter and reloads when a cast session starts or ends.
     */
    private class CastSessionListener implements com.braledor.android.gms.cast.framework.h {
        /**
         * Marks the adapter as not cast-connected and reloads; the session and reason are not
         * read.
         */
        @Override
        public void b(com.braledor.android.gms.cast.framework.f session, int reason) {
            if (adapter != null) {
                adapter.setCastConnected(false);
            }
            refresh();
        }

        @Override
        public void b(com.braledor.android.gms.cast.framework.f session) {
        }

        @Override
        public void c(com.braledor.android.gms.cast.framework.f session, int reason) {
        }

        @Override
        public void a(com.braledor.android.gms.cast.framework.f session, boolean suspended) {
        }

        @Override
        public void b(com.braledor.android.gms.cast.framework.f session, String sessionId) {
        }

        @Override
        public void a(com.braledor.android.gms.cast.framework.f session, int reason) {
        }

        /**
         * Marks the adapter as cast-connected and reloads. Of the listener's callbacks, only this
         * one and the int-reason b change cast state; the rest are empty.
         */
        @Override
        public void a(com.braledor.android.gms.cast.framework.f session, String sessionId) {
            if (adapter != null) {
                adapter.setCastConnected(true);
            }
            refresh();
        }

        @Override
        public void a(com.braledor.android.gms.cast.framework.f session) {
        }

        @Override
        public void d(com.braledor.android.gms.cast.framework.f session, int reason) {
        }
    }
}
