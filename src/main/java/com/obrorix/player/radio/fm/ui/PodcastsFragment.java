/*
 * Shows the user's subscribed podcasts in a grid and keeps it current. On resume it registers for
 * event-bus broadcasts and starts a background load that reads sorted podcasts from the
 * PlaylistStore, optionally applies unplayed counts from the EpisodeStore, and copies them into
 * the podcasts list the adapter was given. The grid's column count is recomputed when orientation
 * or screen size changes, and menu actions change settings, then reload or relayout. While the
 * drawer is open, adapter notification is deferred through pendingRefresh until the panel expands
 * or is dismissed. Injected fields must be filled in onAttach before onCreateView reads settings.
 */
package com.obrorix.player.radio.fm.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.license.UiUtils;
import au.com.cytera.util2.Action;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.chromecast.CastController;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.ui.adapter.PodcastGridAdapter;
import com.obrorix.player.radio.fm.ui.component.SpacingItemDecoration;
import com.obrorix.player.radio.fm.ui.share.ShareListCreateActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Action so a host can trigger the options menu item through perform, and PanelListener
 * so drawer events can flush a deferred refresh.
 */
public class PodcastsFragment extends Fragment implements Action, PodcastGridAdapter.OnPodcastClickListener, PanelListener {

    View emptyView;

    /**
     * Created once in onCreateView and reused when the view is recreated; it is handed the
     * podcasts list at construction, and loads clear and refill that same list rather than
     * assigning a new one.
     */
    PodcastGridAdapter adapter;

    private RecyclerView recyclerView;

    private GridLayoutManager gridLayoutManager;

    private int lastScreenSize;
    /**
     * Orientation and screen size the grid was last laid out for; the -1 start differs from every
     * Android orientation constant, so the first updateGridIfChanged call always relayouts.
     */
    private int lastOrientation = -1;

    private Menu optionsMenu;
    private MenuItem optionsMenuItem;
    private View addPodcastImage;
    private FrameLayout rootLayout;

    /**
     * Set by a finished load while the drawer is open; refreshIfPending clears it and notifies the
     * adapter.
     */
    boolean pendingRefresh = false;
    private SpacingItemDecoration itemDecoration;

    List<Podcast2> podcasts = new ArrayList<>();

    CastController castManager;
    PlaylistStore podcastManager;
    Settings2 settings;
    EpisodeStore playCountManager;
    EventBus eventBus;

    private ProgressDialog importProgressDialog;

    private BroadcastReceiver receiver;

    // ensures rapid clicking doesn't open the same podcast twice
    private long lastClickTime = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Injection runs here, before onCreate and onCreateView, so settings, podcastManager and
        // the other fields are ready when the view is built.
        PocketcastsApplication.getComponent(context).inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not called.
        setHasOptionsMenu(true);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null)
        {
            // Deferred to the recycler's message queue so it runs after this callback returns;
            // skipped when no view has been created yet.
            recyclerView.post(
            ()->refreshTitle()
            );
        }
    }

    void refreshTitle() {
        updateGridIfChanged();

        String title = "Podcasts";
        getActivity().setTitle(title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (FrameLayout) inflater.inflate(R.layout.podcast_grid, container, false);

        recyclerView = (RecyclerView) rootLayout.findViewById(R.id.recycler_view);

        // Reused on view recreation; the badge setting is applied only here at creation and
        // afterwards by toggleBadges.
        if (adapter == null) {
            adapter = new PodcastGridAdapter(recyclerView, podcasts, this, podcastManager, settings, getActivity());
            adapter.setShowUnplayedBadges(settings.isShowBadges());
        }

        recyclerView.setAdapter(adapter);

        emptyView = rootLayout.findViewById(android.R.id.empty);
        // Stays hidden until showPodcasts decides, from the loaded list, whether it is empty.
        emptyView.setVisibility(View.GONE);

        final View addButton = emptyView.findViewById(R.id.add_podcast_btn);

        addButton.setOnClickListener(
                view -> onAddPodcastClicked(view)
        );
        addPodcastImage = emptyView.findViewById(R.id.add_podcast_image);

        // Reset so updateGridLayout builds a fresh manager and decoration for the newly inflated
        // recycler instead of only changing the span of one tied to the old view.
        gridLayoutManager = null;
        updateGridLayout();

        return rootLayout;
    }

    void onAddPodcastClicked(View view) {
        openAddPodcast();
    }


    @Override
    public void onResume() {
        super.onResume();

        final String title = "Podcasts";
        getActivity().setTitle(title);

        registerReceiver();

        // Catches orientation or size changes made while paused; it runs before reloadPodcasts
        // starts its background load.
        updateGridIfChanged();

        reloadPodcasts();

        com.obrorix.player.radio.fm.util.TypeLogger.printClassName(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        unregisterReceiver();
    }

    /**
     * Relayouts only when the orientation or the settings-reported screen size differs from the
     * last values, e.g. rotating from portrait (1) to landscape (2) triggers it, while a resume
     * with neither changed does nothing.
     */
    private void updateGridIfChanged() {
        if (getActivity() == null) {
            return;
        }

        int currentOrientation = getResources().getConfiguration().orientation;
        int screenSize = settings.getScreenSize(getActivity());

        if (currentOrientation != lastOrientation || lastScreenSize != screenSize) {
            updateGridLayout();

            lastOrientation = currentOrientation;
            lastScreenSize = screenSize;
        }
    }




    /**
     * On the first call for a view it builds the layout manager, animator and spacing decoration;
     * later calls only change the span count and force a full rebind, so the decoration is added
     * once per manager.
     */
    public void updateGridLayout() {
        int columnCount = settings.getColumnCount(settings.isSmallGrid(), getActivity());

        if (gridLayoutManager == null) {
            // Grid Layout Manager
            gridLayoutManager = new GridLayoutManager(getActivity(), columnCount);
            recyclerView.setLayoutManager(gridLayoutManager);

            DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
            recyclerView.setItemAnimator(itemAnimator);

            // The value from UiUtils.getDensity is truncated to an int, e.g. 2.75 becomes 2.
            itemDecoration = new SpacingItemDecoration((int) UiUtils.getDensity(getActivity()));
            recyclerView.addItemDecoration(itemDecoration);

            adapter.updateGridSize();
        } else {
            gridLayoutManager.setSpanCount(columnCount);

            adapter.updateGridSize();

            recyclerView.getAdapter().notifyDataSetChanged();
        }

        // The empty-state illustration only shows at widths of at least 600dp, e.g. 599 hides it
        // and 600 shows it.
        addPodcastImage.setVisibility(settings.getScreenWidthDp(getActivity()) < 600 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Cleared first so items from an earlier inflation do not pile up before this menu is
        // inflated.
        menu.clear();
        inflater.inflate(R.menu.podcast_menu, menu);

        // Kept so perform can trigger the options item later.
        this.optionsMenu = menu;
        this.optionsMenuItem = menu.findItem(R.id.options);

        castManager.setupMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only podcast_add is reported as handled directly; every other item runs its action and
        // then takes its return value from the superclass, which is false by default.
        boolean handled = true;
        if (item.getItemId() == R.id.podcast_add) {
            openAddPodcast();
        } else {
            if (item.getItemId() == R.id.toggle_grid_size) {
                toggleGridSize();
            } else if (item.getItemId() == R.id.sort_by) {
                showSortDialog();
            } else if (item.getItemId() == R.id.toggle_badges) {
                toggleBadges();
            } else if (item.getItemId() == R.id.share_podcasts) {
                openShareList();
            }
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void openShareList() {
        Intent intent = new Intent(getActivity(), ShareListCreateActivity.class);
        startActivity(intent);
    }

    private void openAddPodcast() {
        // The host must be MainActivity; any other host makes this cast throw.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.openSearch(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Skips updating the items when the fragment is not attached.
        if (getActivity() == null) {
            return;
        }

        super.onPrepareOptionsMenu(menu);

        MenuItem gridItem = menu.findItem(R.id.toggle_grid_size);
        // Each title names the action the item will take, so the small grid offers the large one
        // and the reverse.
        if (settings.isSmallGrid()) {
            // small icons
            gridItem.setTitle("Show large grid");
            gridItem.setIcon(R.drawable.podcastgrid_smallgrid);
        } else {
            gridItem.setTitle("Show small grid");
            gridItem.setIcon(R.drawable.podcastgrid_largegrid);
        }

        MenuItem badgeItem = menu.findItem(R.id.toggle_badges);
        if (settings.isShowBadges()) {
            badgeItem.setTitle("Hide badges");
            badgeItem.setIcon(R.drawable.podcastgrid_badges);
        } else {
            badgeItem.setTitle("Show badges");
            badgeItem.setIcon(R.drawable.podcastgrid_nobadges);
        }
    }

    private void toggleBadges() {
        boolean currentExcluded = settings.isShowBadges();

        // The stored flag is flipped and the same new value is pushed to the adapter.
        settings.setShowBadges(!currentExcluded);

        adapter.setShowUnplayedBadges(!currentExcluded);

        // A reload is needed because unplayed counts are only applied by a load that started with
        // badges on.
        reloadPodcasts();

        // force update of icons
        getActivity().invalidateOptionsMenu();
    }

    private void toggleGridSize() {
        // A small grid stores 1 and a large grid stores 0.
        boolean currentlyLarge = !settings.isSmallGrid()  ;
        // Large now stores 1 to switch to small; small now stores 0 to go large.
        settings.setGridSize(currentlyLarge ? 1 : 0);

        adapter.updateGridSize();

        updateGridLayout();

        // force update of icons
        getActivity().invalidateOptionsMenu();
    }

    private void showSortDialog() {
        int sortOrderVal = settings.getSortOrder();

        // The dialog preselects the stored sort value as the checked index.
        new MaterialDialog.Builder(getActivity())
                .title("Sort order")
                .items(Settings2.SORT_ORDER_NAMES)
                .itemsCallbackSingleChoice(sortOrderVal, (dialog, view, which, text) -> onSortSelected(dialog, view, which, text))
                .show();
    }

    /**
     * Maps the chosen list index to its sort value, e.g. index 2 stores SORT_ORDERS[2]; returning
     * true accepts the selection.
     */
    boolean onSortSelected(MaterialDialog dialog, View view, int which, CharSequence text) {
        settings.setSortOrder(Settings2.SORT_ORDERS[which]);

        reloadPodcasts();
        return true;
    }

    private void registerReceiver() {
        // A new receiver is made on each resume and unregistered in the matching onPause, so the
        // two calls must stay paired.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onPodcastEvent(intent);
            }
        };

        eventBus.registerReceiver(receiver, EventType.PODCAST_CHANGED, EventType.PODCAST_IMAGE_DOWNLOADED, EventType.PODCAST_TITLE_CHANGED, EventType.EPISODE_CHANGED, EventType.USER_SIGNED_IN, EventType.SYNC_COMPLETED, EventType.SYNC_FAILED);
    }

    private void unregisterReceiver() {
        eventBus.unregisterReceiver(receiver);
    }

    protected void onPodcastEvent(Intent intent) {
        // The broadcast action must be an EventType constant name; valueOf throws on anything
        // else.
        EventType action = EventType.valueOf(intent.getAction());

        if (EventType.USER_SIGNED_IN.equals(action)) {
            if (importProgressDialog != null) {
                importProgressDialog.dismiss();
            }
            // Any earlier import dialog is dismissed first so only one is shown; the two true
            // arguments make it indeterminate and cancelable.
            importProgressDialog = ProgressDialog.show(getActivity(), "Importing Podcasts", "Since this is your first login, it might take a few moments.", true, true);
        } else if (EventType.SYNC_COMPLETED.equals(action) || EventType.SYNC_FAILED.equals(action)) {
            if (importProgressDialog != null) {
                importProgressDialog.dismiss();
                importProgressDialog = null;
            }
        } else {
            // Podcast, image, title and episode changes all trigger a full reload.
            reloadPodcasts();
        }
    }

    @Override
    public void perform() {
        // Does nothing until the options menu has been created.
        if (optionsMenu != null && optionsMenuItem != null) {
            optionsMenu.performIdentifierAction(optionsMenuItem.getItemId(), 0);
        }
    }

    /**
     * doInBackground runs loadPodcasts on a worker thread and onPostExecute runs showPodcasts on
     * the main thread; the badge flag is captured at start, so a later toggle does not affect a
     * load already running.
     */
    class LoadPodcastsTask extends AsyncTask {
        final PodcastsFragment fragment;
        final boolean showBadges;

        LoadPodcastsTask(PodcastsFragment fragment, boolean showBadges)
        {
            super();
            this.fragment = fragment;
            this.showBadges = showBadges;
        }
        protected List<Podcast2> loadPodcasts(String... params) {
            // A null result tells showPodcasts to leave the current list untouched.
            if (fragment.getActivity() == null) {
                return null;
            }

            final List<Podcast2> podcastsArray = new ArrayList<>();

            // Collects every podcast in the order the store supplies them, casting each item to
            // Podcast2.
            fragment.podcastManager.forEachSortedPlaylist(
                     t->{
                        podcastsArray.add((Podcast2) t);
                         return true;
                     });

            // apply the unplayed counts shown in the badges
            if (showBadges) {
                // Counts are written onto the freshly loaded objects here, on the worker thread.
                fragment.applyPlayCounts(podcastsArray);
            }

            return podcastsArray;
        }

        protected void showPodcasts(List<Podcast2> result) {
            if (result == null) {
                return;
            }

            // The list is refilled in place on the main thread and the adapter reindexed, because
            // the adapter was handed this same list.
            fragment.podcasts.clear();
            fragment.podcasts.addAll(result);

            fragment.adapter.indexPodcasts();

            if (fragment.emptyView != null) {
                fragment.emptyView.setVisibility(fragment.podcasts.isEmpty() ? View.VISIBLE : View.GONE);
            }

            // while the drawer is open the refresh is deferred until it closes
            MainActivity mainActivity = (MainActivity) fragment.getActivity();
            if (mainActivity != null && mainActivity.isDrawerOpen()) {
                fragment.pendingRefresh = true;
            } else {
                fragment.notifyListChanged();
            }
        }
        @Override
        protected Object doInBackground(Object[]  strings) {
            return loadPodcasts((String[] )strings);
        }

        @Override
        protected void onPostExecute(Object o) {
            showPodcasts((List<Podcast2>)o);
        }
    }

    private void reloadPodcasts() {
        if (getActivity() == null) {
            return;
        }

        final boolean showBadges = settings.isShowBadges();

        // Each call starts a new task; overlapping loads each replace the list as they finish, in
        // completion order.
        new LoadPodcastsTask(this, showBadges).execute(new String[0]);
    }

    private void openPodcast(Podcast2 podcast, View rowView) {
        long now = SystemClock.elapsedRealtime();
        long diff = now - lastClickTime;
        // Taps within 1000 ms of the last accepted one are ignored, e.g. a tap 700 ms after the
        // previous one does nothing; only accepted taps update lastClickTime.
        if (diff < 1000) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        final ImageView artwork = (ImageView) rowView.findViewById(R.id.podcast_artwork);
        View background = rowView.findViewById(R.id.header_background);

        // On Lollipop and later the artwork's parent is not treated as a transition group, and
        // shared elements are not drawn in the window overlay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((ViewGroup) artwork.getParent()).setTransitionGroup(false);
            getActivity().getWindow().setSharedElementsUseOverlay(false);
        }

        ActivityOptionsCompat sharedElement = null;
        // The shared-element animation is only used when the artwork is visible; otherwise null
        // options are passed on.
        if (artwork.getVisibility() == View.VISIBLE) {
            sharedElement = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), artwork, "podcast_artwork");
        }

        PodcastEpisodesActivity.startForEpisode(podcast.getUuid(), null, null, sharedElement, getActivity());
    }

    /**
     * Indexes podcasts by uuid, then copies each non-null count from the EpisodeStore map onto the
     * matching podcast. Counts for uuids not in the list are ignored, podcasts with no entry keep
     * the count they already had, and if two podcasts share a uuid only the later one gets it.
     */
    private void applyPlayCounts(List<Podcast2> podcasts) {
        if (podcasts == null || podcasts.size() == 0) {
            return;
        }

        HashMap<String, Podcast2> podcastLookup = new HashMap<>();
        for (Podcast2 podcast : podcasts) {
            podcastLookup.put(podcast.getUuid(), podcast);
        }

        Map<String, Integer> episodeCounts = playCountManager.getEpisodeCounts();
        for (Map.Entry<String, Integer> entry : episodeCounts.entrySet()) {
            Podcast2 podcast = podcastLookup.get(entry.getKey());
            Integer count = entry.getValue();
            if (podcast != null && count != null) {
                podcast.setUnplayedCount(count);
            }
        }
    }

    /**
     * Drawer expansion and dismissal both flush a deferred refresh; collapse does not.
     */
    @Override
    public void onExpand() {
        refreshIfPending();
    }

    @Override
    public void onCollapse() {

    }

    @Override
    public void onDismiss() {
        refreshIfPending();
    }

    private void refreshIfPending() {
        // The flag is cleared before notifying, so one deferred load produces one notification.
        if (pendingRefresh) {
            pendingRefresh = false;
            notifyListChanged();
        }
    }

    final void notifyListChanged() {
        adapter.notifyDataSetChanged();

        // Makes the recycler visible if it was hidden; the notification happens first either way.
        if (recyclerView.getVisibility() == View.GONE) {
            showRecycler();
        }
    }

    private void showRecycler() {
        if (getActivity() == null) {
            return;
        }

        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPodcastClick(Podcast2 podcast, View view) {
        openPodcast(podcast, view);
    }
}
