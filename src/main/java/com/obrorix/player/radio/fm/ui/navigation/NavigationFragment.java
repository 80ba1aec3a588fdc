/*
 * Builds and maintains the navigation drawer: a header with artwork, update status, a refresh
 * button and the podcasts, discover and sync options; a drag-sortable list of folders from
 * playlistManager; and a footer with downloads and settings. onAttach injects the stores,
 * onCreateView sets up drag sorting, and onActivityCreated adds the header, footer and adapter.
 * onResume reloads content and subscribes to events, and onPause unsubscribes. Event bus
 * broadcasts drive the refresh spinner, the status text, the artwork and list reloads. The items
 * list is shared with the adapter, so it is refilled in place and the adapter is notified rather
 * than replaced.
 */
package com.obrorix.player.radio.fm.ui.navigation;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.ui.MainActivity;
import com.obrorix.player.radio.fm.ui.PlaylistFragment;
import com.obrorix.player.radio.fm.ui.PodcastsFragment;
import com.obrorix.player.radio.fm.ui.adapter.PlaylistFilterAdapter;
import com.obrorix.player.radio.fm.ui.discover.DiscoverFragment;
import com.obrorix.player.radio.fm.ui.settings.SettingsActivity;
import com.obrorix.player.radio.fm.ui.sync.SyncSetupFragment;
import com.obrorix.player.radio.fm.ui.task.NavigationArtworkTask;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.util.StringUtils;
import au.com.cytera.util2.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class NavigationFragment extends ListFragment implements View.OnClickListener {
    /**
     * These package-visible fields, together with playlistManager, are the ones the members
     * injector assigns during onAttach.
     */
    PlaylistStore podcastManager;
    EpisodeStore episodeManager;
    Settings2 settings;
    PlaybackController playbackManager;
    EventBus broadcastManager;

    private PlaylistFilterAdapter navigationAdapter;
    private BroadcastReceiver changeReceiver;
    PodcastStore playlistManager;
    private TextView updateStatusView;
    private ImageView refreshOuterIcon;
    private ImageView refreshInnerIcon;
    private ImageView podcastImagesView;
    private Animation refreshOuterAnimation;
    private Animation refreshInnerAnimation;
    private NavigationOptionView podcastsOption;
    private NavigationOptionView discoverOption;
    private NavigationOptionView syncOption;
    private NavigationOptionView downloadsOption;
    private NavigationOptionView settingsOption;

    /**
     * Backing list handed to the adapter's constructor; refreshContent clears and refills this
     * same instance, so the adapter sees the change after notifyDataSetChanged.
     */
    private List<Playlist> items = new ArrayList<>();

    /**
     * True from a refresh-start event until a refreshed or failed event or onPause; while it is
     * true, refresh clicks are ignored and the spinner keeps turning.
     */
    private boolean refreshing = false;
    /**
     * Set in onCreateView and cleared in onDestroyView, so refreshContent does nothing while no
     * list view exists, for example when an event arrives after the view is torn down.
     */
    private boolean viewCreated = false;
    private View rootView;

    /**
     * Injection happens here, before onCreateView, so every store is available to the later
     * lifecycle callbacks.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        ((PocketcastsApplication) activity.getApplicationContext()).getComponent().inject(this);
    }


    /**
     * Creates a fresh receiver on each call; onResume calls this and onPause removes it, so
     * subscriptions exist only while the fragment is resumed.
     */
    private void registerChangeReceiver() {
        changeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onChangeReceived(intent);
            }
        };

        broadcastManager.registerReceiver(changeReceiver, EventType.PODCAST_CHANGED, EventType.EPISODE_CHANGED, EventType.PLAYLIST_CHANGED, EventType.PODCASTS_REFRESH_START, EventType.PODCASTS_SYNC_START, EventType.PODCASTS_REFRESHED, EventType.PODCASTS_REFRESH_FAILED, EventType.USER_SIGNED_OUT, EventType.SYNC_COMPLETED);
    }

    private void unregisterChangeReceiver() {
        broadcastManager.unregisterReceiver(changeReceiver);
    }

    /**
     * Dispatches on the intent action, parsed as an EventType name. Sync completion reloads
     * artwork; podcast, episode, playlist or sign-out changes reload counts and folders; refresh
     * start begins the spinner; sync start and refresh end only change the status text.
     */
    public void onChangeReceived(Intent intent) {
        // Broadcasts can still arrive while the fragment is detached, when the activity and views
        // used below are unavailable.
        if (getActivity() == null) {
            return;
        }

        EventType event = EventType.valueOf(intent.getAction());
        if (EventType.SYNC_COMPLETED.equals(event)) {
            refreshPodcastImages();
        } else if (EventType.PODCAST_CHANGED.equals(event) || EventType.EPISODE_CHANGED.equals(event) || EventType.PLAYLIST_CHANGED.equals(event) || EventType.USER_SIGNED_OUT.equals(event)) {
            refreshContent();
        } else if (EventType.PODCASTS_REFRESH_START.equals(event)) {
            // A new listener replaces the previous one on each start event. It checks refreshing
            // on start and on each repeat, so once a refreshed or failed event clears the flag,
            // the icons stop at the next repeat boundary instead of mid-rotation.
            refreshOuterAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (!refreshing) {
                        refreshOuterIcon.clearAnimation();
                        refreshInnerIcon.clearAnimation();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (!refreshing) {
                        refreshOuterIcon.clearAnimation();
                        refreshInnerIcon.clearAnimation();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });

            // Starting only when not already refreshing keeps a second start event from restarting
            // the rotation.
            if (!refreshing) {
                refreshOuterIcon.startAnimation(refreshOuterAnimation);
                refreshInnerIcon.startAnimation(refreshInnerAnimation);
            }

            refreshing = true;

            setStatus("Updating podcasts...");
        } else if (EventType.PODCASTS_SYNC_START.equals(event)) {
            setStatus("Syncing podcasts...");
        } else if (EventType.PODCASTS_REFRESHED.equals(event) || EventType.PODCASTS_REFRESH_FAILED.equals(event)) {
            // Clearing the flag lets the animation listener stop the icons at their next repeat
            // and makes refresh clicks take effect again.
            refreshing = false;
            updateStatus();
        }
    }

    public void updateStatus() {
        // Signed-in users see the last sync time; others see the last refresh time.
        long lastUpdateTime = settings.isSignedIn() ? settings.getLastSyncTime() : settings.getLastRefreshTime();
        String beautifulDate = TimeUtils.timeAgo(lastUpdateTime, true, "");

        // A blank relative time falls back to a prompt instead of showing "Updated " with nothing
        // after it.
        if (StringUtils.isBlank(beautifulDate)) {
            setStatus("Tap to refresh.");
        } else {
            setStatus("Updated " + beautifulDate);
        }
    }

    /**
     * updateStatusView is assigned only in addHeaderAndFooter, so status calls made before the
     * header exists are dropped.
     */
    private void setStatus(String status) {
        if (updateStatusView != null) {
            updateStatusView.setText(status);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter survives view destruction, because onDestroyView only detaches it, so it is
        // created once and reattached to each new list view.
        if (navigationAdapter == null) {
            navigationAdapter = new PlaylistFilterAdapter(getActivity(), playlistManager, episodeManager, playbackManager, R.layout.navigation_option, items);
        }
        ((DragSortListView) getListView()).setDropListener(navigationAdapter);

        // The header and footer are added before setListAdapter, because older ListView versions
        // refuse addHeaderView once an adapter is set.
        addHeaderAndFooter();

        setListAdapter(navigationAdapter);

        // Loaded before onResume registers the receiver, so refresh-start events always find these
        // animations set.
        refreshOuterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh_rotate_outer);
        refreshInnerAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh_rotate_inner);
    }

    private void addHeaderAndFooter() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View headerView = inflater.inflate(R.layout.navigation_header, null, false);

        podcastImagesView = (ImageView) headerView.findViewById(R.id.drawer_podcast_images);
        // The artwork task receives podcastImagesView, so the view must be looked up before the
        // task starts.
        refreshPodcastImages();

        updateStatusView = (TextView) headerView.findViewById(R.id.update_status);

        View refreshButton = headerView.findViewById(R.id.refresh_button);
        refreshButton.setOnClickListener(RefreshClickListener.create(this));

        refreshOuterIcon = (ImageView) headerView.findViewById(R.id.refresh_icon_outer);
        refreshInnerIcon = (ImageView) headerView.findViewById(R.id.refresh_icon_inner);

        podcastsOption = (NavigationOptionView) headerView.findViewById(R.id.podcasts_option);
        discoverOption = (NavigationOptionView) headerView.findViewById(R.id.discover_option);
        syncOption = (NavigationOptionView) headerView.findViewById(R.id.sync_option);

        podcastsOption.setOnClickListener(this);
        discoverOption.setOnClickListener(this);
        syncOption.setOnClickListener(this);

        // The sync row shows only for signed-out users who have not hidden it; refreshContent
        // repeats this check on every reload.
        syncOption.setVisibility(settings.isSignedIn() || settings.isSyncSetupHidden() ? View.GONE : View.VISIBLE);
        syncOption.setRightButtonOnClickListener(SyncHideClickListener.create(this));

        // Added with no data and as not selectable, so taps on the header reach the option views'
        // own listeners rather than onListItemClick.
        getListView().addHeaderView(headerView, null, false);

        View footerView = inflater.inflate(R.layout.navigation_footer, null, false);

        getListView().addFooterView(footerView, null, false);

        downloadsOption = (NavigationOptionView) footerView.findViewById(R.id.downloads_option);
        settingsOption = (NavigationOptionView) footerView.findViewById(R.id.settings_option);

        downloadsOption.setOnClickListener(this);
        settingsOption.setOnClickListener(this);

        // Highlights the entry that matches the screen MainActivity is already showing, so the
        // drawer agrees with it whenever the view is built.
        Fragment fragment = ((MainActivity) getActivity()).getCurrentFragment();
        if (fragment instanceof PlaylistFragment) {
            setSelectedFilter(((PlaylistFragment) fragment).getPlaylist());
        } else if (fragment instanceof DiscoverFragment) {
            showDiscover();
        } else if (fragment instanceof PodcastsFragment) {
            showPodcasts();
        } else if (fragment instanceof SyncSetupFragment) {
            showSync();
        }
    }

    /**
     * Ignored while a refresh is running; otherwise it calls close on the injected PlaylistStore.
     */
    void onRefreshClicked(View view) {
        if (!refreshing) {
            podcastManager.close();
        }
    }

    void onHideSyncClicked(View view) {
        showHideSyncDialog();
    }

    /**
     * Each call runs a new task on the shared thread pool, handing it the header image view, the
     * playlist store, settings and this fragment.
     */
    private void refreshPodcastImages() {
        NavigationArtworkTask task = new NavigationArtworkTask(podcastImagesView, false, podcastManager, settings, this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Dispatches by view id across the five option rows registered in addHeaderAndFooter; the sync
     * row's right icon has its own listener.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.podcasts_option) {
            selectPodcasts();
        } else if (view.getId() == R.id.discover_option) {
            selectDiscover();
        } else if (view.getId() == R.id.sync_option) {
            selectSync();
        } else if (view.getId() == R.id.downloads_option) {
            selectDownloads();
        } else if (view.getId() == R.id.settings_option) {
            openSettings();
        }
    }

    /**
     * Each selector opens its screen in MainActivity and then toggles the drawer through the
     * returned object.
     */
    private void selectPodcasts() {
        getMainActivity().openPodcasts().toggleDrawer();
    }

    private void selectDiscover() {
        getMainActivity().openSearch(false).toggleDrawer();
    }

    /**
     * Signed-in users trigger close on the playlist store; only signed-out users are taken to the
     * setup screen.
     */
    private void selectSync() {
        if (settings.isSignedIn()) {
            podcastManager.close();
        } else {
            getMainActivity().openSyncSetup().toggleDrawer();
        }
    }

    private void selectDownloads() {
        // Opens the home folder from the PodcastStore with false as the second argument, whereas
        // openFilter passes true and does not toggle the drawer.
        getMainActivity().openPlaylist(playlistManager.getHomeFolder(), false).toggleDrawer();
    }

    /**
     * Settings opens as a separate activity, and updateSelection has no case for it, so it is
     * never highlighted.
     */
    private void openSettings() {
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        getActivity().startActivity(intent);
    }

    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    /**
     * Confirming stores the hidden flag and removes the row at once; because refreshContent and
     * addHeaderAndFooter check the same flag, the row stays hidden afterwards. Cancelling
     * dismisses the dialog with no change.
     */
    private void showHideSyncDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Hide the sync setup?");
        builder.setMessage("You can still access it from the app settings.");
        builder.setPositiveButton("Hide", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                settings.setSyncSetupHidden(true);

                syncOption.setVisibility(View.GONE);
            }
        });
        builder.setCancelable(true);
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * Positions after the header map to adapter index position - 1; for example, the first folder
     * row at position 1 reads playlist 0. A null playlist is skipped.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // the header view takes the first list position
        Playlist item = navigationAdapter.getPlaylist(position - 1);
        if (item != null) {
            openFilter(item);
        }
    }

    private void openFilter(Playlist playlist) {
        getMainActivity().openPlaylist(playlist, true);
    }

    /**
     * Content is reloaded before subscribing so counts reflect changes made while paused, and
     * updateStatus recomputes the text because refresh events sent during the pause were missed.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshContent();
        registerChangeReceiver();

        updateStatus();
    }

    /**
     * Resetting refreshing here keeps the fragment from staying in the refreshing state, with
     * refresh clicks blocked, when the finishing event arrives while unsubscribed.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterChangeReceiver();
        refreshing = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Reloads the podcasts count and the folder rows. The count comes from countPlaylistItems with
     * a filter string that selects rows that are neither folders nor deleted.
     */
    public void refreshContent() {
        if (!viewCreated) {
            return;
        }

        if (podcastsOption != null) {
            int count = podcastManager.countPlaylistItems("is_folder = 0 AND is_deleted = 0");
            podcastsOption.setCount(count);
        }

        items.clear();

        items.addAll(playlistManager.getFolderList());

        if (navigationAdapter != null) {
            navigationAdapter.notifyDataSetChanged();
        }
        getListView().invalidate();

        syncOption.setVisibility(settings.isSignedIn() || settings.isSyncSetupHidden() ? View.GONE : View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.navigation, container, false);

        // The layout's list must be a DragSortListView with the id android.R.id.list, so that
        // ListFragment and the cast in onActivityCreated find it.
        DragSortListView dslv = (DragSortListView) rootView.findViewById(android.R.id.list);
        dslv.setDragEnabled(true);
        dslv.setDividerHeight(0);

        // One controller serves as both float view manager and touch listener. Rows are dragged by
        // their highlight view and can be reordered but not removed, and drops go to the adapter
        // set as drop listener in onActivityCreated.
        com.mobeta.android.dslv.DragSortController controller = new com.mobeta.android.dslv.DragSortController(dslv);
        controller.setDragHandleId(R.id.highlight);
        controller.setRemoveEnabled(false);
        controller.setSortEnabled(true);
        controller.setDragInitMode(2);
        dslv.setFloatViewManager(controller);
        dslv.setOnTouchListener(controller);

        viewCreated = true;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, refreshContent returns early until onCreateView runs again; the adapter is
        // detached from the old list but kept for reuse.
        viewCreated = false;
        setListAdapter(null);
    }

    /**
     * Highlights the option whose id matches and clears the others; passing -1 matches none and
     * clears all four.
     */
    private void updateSelection(int id) {
        if (podcastsOption != null) {
            podcastsOption.setSelected(id == R.id.podcasts_option);
        }
        if (discoverOption != null) {
            discoverOption.setSelected(id == R.id.discover_option);
        }
        if (syncOption != null) {
            syncOption.setSelected(id == R.id.sync_option);
        }
        if (downloadsOption != null) {
            downloadsOption.setSelected(id == R.id.downloads_option);
        }
    }

    /**
     * Marks one header option and clears the adapter's row selection, so only a single entry looks
     * selected.
     */
    public void showDiscover() {
        updateSelection(R.id.discover_option);

        if (navigationAdapter != null) {
            navigationAdapter.setSelectedId(null);
            navigationAdapter.notifyDataSetChanged();
        }
    }

    public void showPodcasts() {
        updateSelection(R.id.podcasts_option);

        if (navigationAdapter != null) {
            navigationAdapter.setSelectedId(null);
            navigationAdapter.notifyDataSetChanged();
        }
    }

    public void showSync() {
        updateSelection(R.id.sync_option);

        if (navigationAdapter != null) {
            navigationAdapter.setSelectedId(null);
            navigationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears all option highlights first. The downloads playlist, recognised by its UUID, lights
     * the downloads footer row instead of a list row; any other playlist is selected in the
     * adapter by id. With a null playlist or no adapter, only the clearing happens.
     */
    public void setSelectedFilter(Playlist playlist) {
        updateSelection(-1);

        if (navigationAdapter != null && playlist != null) {
            if (playlist.getUuid().equals(Playlist.DOWNLOADS_UUID)) {
                updateSelection(R.id.downloads_option);
                navigationAdapter.setSelectedId(null);
            } else {
                navigationAdapter.setSelectedId(playlist.getId());
            }
            navigationAdapter.notifyDataSetChanged();
        }
    }
}
