/*
 * Shows the episodes of one playlist or filter, found through an id in the fragment arguments, and
 * manages that playlist's options menu. onCreate and onResume reload the Playlist through the
 * inherited downloadManager, onCreateView chooses a draggable or plain layout from it, and
 * loadEpisodesInBackground supplies the list the base class displays. onCreateOptionsMenu sets
 * menu visibility once from the playlist's option set, and onEpisodesChanged then refreshes it
 * from episode counts. Bulk actions (download all, mark all played, retry, clear, remove) ask for
 * confirmation first, and the two AsyncTask subclasses walk the playlist's episodes off the UI
 * thread and then broadcast EPISODE_CHANGED.
 */
package com.obrorix.player.radio.fm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.EpisodeFilter;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.service.DownloadHelper;
import com.obrorix.player.radio.fm.ui.component.DragSortDecoration;
import com.obrorix.player.radio.fm.ui.player.PlayerActivity;
import com.obrorix.player.radio.fm.ui.settings.AutoDownloadSettingsActivity;
import com.obrorix.player.radio.fm.ui.settings.PlaylistEditActivity;
import com.obrorix.player.radio.fm.ui.settings.StorageSettingsActivity;
import com.obrorix.player.radio.fm.util.TypeLogger;
import au.com.cytera.events.EventType;
import au.com.cytera.license.UiUtils;
import au.com.cytera.util2.FormatUtils;
import au.com.cytera.util2.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PlaylistFragment extends EpisodeListFragment {
    /**
     * Callback for DownloadHelper.confirmWifiDownload. When retryAll is true, retryFailed starts
     * downloads at once; when false, it defers them through downloadEpisodeLater.
     */
    public interface RetryChoiceListener {
        void onChoice(boolean retryAll);
    }

    private View rootView;
    /**
     * Saved in onCreateOptionsMenu. onEpisodesChanged does nothing while it is still null, so
     * count-based visibility waits until the menu exists.
     */
    private Menu menu;
    /**
     * Kept apart from playlist so that onResume can fetch a fresh Playlist by id each time the
     * fragment comes back.
     */
    private Long playlistId;
    private Playlist playlist;

    /**
     * Only the id goes into the arguments, not the Playlist itself, so onCreate looks it up again.
     * The key must match the one read in onCreate.
     */
    public static final PlaylistFragment newInstance(Playlist playlist) {
        PlaylistFragment fragment = new PlaylistFragment();
        Bundle extras = new Bundle(1);
        extras.putLong("EXTRA_PLAYLIST_ID", playlist.getId());
        fragment.setArguments(extras);
        return fragment;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    @Override
    public void onActivityCreated(Bundle outState) {
        super.onActivityCreated(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        // Needs the arguments set by newInstance. Bundle.getLong returns 0 when the key is absent,
        // so a missing extra would look up id 0.
        playlistId = bundle.getLong("EXTRA_PLAYLIST_ID");
        // Loaded here, before onCreateView runs, because the layout choice and the empty message
        // there both read this playlist.
        playlist = downloadManager.getFolderById(playlistId);
        adapter.setPlaylist(playlist);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched again on every resume so that the title and the reloaded episodes reflect
        // changes saved while the fragment was paused.
        playlist = downloadManager.getFolderById(playlistId);

        android.support.v4.app.FragmentActivity activity = getActivity();
        activity.setTitle(playlist.getTitle());
        loadEpisodes();

        TypeLogger.printClassName(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private View loadingView, emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is chosen when the view is created, so a change to drag reordering only takes
        // effect once the view is rebuilt.
        rootView = inflater.inflate(playlist.isDragReorderEnabled() ?
                R.layout.playlist_episodes_list_drag_new
                : R.layout.playlist_episodes_list_new, container, false);

        // recyclerView is the inherited field. It must be assigned before setupRecyclerView and
        // attachItemTouch, because both of them use it.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        setupRecyclerView(recyclerView);
        if (playlist.isDragReorderEnabled()) {
            enableDragReorder();
        }
        loadingView = rootView.findViewById(R.id.episodes_loading);
        emptyView = rootView.findViewById(android.R.id.empty);
        // Starts hidden. getLoadingView and getEmptyView hand these two views to the base class.
        emptyView.setVisibility(View.GONE);

        TextView emptyViewText = (TextView) rootView.findViewById(R.id.empty_list_text);
        emptyViewText.setText(playlist.getEmptyMessage());

        return rootView;
    }

    @Override
    public View getLoadingView() {
        return loadingView;
    }

    @Override
    public View getEmptyView() {
        return emptyView;
    }

    /**
     * The drag decoration calls this with the start and end positions. A drop at the same
     * position, or on a playlist without reordering, changes nothing. The stored order is updated
     * through updateFolderRange before the adapter moves its in-memory row, so both agree; for
     * example, start 2 and finish 5 are passed unchanged to both.
     */
    public void onItemMoved(int start, int finish) {
        if (start != finish && playlist.isDragReorderEnabled()) {
            downloadManager.updateFolderRange(playlist, start, finish, episodeManager);
            adapter.moveEpisode(start, finish);
        }
    }

    protected void enableDragReorder() {
        // The anonymous listener forwards to the fragment's onItemMoved, so the reorder check and
        // the saving of the new order stay in one place.
        attachItemTouch(R.id.manual_playlist_drag_handle, new DragSortDecoration.OnItemMovedListener() {
            @Override
            public void onItemMoved(int start, int finish) {
                PlaylistFragment.this.onItemMoved(start, finish);
            }
        });
    }

    protected void attachItemTouch(int handleId, DragSortDecoration.OnItemMovedListener moveListener) {
        // One DragSortDecoration object is registered three ways: as an item decoration, as an
        // item touch listener and as the scroll listener. It is configured with the handle view id
        // and the move callback.
        DragSortDecoration touchCallback = new DragSortDecoration();
        touchCallback.setHandleId(handleId);
        touchCallback.setOnItemMovedListener(moveListener);
        recyclerView.addItemDecoration(touchCallback);
        recyclerView.addOnItemTouchListener(touchCallback);
        // setOnScrollListener replaces any single scroll listener previously set on this
        // RecyclerView instead of adding another one.
        recyclerView.setOnScrollListener(touchCallback.getScrollListener());
    }

    @Override
    public List<Episode> loadEpisodesInBackground() {
        // On every load the adapter's podcast map is reloaded first. Then the playlist's episodes
        // are read in the order the download manager keeps for this playlist.
        adapter.loadPodcastMap();
        List<Episode> episodes = downloadManager.getEpisodesOrdered(playlist, episodeManager, playerManager);
        return episodes;
    }

    @Override
    public String getPodcastId() {
        // No single podcast id applies to a playlist view, so null is returned to the base class.
        return null;
    }

    // ==============================================================================================
    // Activity methods
    // ==============================================================================================

    private List<Integer> getOptionIds(Menu menu) {
        // Collects the item ids under the options submenu. playlist_menu must contain an
        // R.id.options item that has a submenu, otherwise findItem or getSubMenu gives null and
        // this throws.
        SubMenu subMenu = menu.findItem(R.id.options).getSubMenu();
        List<Integer> optionIds = new ArrayList<>(subMenu.size());
        for (int i = 0; i < subMenu.size(); i++) {
            optionIds.add(subMenu.getItem(i).getItemId());
        }

        return optionIds;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.playlist_menu, menu);
        this.menu = menu;

        // hide the options that aren't part of this playlist
        if (playlist != null && playlist.getMenuOptionIds() != null) {
            // Each submenu option is shown only if the playlist's option set contains its id. Only
            // submenu items are toggled here; findMenuItem later filters the top-level items
            // against the same set.
            Set<Integer> options = playlist.getMenuOptionIds();
            for (int optionId : getOptionIds(menu)) {
                menu.findItem(optionId).setVisible(options.contains(optionId));
            }
        } else if (playlist != null && playlist.isManual()) {
            menu.findItem(R.id.playlist_play_all).setVisible(false);
            menu.findItem(R.id.playlist_settings).setTitle("Playlist settings");
            menu.findItem(R.id.remove_playlist).setTitle("Remove playlist");
        } else {
            menu.findItem(R.id.playlist_sort_newest_to_oldest).setVisible(false);
            menu.findItem(R.id.playlist_sort_oldest_to_newest).setVisible(false);
        }
        castManager.setupMenu(menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // With no activity attached, nothing is prepared and the count-based refresh is skipped.
        if (getActivity() == null) {
            return;
        }

        super.onPrepareOptionsMenu(menu);
        // Menu state is recomputed each time the menu is prepared, in addition to any direct call
        // to onEpisodesChanged.
        onEpisodesChanged();
    }

    @Override
    protected void onEpisodesChanged() {
        android.support.v4.app.FragmentActivity activity = getActivity();
        if (menu == null || activity == null) {
            return;
        }

        // Each count is a separate download manager query. Download-all needs something
        // downloadable and nothing in progress, while pause needs something in progress. For
        // example, downloadable 3 and in progress 0 shows download and hides pause; in progress 1
        // hides download and shows pause.
        int unplayedEpisodeCount = downloadManager.countUnplayed(playlist, episodeManager, playerManager);
        int downloadableEpisodeCount = downloadManager.countDownloadable(playlist, episodeManager, playerManager);
        int downloadEpisodeCount = downloadManager.countInProgress(playlist, episodeManager, playerManager);
        boolean downloadInProgress = downloadEpisodeCount > 0;

        MenuItem downloadItem = findMenuItem(R.id.download_all, menu, playlist);
        if (downloadItem != null) {
            downloadItem.setVisible((downloadableEpisodeCount > 0) && (downloadEpisodeCount == 0) && !downloadInProgress);
        }

        // only one of the pause/download buttons is visible at any time
        MenuItem pauseItem = findMenuItem(R.id.pause_downloads, menu, playlist);
        if (pauseItem != null) {
            pauseItem.setVisible(downloadInProgress);
        }
        // Manual playlists show the overflow version of mark-all, other playlists the top-level
        // one. Either version needs at least one unplayed episode.
        MenuItem markAllItem = findMenuItem(R.id.mark_as_played, menu, playlist);
        if (markAllItem != null) {
            markAllItem.setVisible((unplayedEpisodeCount > 0) && !playlist.isManual());
        }
        MenuItem overflowMarkAllItem = findMenuItem(R.id.mark_as_played_overflow, menu, playlist);
        if (overflowMarkAllItem != null) {
            overflowMarkAllItem.setVisible((unplayedEpisodeCount > 0) && playlist.isManual());
        }

        MenuItem clearItem = findMenuItem(R.id.clear_playlist, menu, playlist);
        if (clearItem != null) {
            // This count is only queried when the clear item survives findMenuItem, which avoids
            // the extra query otherwise.
            boolean playlistsHasEpisodes = (downloadManager.countEpisodesFor(playlist.getId(), episodeManager, playerManager) > 0);
            clearItem.setVisible(playlistsHasEpisodes && playlist.isManual());
        }
    }

    /**
     * Returns null when the item is missing from the inflated menu or excluded by the playlist's
     * option set, so callers handle both cases with one null check. A null playlist or a null
     * option set allows every item that is present.
     */
    private MenuItem findMenuItem(int itemId, Menu menu, Playlist playlist) {
        MenuItem menuItem = menu.findItem(itemId);
        if ((menuItem == null)
                || ((playlist != null) && (playlist.getMenuOptionIds() != null) && !playlist.getMenuOptionIds().contains(itemId))) {
            return null;
        } else {
            return menuItem;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled id falls through to return true, which consumes the click; unknown ids go
        // to the superclass. The top-level and overflow mark-as-played items share one handler.
        if (item.getItemId() == R.id.playlist_play_all) {
            playAll();
        } else if (item.getItemId() == R.id.playlist_sort_newest_to_oldest) {
            sortEpisodes(true);
        } else if (item.getItemId() == R.id.playlist_sort_oldest_to_newest) {
            sortEpisodes(false);
        } else if (item.getItemId() == R.id.playlist_settings) {
            openPlaylistEdit(playlist, getActivity());
        } else if (item.getItemId() == R.id.download_all) {
            downloadAll();
        } else if (item.getItemId() == R.id.mark_as_played || item.getItemId() == R.id.mark_as_played_overflow) {
            confirmMarkAllPlayed();
        } else if (item.getItemId() == R.id.pause_downloads) {
            pauseDownloads();
        } else if (item.getItemId() == R.id.clear_playlist) {
            confirmClearPlaylist();
        } else if (item.getItemId() == R.id.remove_playlist) {
            confirmRemovePlaylist();
        } else if (item.getItemId() == R.id.auto_download_settings) {
            openAutoDownloadSettings();
        } else if (item.getItemId() == R.id.retry_downloads) {
            retryDownloads();
        } else if (item.getItemId() == R.id.storage_settings) {
            openStorageSettings();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void openStorageSettings() {
        Intent intent = new Intent(getActivity(), StorageSettingsActivity.class);
        getActivity().startActivity(intent);
    }

    private void retryDownloads() {
        // Nothing is retried when episodes are not loaded yet or the list is empty.
        if (episodes == null || episodes.isEmpty()) {
            return;
        }

        // The size of the whole loaded list goes to the Wi-Fi confirmation, and the user's choice
        // comes back through RetryChoiceListener.
        DownloadHelper.confirmWifiDownload(episodes.size(), settings, getActivity(), new RetryChoiceListener() {
            @Override
            public void onChoice(boolean retryAll) {
                retryFailed(retryAll);
            }
        });
    }

    /**
     * Only episodes whose status is DOWNLOAD_FAILED and that are neither downloaded nor
     * downloading are retried. An immediate retry broadcasts EPISODE_CHANGED once per episode; a
     * deferred retry broadcasts nothing here.
     */
    void retryFailed(boolean retryAll) {
        for (Episode episode : episodes) {
            if (episode.getDownloadStatus() == DownloadStatus.DOWNLOAD_FAILED) {
                if (!episode.isDownloaded() && !episode.isDownloading()) {
                    if (retryAll) {
                        DownloadHelper.downloadEpisode(episode, false, serviceManager, episodeManager);
                        broadcastManager.sendEvent(EventType.EPISODE_CHANGED);
                    } else {
                        DownloadHelper.downloadEpisodeLater(episode, serviceManager, episodeManager);
                    }
                }
            }
        }
    }

    private void openAutoDownloadSettings() {
        Intent intent = new Intent(getActivity(), AutoDownloadSettingsActivity.class);
        getActivity().startActivity(intent);
    }

    private void confirmRemovePlaylist() {
        // Manual playlists are called "playlist" and all others "filter"; the lower-case and
        // upper-case forms fill the dialog, for example the button "REMOVE FILTER".
        final String itemName = (playlist.isManual() ? "playlist" : "filter");

        com.afollestad.materialdialogs.MaterialDialog.Builder dialogBuilder = new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity());
        dialogBuilder.title("Remove " + itemName +"?");
        dialogBuilder.content("Are you sure you want to remove this " + itemName.toLowerCase() +"?");
        dialogBuilder.negativeText("CANCEL");
        dialogBuilder.positiveText("REMOVE " + itemName.toUpperCase());
        dialogBuilder.callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                // Assumes the host activity is a MainActivity. After removal the drawer opens and
                // either the first remaining playlist or, when none remain, the podcasts screen is
                // shown, so this fragment does not stay on a removed playlist.
                MainActivity activity = (MainActivity) PlaylistFragment.this.getActivity();
                downloadManager.clearFolder(playlist);
                List<Playlist> followedPlaylists = downloadManager.getFolderList();
                activity.openDrawer();
                if (followedPlaylists.size() == 0) {
                    activity.openPodcasts();
                } else {
                    activity.openPlaylist(followedPlaylists.get(0), false);
                }
            }
        });
        dialogBuilder.show();
    }

    private void pauseDownloads() {
        // Only episodes of this playlist that are currently downloading are collected and paused.
        List<Episode> episodeList = downloadManager.getDownloadingEpisodes(playlist, episodeManager, playerManager);
        DownloadHelper.pauseDownloads(episodeList, serviceManager);
    }

        private void confirmMarkAllPlayed() {
        // A playlist with zero episodes gets an information dialog instead of a confirmation.
        int episodeCount = downloadManager.countEpisodesFor(playlist.getId(), episodeManager, playerManager);
        if (episodeCount == 0) {
            UiUtils.showDialog(getActivity(), "Mark all as played", "The playlist has no episodes.", null);
            return;
        }

            com.afollestad.materialdialogs.MaterialDialog.Builder dialogBuilder = new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity());
        dialogBuilder.title("Mark all as played");
        // Read once when the dialog opens. It picks the wording, using the singular text when the
        // count is 1, and is the value passed to MarkAllPlayedTask.
        final boolean deleteFiles = settings.isDeleteOnMarkPlayed();
        if (deleteFiles) {
            dialogBuilder.content((episodeCount == 1) ? "Mark episode as played and delete file from storage?" : "Mark all episodes as played and delete files from storage?");
        } else {
            dialogBuilder.content((episodeCount == 1) ? "Mark episode as played?" : "Mark all episodes as played?");
        }
        dialogBuilder.negativeText("CANCEL");
        dialogBuilder.positiveText("OK");
        dialogBuilder.callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                new MarkAllPlayedTask(playlist, deleteFiles).execute();
            }
        });
        dialogBuilder.show();
    }

    /**
     * Queues downloads in doInBackground for the episodes of the playlist that are not yet
     * downloaded. onPreExecute shows an indeterminate, cancelable progress dialog, and
     * onPostExecute dismisses it and then broadcasts EPISODE_CHANGED so the episode lists refresh.
     */
    class EnqueueDownloadsTask extends AsyncTask {

        private ProgressDialog progressDialog;
        /**
         * Shadows the fragment's field, so the task works on the playlist given to its
         * constructor.
         */
        private Playlist playlist;

        public EnqueueDownloadsTask(Playlist playlist) {
            this.playlist = playlist;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getActivity(), "", "Adding podcasts to download queue...", true, true);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Object result) {
            UiUtils.dismissDialog(progressDialog);
            broadcastManager.sendEvent(EventType.EPISODE_CHANGED);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            downloadManager.forEachEpisode(playlist, episodeManager, playerManager, new EpisodeFilter() {
                @Override
                public boolean test(Object o) {
                    Episode ep = (Episode) o;
                    // enqueueEpisode returns true for every episode, so the filter accepts each
                    // one it is given.
                    return enqueueEpisode(ep);
                }
            });
            return null;
        }

        boolean enqueueEpisode(Episode episode) {
            // don't try and download if already downloaded
            if (!episode.isDownloaded()) {
                // A completed episode is marked unplayed before its download is requested.
                if (episode.isCompleted()) {
                    episodeManager.markUnplayed(episode, false);
                }

                DownloadHelper.downloadEpisode(episode, false, serviceManager, episodeManager);
            }
            return true;
        }
    }

    /**
     * Marks each episode of the playlist that is not yet completed as played, in the background.
     * It follows the same progress dialog and EPISODE_CHANGED broadcast pattern as
     * EnqueueDownloadsTask.
     */
    private class MarkAllPlayedTask extends AsyncTask {

        private ProgressDialog progressDialog;
        private Playlist playlist;
        private boolean markAsPlayed;

        public MarkAllPlayedTask(Playlist playlist, boolean markAsPlayed) {
            this.playlist = playlist;
            this.markAsPlayed = markAsPlayed;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getActivity(), "", "Marking all as played...", true, true);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Object result) {
            UiUtils.dismissDialog(progressDialog);
            broadcastManager.sendEvent(EventType.EPISODE_CHANGED);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            downloadManager.forEachEpisode(playlist, episodeManager, playerManager, new EpisodeFilter<Episode>() {
                @Override
                public boolean test(Episode episode) {
                    if (!episode.isCompleted()) {
                        episodeManager.markPlayed(episode, playerManager, false);
                    }
                    return true;
                }
            });

            return null;
        }
    }

    /**
     * Passes only the playlist id, under the same extra key that newInstance puts in the fragment
     * arguments.
     */
    public static void openPlaylistEdit(Playlist playlist, Activity context) {
        Intent intent = new Intent(context, PlaylistEditActivity.class);
        intent.putExtra("EXTRA_PLAYLIST_ID", playlist.getId());
        context.startActivity(intent);
    }

    public void confirmClearPlaylist() {
        // Only manual playlists can be cleared; for others nothing happens. After confirmation,
        // refreshFolder is applied, the list is reloaded, and the activity menu is invalidated so
        // the clear and mark-all items recheck their counts.
        if (playlist.isManual()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Clear Playlist");
            builder.setMessage("Are you sure you want to remove all episodes from this playlist?");
            builder.setPositiveButton("Remove all", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    downloadManager.refreshFolder(playlist);
                    refresh();
                    getActivity().supportInvalidateOptionsMenu();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Do nothing.
                }
            });
            builder.show();
        }
    }

    private void sortEpisodes(boolean descending) {
        // descending is true for the newest-to-oldest menu choice. It is stored on the playlist,
        // and then the list reloads in the new order.
        downloadManager.setFolderFlag(playlist, descending, episodeManager);
        refresh();
    }

    private void playAll() {
        // Both the count and the loaded page are checked, so an empty playlist never replaces the
        // player queue. At most 50 episodes are loaded in playlist order, and the player screen
        // opens only when the first one is a video.
        if (downloadManager.countEpisodesFor(playlist.getId(), episodeManager, playerManager) == 0) {
            return;
        }

        List<Episode> newQueue = downloadManager.loadEpisodesPage(playlist, 50, episodeManager, playerManager);
        if (newQueue == null || newQueue.size() == 0) {
            return;
        }

        playerManager.playList(newQueue, playlist);
        if (!newQueue.isEmpty() && newQueue.get(0).isVideo()) {
            PlayerActivity.start(getActivity(), false);
        }
    }

    public void downloadAll() {
        // One-element arrays let the anonymous filter add to the totals, because captured locals
        // must be final. Episodes with no size count toward the number but add no bytes; for
        // example, pending episodes of 10 MB, 20 MB and unknown size give episodeCount 3 and
        // downloadSize 30 MB.
        final long[] downloadSize = {0};
        final long[] episodeCount = {0};
        downloadManager.forEachEpisode(playlist, episodeManager, playerManager, new EpisodeFilter() {
            @Override
            public boolean test(Object o) {
                Episode episode = (Episode) o;
                if (!episode.isDownloaded()) {
                    if (episode.getSizeInBytes() != null) {
                        downloadSize[0] += episode.getSizeInBytes();
                    }
                    episodeCount[0]++;
                }
                return true;
            }
        });

        if (episodeCount[0] == 0) {
            UiUtils.showMessageDialog(getActivity(), "Download All", "The playlist has no un-downloaded episodes.", null);
            return;
        }


        String format = "Download all %d episodes (%s)?";
        String message = String.format(format, episodeCount[0], FormatUtils.formatBytes(downloadSize[0]));
        // The Wi-Fi note is added only when the network is metered and downloads are limited to
        // Wi-Fi. Confirming starts EnqueueDownloadsTask in either case.
        if (NetworkUtils.isMeteredNetwork(getActivity()) && settings.isDownloadOnWifiOnly()) {
            message += " You're not currently on WiFi.";
        }

        UiUtils.showConfirmDialog(getActivity(), message, "Download", "Cancel", new Runnable() {
            @Override
            public void run() {
                EnqueueDownloadsTask downloadsTask = new EnqueueDownloadsTask(playlist);
                downloadsTask.execute();
            }
        });
    }
}
