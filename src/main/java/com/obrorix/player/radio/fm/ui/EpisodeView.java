/*
 * Shows one episode in a slide-up card: its titles, artwork, a play/download button, a toolbar
 * menu and the show notes rendered as HTML in a WebView. `setup` must run first, to look up the
 * views, read theme colours and configure the WebView. `bindEpisode` or `bindStartingEpisode` then
 * chooses the podcast and calls `populateViews`. Opening the card fetches show notes that were
 * never stored. Playback events and `onSettled` reload the episode from the store and refresh the
 * menu icons. Actions that change state call `commitPendingChanges` first, which applies any start
 * position and, for a podcast not yet loaded, adds the podcast and then updates the starting
 * episode.
 */
package com.obrorix.player.radio.fm.ui;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import javax.inject.Inject;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.undo.MarkPlayedAction;
import com.obrorix.player.radio.fm.undo.UndoSnackbar;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.data.StartingEpisode;
import com.obrorix.player.radio.fm.routing.UrlRouter;
import com.obrorix.player.radio.fm.manager.EpisodeSharer;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.server.ResultCallback;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;
import com.obrorix.player.radio.fm.chromecast.CastController;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;
import com.obrorix.player.radio.fm.ui.component.AddToDialogs;
import com.obrorix.player.radio.fm.ui.component.EpisodeArtwork;
import com.obrorix.player.radio.fm.ui.component.PlayedProgressView;
import com.obrorix.player.radio.fm.ui.helper.ArtworkLoader;
import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.license.UiUtils;
import au.com.cytera.logging.AppLog;
import au.com.cytera.util.StringUtils;
import au.com.cytera.util2.Callback;
import au.com.cytera.util2.FormatUtils;

/**
 * Card panel that binds one episode at a time; the panel's sliding and dismissal are handled by
 * `BaseCustomView` through the view getters it overrides.
 */
public class EpisodeView extends BaseCustomView {

    private View header;
    private Episode episode;
    private View artworkButton;
    private View cardPanel;
    private View topTouchView;
    private View dismissView;
    private View fakeTopBar;
    /**
     * Set only by `bindStartingEpisode`; `bindEpisode` clears it, so the start-position and notify
     * paths apply only to episodes opened that way.
     */
    private StartingEpisode startingEpisode;
    private FloatingActionButton fab;
    private WebView webView;

    private TextView podcastTitle;
    private TextView episodeTitle;
    private TextView shareEpisodeTitle;
    private PlayedProgressView playProgress;
    private ProgressBar loadingProgress;
    private ImageView artworkView;
    private View shareLayout;
    private TextView shareStartingPosition;

    /**
     * Play, stream and download helper for the bound episode; it stays null until `populateViews`
     * runs, which `onSettled` checks before rebuilding it.
     */
    private EpisodeArtwork artwork;
    private Playlist filter;

    private int accentColor;
    private Podcast2 podcast;
    private Toolbar toolbar;
    private Snackbar snackbar;

    /**
     * True once the podcast comes from the local store. When false, `commitPendingChanges` adds
     * the podcast before applying starting-episode changes.
     */
    private boolean podcastLoaded;
    /**
     * These three hex strings are the colours passed into the show-notes HTML; `setup` replaces
     * them with theme colours and `populateViews` may override the link colour.
     */
    private String textColorHex = "#202020"; // Default text color
    private String primaryColorHex = "#ff4444"; // Default link color
    private String backgroundColorHex = "#fafafa"; // Default background color

    @Inject PlaylistStore podcastManager;
    @Inject EpisodeStore episodeManager;
    @Inject PodcastStore playlistManager;
    @Inject ColorManager themeColors;
    @Inject PodcastServer showNotesClient;
    @Inject Settings2 userSettings;
    @Inject PlaybackController playerController;
    @Inject DownloadServiceManager downloadService;
    @Inject CastController castManager;
    @Inject EventBus eventBus;

    public EpisodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        PocketcastsApplication application = (PocketcastsApplication) context.getApplicationContext();
        application.getAppComponent().inject(this);
    }

    public EpisodeView(Context context) {
        this(context, null);
    }

    public EpisodeView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    /**
     * Looks up every child view and configures the WebView; the bind methods and menu updates all
     * use these fields, so this runs before them.
     */
    public void setup(final BaseEpisodeActivity activity) {
        super.initDimensions();

        toolbar = (Toolbar) findViewById(R.id.episode_toolbar);
        toolbar.inflateMenu(R.menu.episode_menu);
        toolbar.setOnMenuItemClickListener(EpisodeMenuItemClickListener.create(this, activity));

        podcastTitle = (TextView) findViewById(R.id.podcast_title);
        episodeTitle = (TextView) findViewById(R.id.episode_title);

        fab = (FloatingActionButton) findViewById(R.id.episode_fab);

        playProgress = (PlayedProgressView) findViewById(R.id.play_progress);
        playProgress.setOnClickListener(EpisodeClickListener.create(this, activity));
        dismissView = findViewById(R.id.dismiss_view);

        topTouchView = findViewById(R.id.top_touch_view);
        artworkView = (ImageView) findViewById(R.id.episode_artwork);
        artworkButton = findViewById(R.id.artwork_button);
        header = findViewById(R.id.episode_header);
        shareEpisodeTitle = (TextView) findViewById(R.id.share_episode_title);
        shareLayout = findViewById(R.id.share_episode_layout);
        shareStartingPosition = (TextView) findViewById(R.id.share_episode_starting_position);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_show_notes);
        cardPanel = findViewById(R.id.episode_panel);
        webView = (WebView) findViewById(R.id.episode_webview);
        fakeTopBar = findViewById(R.id.status_bar_fake_view);
        // Sizes the fake status bar to the real status bar height and makes this view as tall as
        // the window.
        fakeTopBar.getLayoutParams().height = UiUtils.getStatusBarHeight(getContext());
        getLayoutParams().height = getWindowHeight();

        // Theme colours become hex strings here because the show-notes HTML is built from strings
        // rather than colour ints.
        int backgroundColor = UiUtils.getThemeColor(R.attr.listBackground, getContext());
        backgroundColorHex = UiUtils.toHexColor(backgroundColor);
        textColorHex = UiUtils.toHexColor(UiUtils.getThemeColor(R.attr.textPrimaryColor, getContext()));
        primaryColorHex = UiUtils.toHexColor(UiUtils.getThemeColor(android.R.attr.colorPrimary, getContext()));

        UiUtils.setBackgroundColorCompat(webView, backgroundColor);
        // JavaScript and script-opened windows are off, while network loads and images stay
        // allowed, so remote images in show notes can still appear.
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link tap goes to `UrlRouter`; its return value decides whether the WebView
                // itself skips loading the URL.
                return UrlRouter.handleUrl(url, view.getContext());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        // Returning true consumes the long press, so the WebView's default long-press handling
        // does not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);

        super.setupListeners();
    }

    /**
     * Handles a toolbar item tap. Every item except `options` commits pending changes before
     * acting, and the method returns true in every case.
     */
    boolean handleMenuItem(BaseEpisodeActivity activity, MenuItem item) {
        if (item.getItemId() == R.id.options) {
            // nothing to do for the options item
        } else {
            // commit any pending changes
            commitPendingChanges();

            if (item.getItemId() == R.id.add_to_up_next) {
                // Toggles Up Next membership from the queue's current state, then flips the icon
                // right away without re-reading the queue.
                if (playerController.getPlayQueue().isQueued(episode)) {
                    removeFromUpNext();
                    setUpNextIcon(false);
                } else {
                    addToUpNext();
                    setUpNextIcon(true);
                }
            } else if (item.getItemId() == R.id.add_to_playlist) {
                addToPlaylist();
            } else if (item.getItemId() == R.id.toggle_star) {
                toggleStar();
            } else if (item.getItemId() == R.id.share) {
                shareEpisode();
            } else if (item.getItemId() == R.id.stream) {
                streamEpisode(activity);
            } else if (item.getItemId() == R.id.download) {
                downloadEpisode(activity);
            } else if (item.getItemId() == R.id.delete_file) {
                deleteFile();
            }
        }

        return true;
    }

    /**
     * A completed episode gets its played state toggled directly. Any other status opens the
     * played options through the progress view's animation.
     */
    void onPlayProgressClick(BaseEpisodeActivity activity, View v) {
        if (PlayStatus.COMPLETED.equals(episode.getPlayingStatus())) {
            togglePlayedState();
        } else {
            showPlayedOptions((Activity) activity);
        }
    }

    private void togglePlayedState() {
        playProgress.animateOut(episode, true, EpisodeCompleteListener.create(this));
    }

    /**
     * Dismisses the snackbar left by `showDownloadOptions`, if there is one, then marks the
     * episode unplayed.
     */
    void onPlayedUndo() {
        if (snackbar != null) {
            snackbar.dismiss();
        }

        episodeManager.markUnplayed(episode, true);
    }

    private void showPlayedOptions(Activity activity) {
        playProgress.animateIn(episode, true, EpisodeActivityActionListener.create(this, activity));
    }

    /**
     * Shows an undo snackbar for a `MarkPlayedAction` tinted with the podcast's accent colour. The
     * snackbar is kept so `onPlayedUndo` can dismiss it.
     */
    void showDownloadOptions(Activity activity) {
        MarkPlayedAction action = new MarkPlayedAction(episode, episodeManager, playerController, userSettings, false, true, activity);
        action.setColor(accentColor);
        snackbar = UndoSnackbar.getInstance().show(action, this);
    }

    private void updateStarIcon() {
        MenuItem starMenuItem = toolbar.getMenu().findItem(R.id.toggle_star);

        if (episode.isStarred()) {
            starMenuItem.setIcon(R.drawable.ic_star_white_24dp);
        } else {
            starMenuItem.setIcon(R.drawable.ic_star_outline_white_24dp);
        }
    }

    private void updateDownloadMenu() {
        MenuItem downloadMenuItem = toolbar.getMenu().findItem(R.id.download);
        MenuItem streamMenuItem = toolbar.getMenu().findItem(R.id.stream);

        // Streaming is offered only when the settings are not streaming-only and no cast device is
        // connected. For example, with a cast connected, stream is hidden and download shows
        // whenever the file is not downloaded. Without a cast, an undownloaded episode that is
        // currently playing shows download; one that is not playing shows stream instead.
        boolean shouldStreamingBeAvailable = !userSettings.isStreamingOnly() && !castManager.isConnected();
        if (!shouldStreamingBeAvailable) {
            streamMenuItem.setVisible(false);
            downloadMenuItem.setVisible(!episode.isDownloaded());
        } else {
            boolean playing = (episode.equals(playerController.getCurrentEpisode()) && playerController.isPlaying());
            downloadMenuItem.setVisible(!episode.isDownloaded() && playing);
            streamMenuItem.setVisible(!episode.isDownloaded() && !playing);
        }
    }

    private void updateDeleteMenu() {
        MenuItem deleteMenuItem = toolbar.getMenu().findItem(R.id.delete_file);

        // Only a downloaded episode shows the delete item, and its title includes the file size.
        if (episode.isDownloaded()) {
            deleteMenuItem.setVisible(true);
            deleteMenuItem.setTitle("Delete file (" + FormatUtils.formatBytes(episode.getSizeInBytes(), 0) + ")");
        } else {
            deleteMenuItem.setVisible(false);
        }
    }

    private void updateUpNextMenu() {
        boolean inUpNext = playerController.getPlayQueue().isQueued(episode);
        setUpNextIcon(inUpNext);
    }

    /**
     * The icon shows the action a tap will take: remove when the episode is queued, add when it is
     * not.
     */
    private void setUpNextIcon(boolean inUpNext) {
        MenuItem upNextMenuItem = toolbar.getMenu().findItem(R.id.add_to_up_next);

        if (inUpNext) {
            upNextMenuItem.setIcon(R.drawable.removefromupnext);
        } else {
            upNextMenuItem.setIcon(R.drawable.addtoupnext);
        }
    }

    /**
     * Writes the inverted star flag through the store, then redraws the icon from
     * `episode.isStarred()`.
     */
    private void toggleStar() {
        episodeManager.setStarred(episode, !episode.isStarred());
        updateStarIcon();
    }

    private void shareEpisode() {
        EpisodeSharer sharer = new EpisodeSharer(podcast, episode, getContext());
        sharer.createShareLink(showNotesClient);
    }

    /**
     * A completed episode first goes through `togglePlayedState` before it is appended to the end
     * of the queue with the current filter.
     */
    private void addToUpNext() {
        // mark unplayed if played
        if (episode.isCompleted()) {
            togglePlayedState();
        }

        playerController.queueEpisodeLast(episode, filter, downloadService);

        Toast.makeText(getContext(), "Added to Up Next.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes the episode out of Up Next through `switchEpisode` with `true`, then confirms with a
     * toast.
     */
    private void removeFromUpNext() {
        playerController.switchEpisode(episode, true);
        Toast.makeText(getContext(), "Removed from Up Next.", Toast.LENGTH_SHORT).show();
    }

    private void addToPlaylist() {
        AddToDialogs.addEpisodeToPlaylists(episode, episodeManager, playlistManager, getContext(), null);
    }

    private void streamEpisode(BaseEpisodeActivity activity) {
        artwork.stream(activity);
    }

    /**
     * Downloading closes the card once it starts; streaming leaves the card open.
     */
    private void downloadEpisode(BaseEpisodeActivity activity) {
        artwork.download(activity);

        dismiss();
    }

    /**
     * Only the delete item is refreshed here; the download and stream items update on the next
     * `onSettled`.
     */
    private void deleteFile() {
        episodeManager.deleteDownload(this.episode, playerController, true);
        updateDeleteMenu();
    }

    /**
     * Reloads the episode from the store by uuid and keeps the old object if the store returns
     * null. It then rebuilds the FAB helper and refreshes the progress view and every menu item,
     * so they match current download, queue and cast state.
     */
    public void onSettled() {
        if (episode != null) {
            Episode oldEpisode = episode;
            episode = episodeManager.getEpisode(episode.getUuid());
            if (episode == null) {
                episode = oldEpisode;
            }
            // `artwork` is null until `populateViews` has run; checking it keeps this refresh from
            // creating the helper before the card is bound.
            if (fab != null && artwork != null) {
                // rebuild the artwork button for the refreshed episode
                artwork = new EpisodeArtwork(episode, podcastManager, episodeManager, playlistManager, playerController, eventBus, downloadService, userSettings, userSettings.isStreamingOnly(), false, castManager.isConnected(), filter, null, getContext());
                fab.setImageDrawable(artwork.getDrawable(-1, getContext()));
            }
            playProgress.updateStatus(episode);
            updateStarIcon();
            updateDownloadMenu();
            updateUpNextMenu();
            updateDeleteMenu();
        }
    }

    /**
     * Prefers the locally stored podcast. If it is missing or unsubscribed, the podcast carried by
     * the starting episode is used and `podcastLoaded` stays false.
     */
    public void bindStartingEpisode(StartingEpisode startingEpisode, Activity activity) {
        this.startingEpisode = startingEpisode;
        this.episode = startingEpisode.getEpisode();
        podcast = podcastManager.findPodcastByUuid(episode.getPodcastId());
        if ((podcast == null || podcast.isUnsubscribed())) {
            podcastLoaded = false;
            podcast = startingEpisode.getPodcast();
        } else {
            podcastLoaded = true;
        }

        populateViews(activity);
    }

    /**
     * Binds an episode from within the app. The views are populated only when its podcast is in
     * the local store; otherwise the card keeps its previous contents.
     */
    public void bindEpisode(Episode episode, Playlist filter, Callback onComplete, Activity activity) {
        this.episode = episode;
        this.startingEpisode = null;
        super.setOnComplete(onComplete);
        this.filter = filter;

        podcast = podcastManager.findPodcastByUuid(episode.getPodcastId());
        if (podcast != null) {
            podcastLoaded = true;
            populateViews(activity);
        }
    }

    /**
     * Fills every view from `episode` and `podcast`: titles, listeners, accent colour, artwork,
     * FAB drawable, menu state, share banner and stored show notes. It finishes by scheduling the
     * card's reveal.
     */
    private void populateViews(Activity activity) {
        // `label` is inherited from the base view and is set to the podcast uuid here.
        label = podcast.getUuid();

        podcastTitle.setText(podcast.getTitle());
        episodeTitle.setText(episode.getTitleWithoutPrefix(podcast.getTitle()));

        // The podcast title and the artwork button share one listener, so both lead to
        // `onPodcastTitleClick`.
        OnClickListener listener = EpisodeActivityClickListener.create(this, activity);
        podcastTitle.setOnClickListener(listener);
        artworkButton.setOnClickListener(listener);
        playProgress.updateStatus(episode);

        applyAccentColor(podcast, activity);
        new ArtworkLoader(userSettings, activity).withPlaceholder().withFade().load(podcast).into(artworkView);
        artwork = new EpisodeArtwork(episode, podcastManager, episodeManager, playlistManager, playerController, eventBus, downloadService, userSettings, userSettings.isStreamingOnly(), false, castManager.isConnected(), filter, null, getContext());
        fab.setImageDrawable(artwork.getDrawable(-1, getContext()));
        fab.setOnClickListener(EpisodeActivityTapListener.create(this, activity));

        if (podcast != null) {
            // Replaces the theme link colour with the podcast's own. `toHexString` of an ARGB int
            // drops the first two characters; for example, 0xFF3366CC gives "ff3366cc", which
            // becomes "#3366cc".
            int linkColor = themeColors.getLinkColor(podcast, activity);
            String hexColor = Integer.toHexString(linkColor);
            primaryColorHex = "#" + hexColor.substring(2, hexColor.length());
        }

        updateStarIcon();
        updateDownloadMenu();
        updateUpNextMenu();
        updateDeleteMenu();

        // The share banner appears only for a starting episode that has a start position,
        // described in words.
        if (startingEpisode != null && startingEpisode.hasStartPosition()) {
            shareLayout.setVisibility(View.VISIBLE);

            String startPos = FormatUtils.formatDurationWords(startingEpisode.getStartPosition(), true);
            shareStartingPosition.setText("Starting from " + startPos);
        } else {
            shareLayout.setVisibility(View.GONE);
        }

        // show the saved show notes straight away if there are any
        if (StringUtils.isNotBlank(episode.getShowNotes())) {
            loadingProgress.setVisibility(View.GONE);
            boolean darkTheme = !userSettings.isLightTheme();
            // Stored notes are rendered at once without animation and at 12px, whereas notes
            // fetched by `loadShowNotes` use 16px.
            showWebContent(episode.buildShowNotesHtml(textColorHex, primaryColorHex, backgroundColorHex, darkTheme, false, "12px", true, getContext()), false);
        } else {
            clearWebContent();
        }

        // The reveal runs on the card panel 100ms later instead of inside this call.
        cardPanel.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateVisibility(true);
            }
        }, 100);
    }

    /**
     * From `MainActivity`, commits pending changes and opens the podcast's episode list. Inside
     * any other activity, the card is simply dismissed.
     */
    void onPodcastTitleClick(Activity activity, View v) {
        if (activity instanceof MainActivity) {
            commitPendingChanges();
            PodcastEpisodesActivity.start(podcast.getUuid(), getContext());
        } else {
            dismiss();
        }
    }

    /**
     * Commits first, so a start position or a newly added podcast is in place before `play` starts
     * the episode.
     */
    void onFabClick(Activity activity, View v) {
        commitPendingChanges();
        artwork.play((BaseEpisodeActivity) activity);
    }

    /**
     * Applies starting-episode state before playback or menu actions. The start position is copied
     * into the episode's played-up-to value. When the podcast is not loaded, it is added and the
     * follow-up runs in the callback.
     */
    private void commitPendingChanges() {
        if (startingEpisode != null && startingEpisode.hasStartPosition()) {
            episode.setPlayedUpTo(Double.valueOf(startingEpisode.getStartPosition()));
        }

        // Computed before any add, so the callback below sees the episode count from before the
        // podcast was added.
        final boolean hasEpisodes = podcast.getEpisodeCount(getContext()) > 0;

        if (podcastLoaded) {
            if (hasEpisodes) {
                // For a podcast that is already loaded and has episodes, a starting episode that
                // should notify is fetched from the store and starred.
                if (startingEpisode != null && startingEpisode.shouldNotify()) {
                    final Episode ep = episodeManager.getEpisode(startingEpisode.getEpisode().getUuid());
                    episodeManager.setStarred(ep, true);
                }
            }
        } else {
            UiUtils.addPodcast(getContext(), podcast, podcastManager, themeColors, false, new Runnable() {
                @Override
                public void run() {
                    // Reloads the podcast from the store and sets `podcastLoaded`, so a later
                    // commit skips adding the podcast again.
                    podcast = podcastManager.findPodcastByUuid(podcast.getUuid());
                    podcastLoaded = true;

                    if (startingEpisode == null || !startingEpisode.shouldNotify()) {
                        // do nothing
                    } else {
                        Episode ep = episodeManager.getEpisode(startingEpisode.getEpisode().getUuid());
                        // In this branch, only completed episodes get these updates; setStarred
                        // additionally needs the podcast to have had episodes before it was added.
                        if (ep.isCompleted()) {
                            episodeManager.markUnplayed(ep, true);
                            if (hasEpisodes) {
                                episodeManager.setStarred(ep, true);
                            }
                        }
                        // A start position is written through the store only when it is present
                        // and greater than zero.
                        if (startingEpisode.getStartPosition() != null && startingEpisode.getStartPosition() > 0) {
                            episodeManager.updatePlayedUpTo(ep, startingEpisode.getStartPosition(), true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sets `accentColor`, which `showDownloadOptions` also uses for the snackbar, and tints the
     * FAB and both title views with it. The loading spinner uses the disabled text colour instead.
     */
    private void applyAccentColor(Podcast2 podcast, Context activity) {
        accentColor = themeColors.getFabColor(podcast, activity);

        fab.setBackgroundTintList(ColorStateList.valueOf(accentColor));
        podcastTitle.setTextColor(accentColor);
        shareEpisodeTitle.setTextColor(accentColor);
        loadingProgress.getIndeterminateDrawable().setColorFilter(UiUtils.getThemeColor(R.attr.textDisabledColor, activity), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Refreshes the card through `onSettled` only when the panel is visible and the event is one
     * of the listed playback, episode-change or download-complete types; anything else is ignored.
     */
    public void onPlaybackEvent(EventType event, Intent intent) {
        if (!isPanelVisible() || // dont respond
                !EventType.PLAYBACK_PAUSED.equals(event) &&
                        !EventType.PLAYBACK_RESUMED.equals(event) &&
                        !EventType.PLAYBACK_INITIALISING.equals(event) &&
                        !EventType.PLAYBACK_PROGRESS.equals(event) &&
                        !EventType.PLAYBACK_PLAYING.equals(event) &&
                        !EventType.PLAYBACK_COMPLETED.equals(event) &&
                        !EventType.PLAYBACK_FAILED.equals(event) &&
                        !EventType.EPISODE_CHANGED.equals(event) &&
                        !EventType.EPISODE_DOWNLOAD_COMPLETED.equals(event)
                ) {
            return;
        }

        // handle the event
        onSettled();
    }

    /**
     * Fetches notes only when they are null. A failed-to-find fetch stores an empty string
     * instead, so later openings do not fetch again.
     */
    @Override
    protected void onOpened() {
        if (episode.getShowNotes() == null) {
            loadingProgress.setVisibility(View.VISIBLE);
            loadShowNotes(episode, textColorHex, primaryColorHex, backgroundColorHex);
        }
    }

    @Override
    protected void onClosed() {
        clearWebContent();
    }

    @Override
    protected View getCardPanel() {
        return cardPanel;
    }

    @Override
    protected View getOverlayTouchView() {
        return topTouchView;
    }

    @Override
    protected View getScrollingView() {
        return webView;
    }

    @Override
    protected View getFloatingButton() {
        return fab;
    }

    /**
     * FAB centre sits on the header's bottom edge, moved down by the status bar. For example, at
     * density 2 with a 112px button and a 48px bar: 348 - 56 + 48 = 340.
     */
    @Override
    protected float getFloatingButtonOffsetFromTop() {
        return getHeaderHeight() - getFloatingButton().getHeight() / 2 + fakeTopBar.getLayoutParams().height;
    }

    @Override
    protected View getDismissView() {
        return dismissView;
    }

    @Override
    protected View getFakeTopBar() {
        return fakeTopBar;
    }

    @Override
    protected View getHeader() {
        return header;
    }

    @Override
    protected int getHeaderHeight() {
        // Header height is 174dp converted to pixels; at density 2 it is 348.
        return (int) (174 * getDensity());
    }

    /**
     * Fetches notes by uuid. `onOpened` passes the text, link and background hex strings as the
     * last three arguments, and they are forwarded in that order to the HTML builders.
     */
    private void loadShowNotes(final Episode episode, final String podcast, final String title, final String published) {
        final String uuid = episode.getUuid();
        final boolean darkTheme = !userSettings.isLightTheme();

        showNotesClient.fetchShowNotes(uuid, getContext(), true, new ResultCallback<String>() {
            @Override
            public void onSuccess(final String notes) {
                // The captured uuid is compared with the currently bound episode, so a result that
                // arrives after the card has switched episodes is dropped.
                if (!uuid.equals(EpisodeView.this.episode.getUuid())) {
                    AppLog.logInfo("Not loading!"); // we've switched to another episode
                } else if (notes != null && notes.trim().length() != 0) {
                    // Non-blank notes are set on the episode object and saved to the store.
                    // `EPISODE_CHANGED` is broadcast with the uuid before the HTML is rendered
                    // with animation.
                    episode.setShowNotes(notes);
                    episodeManager.setShowNotes(EpisodeView.this.episode, notes);

                    eventBus.sendEventWithString(EventType.EPISODE_CHANGED, uuid);

                    String fileContents = episode.buildShowNotesHtml(podcast, title, published, darkTheme, false, "16px", true, getContext());
                    showWebContent(fileContents, true);
                } else {
                    // no show notes, save an empty value instead
                    episode.setShowNotes("");
                    episodeManager.setShowNotes(EpisodeView.this.episode, "");
                    loadingProgress.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(int code, String message) {
                // On failure the episode's description is shown instead, if it has one; otherwise
                // only the spinner is hidden.
                if (uuid.equals(EpisodeView.this.episode.getUuid())) {
                    // loading notes failed, show the description instead if there is one
                    if (episode.getDescription() != null) {
                        String fileContents = episode.buildDescriptionHtml(podcast, title, published, darkTheme, "16px", true, getContext());
                        showWebContent(fileContents, true);
                    } else {
                        loadingProgress.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Fades out the loading spinner, then loads the HTML. With `animate` set, the WebView also
     * fades in and slides up into place.
     */
    private void showWebContent(String content, boolean animate) {
        // hide the loading view
        loadingProgress.animate().alpha(0).setDuration(100).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The alpha is reset after hiding so the spinner is fully visible the next time
                // `onOpened` shows it.
                loadingProgress.setVisibility(GONE);
                loadingProgress.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        if (animate) {
            webView.setAlpha(0f);
            // Starts 20dp lower, for example 60px at density 3, and slides to y 0 over 200ms after
            // a 100ms delay that matches the spinner fade.
            webView.setY(20 * getContext().getResources().getDisplayMetrics().density);
        }

        // The asset base URL lets relative references in the HTML resolve to the app's bundled
        // assets.
        webView.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "UTF-8", null);

        if (animate) {
            webView.animate().alpha(1).y(0).setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator()).setDuration(200).setStartDelay(100);
        }
    }

    /**
     * Loads an empty document, used when the card closes and when a bound episode has no stored
     * notes.
     */
    private void clearWebContent() {
        webView.loadDataWithBaseURL("file:///android_asset/", "", "text/html", "UTF-8", null);
    }
}
