/*
 * Shows one podcast's episodes under an artwork header that collapses as the list scrolls, with a
 * mini player and a menu of actions that apply to the whole podcast. The podcast is looked up by
 * the uuid in the arguments in onCreate and again on each resume. If it is missing or marked
 * deleted, resume closes the activity. updateHeaderLayout sets the header geometry, first from the
 * display height and then from each size change of the root view. onListScrolled fades, shifts and
 * tints the header and toolbar from the geometry that updateHeaderLayout stored in shared fields.
 * onEpisodesChanged recomputes which menu items are visible from the podcast's state, a count of
 * active downloads and the loaded episodes.
 */
package com.obrorix.player.radio.fm.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import au.com.cytera.events.EventType;
import au.com.cytera.license.UiUtils;
import au.com.cytera.util.StringUtils;
import au.com.cytera.util2.FormatUtils;
import au.com.cytera.util2.NetworkUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.EpisodeFilter;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.EpisodeSharer;
import com.obrorix.player.radio.fm.service.DownloadHelper;
import com.obrorix.player.radio.fm.ui.component.FrameLayoutWithSizeListener;
import com.obrorix.player.radio.fm.ui.component.MiniPlayer;
import com.obrorix.player.radio.fm.ui.helper.ArtworkLoader;
import com.obrorix.player.radio.fm.ui.settings.PodcastSettingsActivity;
import com.obrorix.player.radio.fm.ui.task.UnsubscribeFromPodcastTask;
import com.obrorix.player.radio.fm.util.TypeLogger;

import java.util.ArrayList;
import java.util.List;

public class PodcastEpisodesFragment extends EpisodeListFragment {

    /**
     * Ten dp in pixels. It is added below the collapsed height only when the header is expanded.
     */
    private int headerPadding;
    private String podcastUuid;
    private String podcastImagePath;
    private String episodeUuid;
    private Integer episodeTime;
    private Podcast2 podcast;
    private ImageView artworkView;
    /**
     * Built over the recycler view in onCreateView and null before that, so onResume and
     * handleBroadcast check it first.
     */
    private MiniPlayer episodeList;
    private int artworkInset;
    /**
     * Set when settings are opened, so the next onResume reloads the artwork and header colours
     * once.
     */
    private boolean pendingRefresh;
    /**
     * True when the view is taller than 400dp. While it is false, onListScrolled leaves the header
     * alone.
     */
    private boolean headerExpanded;
    private View headerView;
    private float density;
    /**
     * Set from UiUtils.getActionBarSize. It is both the base of the collapsed height and the
     * scroll distance over which the toolbar title fades.
     */
    private int statusBarHeight;
    private View headerBackgroundView;
    /**
     * Used both as the height of the header background and as the recycler view's top padding, so
     * the first list row starts below the header.
     */
    private int expandedHeight;
    private int collapsedHeight;
    private Menu menu;
    /**
     * The header's resting vertical translation. Scrolling shifts the header upward from this
     * value.
     */
    private int headerOffset;
    private MenuItem optionsItem;
    private Toolbar toolbar;
    private int collapsedColour;
    private int expandedColour;

    /**
     * The podcast uuid is always stored in the arguments. The episode uuid is stored only when it
     * isn't blank and the time only when it isn't null, so onCreate reads null for either one when
     * it is absent.
     */
    public static PodcastEpisodesFragment newInstance(String podcastUuid, String episodeUuid, Integer episodeTime) {
        PodcastEpisodesFragment fragment = new PodcastEpisodesFragment();
        Bundle args = new Bundle(3);
        args.putString("com.obrorix.player.radio.fm.podcastuuid", podcastUuid);
        if (StringUtils.isNotBlank(episodeUuid)) {
            args.putString("com.obrorix.player.radio.fm.episodeuuid", episodeUuid);
        }
        if (episodeTime != null) {
            args.putSerializable("com.obrorix.player.radio.fm.episodetime", episodeTime);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        podcastUuid = getArguments().getString("com.obrorix.player.radio.fm.podcastuuid");
        podcastImagePath = getArguments().getString("com.obrorix.player.radio.fm.podcastimagepath");
        episodeUuid = getArguments().getString("com.obrorix.player.radio.fm.episodeuuid");
        // get returns null when the time was left out, so the cast to Integer then yields null.
        episodeTime = (Integer) getArguments().get("com.obrorix.player.radio.fm.episodetime");
        loadPodcast();
    }

    /**
     * A podcast marked deleted is turned into null, so callers treat it the same as one not found,
     * and onResume then closes the activity. The collapsed colour is the podcast's colour, and the
     * tint colour becomes both the expanded colour and the list's accent.
     */
    private void loadPodcast() {
        podcast = playlistManager.findPodcastByUuid(podcastUuid);
        if (podcast != null) {
            if (podcast.isDeleted()) {
                podcast = null;
            } else {
                getActivity().setTitle(podcast.getTitle() == null ? "" : podcast.getTitle());
                adapter.setPodcast(podcast);
                collapsedColour = colourManager.getPodcastColor(podcast);
                expandedColour = colourManager.getTintColor(podcast, getActivity());
                adapter.setAccentColor(expandedColour);
            }
        }
    }

    /**
     * The background always takes the collapsed colour. The bars get colour 0 while the header is
     * expanded, so the artwork shows behind them, and the podcast colour otherwise.
     */
    private void refreshHeader() {
        UiUtils.setBackgroundColorCompat(headerBackgroundView, collapsedColour);

        int statusBarColorToSet = headerExpanded ? 0 : colourManager.getPodcastColor(podcast);
        ((PodcastEpisodesActivity)getActivity()).tintBars(statusBarColorToSet);

        if (adapter != null) {
            adapter.setAccentColor(expandedColour);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a FrameLayoutWithSizeListener, because size changes drive
        // updateHeaderLayout through HeaderSizeListener.
        FrameLayoutWithSizeListener rootView = (FrameLayoutWithSizeListener) inflater.inflate(R.layout.podcast_episodes_list, container, false);
        rootView.setOnSizeChangeListener(HeaderSizeListener.of(this));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        setupRecyclerView(recyclerView);

        // Passes list scrolling on to onListScrolled, which moves the header.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                PodcastEpisodesFragment.this.onListScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                PodcastEpisodesFragment.this.onListScrollStateChanged(recyclerView, newState);
            }
        });

        density = UiUtils.getDensity(getActivity());
        headerView = rootView.findViewById(R.id.podcast_header);
        artworkView = (ImageView) rootView.findViewById(R.id.podcast_artwork);
        headerBackgroundView = rootView.findViewById(R.id.header_background);
        // For example, at density 2 the inset is 50px. With an action bar of 112px,
        // collapsedHeight comes to 162px.
        artworkInset = (int)(25 * density);
        statusBarHeight = UiUtils.getActionBarSize(artworkView.getContext());
        headerPadding = (int)(10 * density);
        collapsedHeight = statusBarHeight + artworkInset;

        PodcastEpisodesActivity podcastEpisodesActivity = (PodcastEpisodesActivity) getActivity();
        toolbar = podcastEpisodesActivity.getToolbar();

        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        // Converts the display height to dp. For example, 1920px at density 3.0 gives 640dp, which
        // is above 400, so the header is expanded.
        int deviceHeightDp = (int) (displayMetrics.heightPixels / displayMetrics.density);
        updateHeaderLayout(deviceHeightDp);

        podcastEpisodesActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The podcast may be null here because loadPodcast drops missing or deleted podcasts, so
        // the title falls back to an empty string.
        podcastEpisodesActivity.setTitle((podcast == null || podcast.getTitle() == null) ? "" : podcast.getTitle());

        episodeList = new MiniPlayer(rootView,
                R.id.recycler_view,
                colourManager,
                playerManager,
                playlistManager,
                episodeManager,
                broadcastManager,
                settings,
                getActivity());

        loadArtwork();


        return rootView;
    }

    void onHeaderSizeChanged(int w, int h) {
        updateHeaderFromScroll(w, h);
    }

    // only tall screens (over 400dp) show the expanded artwork header
    private void updateHeaderLayout(int deviceHeightDp) {
        headerExpanded = deviceHeightDp > 400;
        if (headerExpanded) {
            artworkView.setVisibility(View.VISIBLE);
            headerBackgroundView.setVisibility(View.VISIBLE);
            toolbar.setTitleTextColor(0x00FFFFFF);
            headerView.setVisibility(View.VISIBLE);
            // With density 2 and collapsedHeight 162, headerOffset is 162 + 20 = 182, and
            // expandedHeight becomes 182 + 250 × 2 = 682.
            headerOffset = collapsedHeight + headerPadding;
            expandedHeight = headerOffset;
            headerView.setTranslationY(headerOffset);
            expandedHeight += (int) (250 * density);
        } else {
            // With no header to scroll under it, the toolbar title is shown fully opaque from the
            // start.
            artworkView.setVisibility(View.GONE);
            headerBackgroundView.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
            toolbar.setTitleTextColor(0xFFFFFFFF);
            expandedHeight = headerOffset = collapsedHeight;
            headerView.setTranslationY(0);
        }
        // Giving the background and the list padding the same height lines up the first row with
        // the bottom of the header. requestLayout applies the new padding.
        headerBackgroundView.getLayoutParams().height = expandedHeight;
        recyclerView.setPadding(0, expandedHeight, 0, recyclerView.getPaddingBottom());
        recyclerView.requestLayout();
        refreshHeader();
    }

    private void updateHeaderFromScroll(int w, int h) {
        // The height comes from the root view's new size, not from the display. For example, a
        // 720px height at density 2.0 is 360dp, which collapses the header.
        int deviceHeightDp = (int) (h / getActivity().getResources().getDisplayMetrics().density);
        updateHeaderLayout(deviceHeightDp);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The podcast is reloaded on every resume because it may have been changed or deleted
        // while this screen was hidden. The early return skips all refresh work once the activity
        // is closing.
        loadPodcast();
        if (podcast == null) {
            getActivity().finish();
            return;
        } else {
            getActivity().setTitle(podcast.getTitle());
        }

        if (episodeList != null) {
            episodeList.refresh(true, false, true);
        }

        loadEpisodes();

        // Runs once after returning from settings, then clears the flag.
        if (pendingRefresh) {
            pendingRefresh = false;
            loadArtwork();
            refreshHeader();
        }
        TypeLogger.printClassName(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancels any episode load still in progress, so it doesn't run on after the fragment
        // stops.
        if (adapter != null) {
            adapter.cancelLoad();
        }
    }

    @Override
    protected void handleBroadcast(Intent intent) {
        // Nothing runs once the fragment is detached. The intent action must be the name of an
        // EventType, or valueOf throws IllegalArgumentException.
        if (getActivity() != null) {
            EventType action = EventType.valueOf(intent.getAction());
            // A newly downloaded image changes both the colours and the artwork. A colour update
            // only needs the header refreshed.
            if (EventType.PODCAST_IMAGE_DOWNLOADED.equals(action)) {
                loadPodcast();
                refreshHeader();
                loadArtwork();
            } else if (EventType.IMAGE_COLOURS_UPDATED.equals(action)) {
                loadPodcast();
                refreshHeader();
            }

            // Every event also goes to the mini player and then to the base class, whichever
            // branch matched above.
            if (episodeList != null) {
                episodeList.onPlaybackEvent(action, intent);
            }

            super.handleBroadcast(intent);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first keeps items that were already in the menu from appearing twice after
        // inflation.
        menu.clear();
        inflater.inflate(R.menu.podcast_episodes_menu, menu);
        // Kept so onEpisodesChanged can toggle items later. Until it is set, onEpisodesChanged
        // does nothing.
        this.menu = menu;
        optionsItem = menu.findItem(R.id.options);

        // Local podcasts hide all server-side and library actions, sharing and settings.
        if (podcast != null && podcast.isLocal()) {
            UiUtils.setMenuItemVisible(menu, R.id.share, false);
            UiUtils.setMenuItemVisible(menu, R.id.download_all, false);
            UiUtils.setMenuItemVisible(menu, R.id.mark_all_played, false);
            UiUtils.setMenuItemVisible(menu, R.id.mark_all_unplayed, false);
            UiUtils.setMenuItemVisible(menu, R.id.subscribe, false);
            UiUtils.setMenuItemVisible(menu, R.id.unsubscribe, false);
            UiUtils.setMenuItemVisible(menu, R.id.delete, false);
            UiUtils.setMenuItemVisible(menu, R.id.settings, false);
        }

        castManager.setupMenu(menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (getActivity() != null) {
            super.onPrepareOptionsMenu(menu);
            onEpisodesChanged();
        }
    }

    /**
     * Subscribe and unsubscribe are shown exclusively of each other. Delete is offered only for a
     * podcast that is unsubscribed, not deleted and not local.
     */
    @Override
    protected void onEpisodesChanged() {
        if (menu != null) {
            if (podcast == null) {
                UiUtils.setMenuItemVisible(menu, R.id.unsubscribe, false);
                UiUtils.setMenuItemVisible(menu, R.id.subscribe, false);
                UiUtils.setMenuItemVisible(menu, R.id.delete, false);
            } else {
                if (!podcast.isLocal()) {
                    UiUtils.setMenuItemVisible(menu, R.id.unsubscribe, podcast.isSubscribed());
                    UiUtils.setMenuItemVisible(menu, R.id.subscribe, !podcast.isSubscribed());
                }
                UiUtils.setMenuItemVisible(menu, R.id.delete, !podcast.isSubscribed() && !podcast.isDeleted() && !podcast.isLocal());

                if (!podcast.isLocal()) {
                    // Statuses are compared by enum ordinal, so the stored episode_status numbers
                    // must follow the order in which DownloadStatus is declared.
                    String filter = "podcast_id = '" + podcast.getUuid() + "' AND (episode_status = " + DownloadStatus.DOWNLOADING.ordinal() +
                            " OR episode_status = " + DownloadStatus.QUEUED.ordinal() +
                            " OR episode_status = " + DownloadStatus.WAITING_FOR_WIFI.ordinal() +
                            " OR episode_status = " + DownloadStatus.WAITING_FOR_POWER.ordinal() + ")";
                    // Any active download swaps the "download all" item for "pause downloads".
                    boolean anyDownloading = episodeManager.countWhere(filter) > 0;
                    UiUtils.setMenuItemVisible(menu, R.id.download_all, !anyDownloading);
                    UiUtils.setMenuItemVisible(menu, R.id.pause_downloads, anyDownloading);

                    // An episode in progress clears both flags, so both mark actions stay visible.
                    // An empty list leaves both flags true and hides both items.
                    boolean allPlayed = true;
                    boolean allUnplayed = true;
                    for (Episode episode : episodes) {
                        if (episode.isNotPlayed() || episode.isInProgress()) {
                            allPlayed = false;
                        }
                        if (episode.isCompleted() || episode.isInProgress()) {
                            allUnplayed = false;
                        }
                    }
                    UiUtils.setMenuItemVisible(menu, R.id.mark_all_played, !allPlayed);
                    UiUtils.setMenuItemVisible(menu, R.id.mark_all_unplayed, !allUnplayed);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item matched here reports the event as handled. Any other item is passed to the
        // base class.
        boolean handled = true;
        if (item.getItemId() == R.id.sort) {
            showSortDialog();
        } else if (item.getItemId() == R.id.download_all) {
            downloadAll();
        } else if (item.getItemId() == R.id.pause_downloads) {
            pauseDownloads();
        } else if (item.getItemId() == R.id.mark_all_played) {
            confirmMarkAllPlayed();
        } else if (item.getItemId() == R.id.mark_all_unplayed) {
            confirmMarkAllUnplayed();
        } else if (item.getItemId() == R.id.subscribe) {
            subscribe();
        } else if (item.getItemId() == R.id.delete) {
            confirmDeletePodcast();
        } else if (item.getItemId() == R.id.unsubscribe) {
            confirmUnsubscribe();
        } else if (item.getItemId() == R.id.settings) {
            openSettings();
        } else if (item.getItemId() == R.id.share) {
            new EpisodeSharer(podcast, getActivity()).createShareLink(serverClient);
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void openSettings() {
        // Resets paging to page 1 and flags a refresh, so the list, artwork and header reload
        // after the settings screen returns.
        adapter.setNextPage(1);
        pendingRefresh = true;
        Intent intent = new Intent(getActivity(), PodcastSettingsActivity.class);
        intent.putExtra("SETTINGS_PODCAST_UUID", podcast.getUuid());
        startActivity(intent);
    }

    private void confirmMarkAllPlayed() {
        new MaterialDialog.Builder(getActivity())
                .content("Mark all episodes as played?")
                .negativeText("CANCEL")
                .positiveText("OK")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // On OK, the marking runs on a background AsyncTask. The progress dialog
                        // is opened and closed on the UI thread.
                        MarkAllPlayedTask task = new MarkAllPlayedTask();
                        task.execute();
                    }
                })
                .show();
    }

    private void confirmMarkAllUnplayed() {
        new MaterialDialog.Builder(getActivity())
                .content("Mark all episodes as unplayed?")
                .negativeText("CANCEL")
                .positiveText("OK")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        MarkAllUnplayedTask task = new MarkAllUnplayedTask();
                        task.execute();
                    }
                })
                .show();
    }

    public void onListScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    /**
     * Suppose expandedHeight is 682, collapsedHeight 162 and headerOffset 182, so fullRange is
     * 520. If the first row's top is at 422, the difference is 260, alpha is 0.5, and translation
     * is 182 - 260/4 = 117.
     */
    public void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (headerExpanded) {
            PodcastEpisodesActivity extraSpaceBefore = (PodcastEpisodesActivity) getActivity();
            View v = layoutManager.findViewByPosition(0);
            // Once the first row has scrolled out, v is null and paddedTop becomes 0. The
            // difference of 682 is then clamped to 520, so alpha is 0.
            int paddedTop = v == null ? 0 : v.getTop();
            int diffFromExpanded = Math.abs(paddedTop - expandedHeight);
            float fullRange = expandedHeight - collapsedHeight;
            float alpha = 1 - (diffFromExpanded > fullRange ? fullRange : diffFromExpanded) / fullRange;

            // The division is integer division, so the shift moves in whole pixels at a quarter of
            // the scroll distance.
            float translation = headerOffset - (expandedHeight - paddedTop) / 4;
            headerView.setTranslationY(translation);
            headerView.setAlpha(alpha);
            headerView.requestLayout();
            // setElevation exists only from API 21. The artwork's elevation goes from 2dp at full
            // alpha down to 0.
            if (Build.VERSION.SDK_INT >= 21) {
                artworkView.setElevation(alpha * 2 * UiUtils.getDensity(getActivity()));
            }

            // fade the toolbar title in as the header scrolls under the toolbar
            int offset = paddedTop - collapsedHeight;
            // For example, with collapsedHeight 162 and statusBarHeight 112, a top of 218 gives an
            // offset of 56. The alpha is then (1 - 0.5) × 255 = 127, giving 0x7FFFFFFF.
            if (offset > statusBarHeight) {
                toolbar.setTitleTextColor(0x00FFFFFF);
            } else if (offset <= 0) {
                toolbar.setTitleTextColor(0xFFFFFFFF);
            } else {
                int a = (int) ((1 - ((float) offset) / statusBarHeight) * 255);
                int colour = (a << 24) | 0x00FFFFFF;
                toolbar.setTitleTextColor(colour);
            }

            // Once the first row goes above the collapsed line, the bars take the podcast colour
            // and the toolbar gets elevation 4. Otherwise they stay transparent and flat.
            if (paddedTop < collapsedHeight) {
                extraSpaceBefore.tintBars(collapsedColour);
                extraSpaceBefore.setToolbarElevation(4);
            } else {
                extraSpaceBefore.tintBars(0);
                extraSpaceBefore.setToolbarElevation(0);
            }
        }
    }

    private void confirmDeletePodcast() {
        DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Yes calls setPlaylistPlayerState for the podcast, then closes the activity if it
                // is still attached.
                playlistManager.setPlaylistPlayerState(podcast, playerManager);

                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        };

        DialogInterface.OnClickListener unsubscribeListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        };

        AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(getActivity())
                .setMessage("Would you like to delete this podcast from your library?")
                .setPositiveButton("Yes", deleteListener)
                .setNegativeButton("No", unsubscribeListener);

        deleteBuilder.show();
    }

    private void subscribe() {
        playlistManager.setSubscribed(podcast, true);
        // Invalidating the menu reruns onPrepareOptionsMenu and so onEpisodesChanged, which swaps
        // the subscribe and unsubscribe items.
        getActivity().supportInvalidateOptionsMenu();
    }

    private void confirmUnsubscribe() {
        new MaterialDialog.Builder(getActivity())
                .title("Are you sure?")
                .content("This will delete this podcast and all its episodes.")
                .negativeText("CANCEL")
                .positiveText("UNSUBSCRIBE")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        unsubscribe();
                    }
                })
                .show();
    }

    private void unsubscribe() {
        UnsubscribeFromPodcastTask.unsubscribe(podcast.getUuid(), getActivity());
        // The screen closes right after the unsubscribe call, so nothing here touches the podcast
        // again.
        getActivity().finish();
    }

    private void showSortDialog() {
        // Preselects the row whose value matches the current sort order, and falls back to the
        // first row when none match.
        int currentSelection = 0;
        for (int i = 0; i < Settings2.SORT_ORDER_VALUES.length; i++) {
            if (Settings2.SORT_ORDER_VALUES[i] == podcast.getEpisodesSortOrder()) {
                currentSelection = i;
                break;
            }
        }

        new MaterialDialog.Builder(getActivity())
                .title("Sort episodes by")
                .items(Settings2.SORT_ORDER_LABELS)
                .itemsCallbackSingleChoice(currentSelection, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        int sortOrder = Settings2.SORT_ORDER_VALUES[which];
                        // The order is saved through the playlist manager and also set on the
                        // podcast in memory, so both hold the new value when refresh() reloads the
                        // list.
                        playlistManager.setEpisodesSortOrder(podcast, sortOrder);
                        podcast.setEpisodesSortOrder(sortOrder);
                        dialog.dismiss();
                        refresh();
                        return true;
                    }
                })
                .show();
    }

    private void downloadAll() {
        // count how many episodes we're going to download and their total size
        final long[] sizes = new long[] {0};
        final long[] counts = new long[] {0};
        String sortClause = playlistManager.getPlaylistKey(podcast);
        // Picks this podcast's episodes that are not deleted and not completed. They are sorted by
        // playing_status with each '0' digit read as '1', so statuses 0 and 1 sort together, and
        // then by the podcast's sort clause when that isn't blank.
        final String query = "podcast_id = '" + podcast.getUuid() + "' AND is_deleted = 0 AND playing_status != " +
                PlayStatus.COMPLETED.ordinal() + " ORDER BY REPLACE(playing_status, '0', '1') ASC " + (StringUtils.isBlank(sortClause) ? "" : (", " + sortClause));
        episodeManager.loadEpisodesWhere(query, EpisodeDurationCounter.of(sizes, counts));
        long totalSize = sizes[0];
        long totalEpisodes = counts[0];

        // When no episode is left to download, only a message is shown and no download is offered.
        if (totalEpisodes == 0) {
            UiUtils.showMessageDialog(getActivity(), "Download All", "The podcast has no episodes to download.", null);
        } else {
            String description = String.format("Download all %d episodes (%s)?", totalEpisodes, FormatUtils.formatBytes(totalSize));
            // A warning is added only when the network is metered and the setting to warn when off
            // WiFi is on.
            if (NetworkUtils.isMeteredNetwork(getActivity()) && settings.warnWhenNotOnWifi()) {
                description += " You're not currently on WiFi.";
            }

            // Passed to the confirmation dialog as the action for its Download button. It reruns
            // the same query, queues each episode not yet downloaded, then broadcasts
            // EPISODE_CHANGED once.
            Runnable download = new Runnable() {
                @Override
                public void run() {
                    episodeManager.loadEpisodesWhere(query, new EpisodeFilter() {
                        @Override
                        public boolean test(Object object) {
                            Episode episode = (Episode) object;
                            if (!episode.isDownloaded()) {
                                if (episode.isCompleted()) {
                                    episodeManager.markUnplayed(episode, false);
                                }
                                DownloadHelper.downloadEpisode(episode, false, serviceManager, episodeManager);
                            }
                            return true;
                        }
                    });

                    broadcastManager.broadcast(EventType.EPISODE_CHANGED);
                }
            };

            UiUtils.showDialog(getActivity(), description, "Download", "Cancel", download);
            // The menu is invalidated as soon as the dialog is shown, so onEpisodesChanged
            // rechecks the download count.
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    private void pauseDownloads() {
        // Gathers the uuids of this podcast's episodes that are downloading, queued or waiting,
        // and passes them to DownloadHelper as one list.
        final ArrayList<String> uuids = new ArrayList<>();
        String where = "(episode_status = " + DownloadStatus.DOWNLOADING.ordinal() +
                " OR episode_status = " + DownloadStatus.QUEUED.ordinal() +
                " OR episode_status = " + DownloadStatus.WAITING_FOR_WIFI.ordinal() +
                " OR episode_status = " + DownloadStatus.WAITING_FOR_POWER.ordinal() + ")";
        episodeManager.loadPodcastEpisodesWhere(podcast, where, new EpisodeFilter() {
            @Override
            public boolean test(Object object) {
                uuids.add(((Episode) object).getUuid());
                return true;
            }
        });
        DownloadHelper.pauseDownloads(uuids, serviceManager);
    }

    private void loadArtwork() {
        // With no podcast, the artwork view is left as it was.
        if (podcast != null) {
            artworkView.setVisibility(View.VISIBLE);
            new ArtworkLoader(settings, getContext()).prepare().load(podcast).into(artworkView);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getActivity().setTitle(podcast.getTitle());
    }

    @Override
    public List<Episode> loadEpisodesInBackground() {
        // A null result stands for "no podcast". Otherwise the order is the same as in
        // downloadAll, but completed episodes are included.
        if (podcast == null) {
            return null;
        }

        String sortClause = playlistManager.getPlaylistKey(podcast);

        return episodeManager.getEpisodesWhere("podcast_id = '" + podcastUuid + "' AND is_deleted = 0 ORDER BY REPLACE(playing_status, '0', '1') ASC " + (StringUtils.isBlank(sortClause) ? "" : (", " + sortClause)));
    }

    @Override
    public void showEpisodes(List<Episode> episodes) {
        super.showEpisodes(episodes);
        onEpisodesChanged();

        // a page opened at an episode (EXTRA_EPISODE_UUID) shows its card once the list is in
        for (Episode episode : episodes) {
            if (episode.getUuid().equals(episodeUuid)) {
                ((BaseEpisodeActivity) getActivity()).bindEpisode(episode, null, null);
            }
        }
        // Cleared after the first list arrives, so later reloads don't bind the episode card
        // again. The loop has no break, so every matching episode is bound.
        episodeUuid = null;
    }

    private class MarkAllPlayedTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // The dialog is indeterminate and can be cancelled. doInBackground runs on a worker
            // thread, and onPostExecute dismisses the dialog on the UI thread.
            progressDialog = ProgressDialog.show(getActivity(), "", "Marking all as played...", true, true);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            episodeManager.markPodcastPlayed(podcast, playerManager);
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            UiUtils.dismissDialog(progressDialog);
        }
    }

    private class MarkAllUnplayedTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getActivity(), "", "Marking all as unplayed...", true, true);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Marks the podcast's episodes as unplayed through the episode manager, off the UI
            // thread.
            episodeManager.markPodcastUnplayed(podcast);
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            UiUtils.dismissDialog(progressDialog);
        }
    }

    @Override
    public String getPodcastId() {
        // Returns the uuid read from the arguments, which is set even when the podcast itself was
        // not found.
        return podcastUuid;
    }

    /**
     * Matches using the list's contains, and so by Episode equality.
     */
    static boolean filterFromList(List episodes, Episode episode) {
        return episodes.contains(episode);
    }
}
