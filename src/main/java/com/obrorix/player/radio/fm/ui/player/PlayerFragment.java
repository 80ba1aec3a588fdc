/*
 * Full-screen player screen that picks one of eight layouts from screen size, orientation and
 * whether a local video is playing, inflates it into a top and a bottom frame, and keeps the
 * controls in step with the playback service. Control runs onCreateView or onStart → refreshLayout
 * → layoutForSize → applyLayout, which rebuilds and rebinds views only when the layout id changes,
 * then updateLayoutState, which fills titles, seek bar, artwork or video. Playback and download
 * events arrive through a broadcast receiver registered in onStart and unregistered in onStop, and
 * are moved onto the UI thread before handleEvent updates the views. Two java.util.Timer instances
 * drive UI work from background threads: a 3-second timer that hides landscape video controls, and
 * a 1-second ticker that animates the sleep timer icons. Injection in onAttach must run before
 * onCreate, which already uses playbackService and castManager.
 */
package com.obrorix.player.radio.fm.ui.player;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.chromecast.CastController;
import com.obrorix.player.radio.fm.data.AudioEffectSettings;
import com.obrorix.player.radio.fm.data.ChapterList;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.data.Segment;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.ListeningStats;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.ui.component.DownloadInfo;
import com.obrorix.player.radio.fm.ui.component.LinkShareDialog;
import com.obrorix.player.radio.fm.ui.component.ShiftySeekBar;
import com.obrorix.player.radio.fm.ui.helper.ArtworkLoader;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;
import com.obrorix.player.radio.fm.util.TypeLogger;
import com.obrorix.player.radio.fm.util.logging.Analytics;
import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.logging.AppLog;
import au.com.cytera.util.StringUtils;
import au.com.cytera.license.UiUtils;
import au.com.cytera.util2.FormatUtils;
import au.com.cytera.util2.NetworkUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the listener for every player button, the sleep popup menu, the chapter list, the video
 * view and the activity's show/hide-controls callbacks, so most UI paths come back into this one
 * object.
 */
public class PlayerFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, PopupMenu.OnMenuItemClickListener, ChapterAdapter.ChapterClickListener, VideoView.VideoListener, PlayerControlCallbacks {

    /**
     * Formats playback speed with at most one decimal place and no trailing zero, for example 1.5
     * → "1.5" and 1.0 → "1", before the "x" suffix is added.
     */
    private static final DecimalFormat secondsFormat = new DecimalFormat("###.#");

    /**
     * These package-visible fields are filled by the application component's inject call in
     * onAttach, so they are null until the fragment is attached.
     */
    PlaybackController playbackService;
    PlaylistStore podcastManager;
    EpisodeStore episodeManager;
    CastController castManager;
    Settings2 userPreferences;

    ListeningStats settingsManager;
    ColorManager artworkHelper;
    EventBus eventBus;

    private Podcast2 currentPodcast;
    private Episode currentEpisode;
    private Segment currentChapter;
    private VideoView videoController;

    /**
     * Despite its name, this holds the start time of the chapter whose artwork was last loaded, or
     * -1 when no chapter was involved; updateChapterDisplay compares it against
     * currentChapter.getStart() to decide whether to reload.
     */
    private int lastSleepChapterIndex = -1;
    /**
     * Starts at 0, which no branch of computeLayout produces (ids 1 to 8), so the first
     * applyLayout call always inflates and binds views.
     */
    private int layoutType;
    /**
     * Uuid of the episode whose artwork was last loaded; setting it to null forces
     * updateChapterDisplay to load the image again, which is done after every layout rebuild and
     * when new chapter artwork arrives.
     */
    private String lastLoadedEpisodeId;

    private PlayerActivity playerActivity;
    private boolean isPortrait;
    /**
     * Taken from castManager.getButton() in onCreate; when non-null, castListener is passed to it
     * in onResume and again in onPause.
     */
    private com.braledor.android.gms.cast.framework.g castContext;
    private BroadcastReceiver playbackReceiver;
    /**
     * Play state shown on the play button, taken from the caller when given, otherwise from
     * playbackService.isPlaying() in layoutForSize.
     */
    private boolean autoPlay;
    /**
     * Pending 3-second task that hides landscape video controls; scheduleHideControls replaces it
     * and cancelHideControls clears it.
     */
    private Timer hideControlsTimer;

    /**
     * Last system UI visibility flags seen, kept so setUiFlags can XOR them with the new flags and
     * react only to bits that changed.
     */
    private int uiFlags;
    /**
     * Index (1 to 3) of the sleep icon that is currently fully visible; animateSleepImages fades
     * this one out and the next one in.
     */
    private int sleepImageIndex = 1;
    /**
     * True on the first tick after the ticker starts, when only the fade-in runs because no icon
     * is bright yet.
     */
    private boolean sleepAnimatorFirst;
    private AnimatorSet sleepAnimator;
    private Timer sleepTimerTicker;

    private LayoutInflater layoutInflater;
    /**
     * Mirrors the activity's show/hide-controls callbacks so a play button created later by
     * applyLayout starts in the right foreground state.
     */
    private boolean inBackground;

    // Player info
    private View previousChapterButton;
    private View nextChapterButton;
    private String podcastTitleText;
    private String episodeTitleText;
    private int themeColor;

    private FrameLayout rootLayout;
    private FrameLayout topLayout;
    private FrameLayout bottomLayout;

    /**
     * Recreated on each layout rebuild around whichever play_pause_button the new layout contains;
     * null until the first rebuild.
     */
    private PlayButtonController playPauseComponent;

    private View videoPlaceholder;
    private TextView bufferingText;
    private View fullscreenTouchPanel;
    private FrameLayout videoControls;

    // Header
    private View playerHeader;
    private View podcastImageLayout;
    private ImageView podcastImage;
    private TextView episodeTitleView;
    private TextView podcastTitleView;

    // Seek bar
    private ShiftySeekBar seekBar;

    // Jump buttons
    private View jumpBackButton;
    private View jumpForwardButton;
    private TextView jumpBackText;
    private TextView jumpForwardText;
    private ImageView jumpBackImage;
    private ImageView jumpForwardImage;

    // Play pause
    private View playPauseFrame;
    private View playPauseCircle;
    private View playPauseButton;

    // Controls
    private ImageButton audioEffectsButton;
    private ImageButton sleepTimerButton;
    private TextView sleepTimerText;
    private ImageView sleepTimerImage1;
    private ImageView sleepTimerImage2;
    private ImageView sleepTimerImage3;

    // Sleep timer
    private PopupMenu sleepMenu;

    /**
     * A single instance is kept so the same object is passed to castContext in onResume and
     * onPause.
     */
    private final CastListener castListener = new CastListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host must be a PlayerActivity or the cast fails here. The VideoView is built once
        // per fragment, but its view is attached only in onCreateView, and castManager is already
        // injected because onAttach runs before onCreate.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        playerActivity = (PlayerActivity) getActivity();
        videoController = new VideoView(playbackService, getActivity());

        castContext = castManager.getButton();
    }

    /**
     * Converts the pixel size to dp and chooses a layout id plus sizes for that id. Example:
     * 1080×1920 px at density 3 is 360×640 dp, portrait, not under 460 and not a 1000×600 tablet,
     * so id 2 with artwork 8 because 640 < 700. Turned to 1920×1080 px it is 640×360 dp; as audio,
     * width 640 ≥ 500 and under 1000, so id 7; as local video, height 360 is not under 360, so id
     * 5. The caller passes isPlayerRemote() as isAudioPlayer, so a remote video gets an audio
     * layout.
     */
    private LayoutConfig computeLayout(boolean isVideo, int screenWidthPx, int screenHeightPx, float pixelDensity, boolean isAudioPlayer) {
        // Integer division truncates, for example 1080 / 2.625 gives 411 dp.
        int screenWidth = (int) (screenWidthPx / pixelDensity);
        int screenHeight = (int) (screenHeightPx / pixelDensity);
        // Side effect used later by scheduleHideControls and onVideoClicked; a square screen
        // counts as landscape.
        isPortrait = screenWidthPx < screenHeightPx;

        LayoutConfig playerLayout = new LayoutConfig();

        if (isPortrait) {
            if (screenHeight < 460) {
                playerLayout.setLayoutId(1);
                playerLayout.setPortraitLayoutId(R.layout.player_layout_portrait_small);
                playerLayout.setArtworkSize(2);// Small
                playerLayout.setTablet(false);
                playerLayout.setBorderDp(6);
            } else if (screenHeight >= 1000 && screenWidth >= 600) {
                playerLayout.setLayoutId(3);
                playerLayout.setPortraitLayoutId(R.layout.player_layout_portrait_large);
                playerLayout.setArtworkSize(16);// Large
                playerLayout.setTablet(true);
                playerLayout.setBorderDp(8);
            } else {
                playerLayout.setLayoutId(2);
                playerLayout.setPortraitLayoutId(R.layout.player_layout_portrait_medium);
                playerLayout.setArtworkSize(screenHeight < 700 ? 8 : 16);// Medium
                playerLayout.setTablet(true);
                playerLayout.setBorderDp(8);
            }

            // Every portrait layout uses two inflated views: the size-specific layout goes into
            // the bottom frame and this shared one into the top frame.
            playerLayout.setTopLayoutId(R.layout.player_layout_portrait_top);
            playerLayout.setBottomVisible(false);
            playerLayout.setGravity(838860800);
            playerLayout.setFullscreen(true);

            playerLayout.setLargeLayout(true);
            playerLayout.setTextGravity(Gravity.CENTER);
            playerLayout.setBackgroundColor(Color.WHITE);
            playerLayout.setPaddingDp(4);
        } else {
            // Landscape video sets no portrait id, so hasPortraitLayout is false and the bottom
            // frame stays empty; all controls come from the top layout.
            if (isVideo && !isAudioPlayer) {
                playerLayout.setTopLayoutId(R.layout.player_layout_landscape_video);
                playerLayout.setBottomVisible(true);
                playerLayout.setGravity(0);
                playerLayout.setFullscreen(false);

                playerLayout.setLargeLayout(false);
                playerLayout.setTextGravity(Gravity.CENTER);
                // Black at 20% opacity: 255 × 0.2 gives an alpha of 51.
                playerLayout.setBackgroundColor(Color.argb((int) (255 * 0.2f), 0, 0, 0));
                playerLayout.setPaddingDp(0);
                playerLayout.setBorderDp(0);
                // Only this branch sets a background drawable; applyLayout treats 0 in every other
                // case as "keep the default background".
                playerLayout.setBackgroundDrawableId(R.drawable.jump_button_background);

                if (screenHeight < 360) {
                    playerLayout.setLayoutId(4);
                    playerLayout.setTablet(false);
                    playerLayout.setArtworkSize(2);// Small
                } else {
                    playerLayout.setLayoutId(5);
                    playerLayout.setTablet(true);
                    playerLayout.setArtworkSize(8);// Medium
                }

            } else if (screenWidth < 500 || screenHeight < 250) {
                playerLayout.setLayoutId(6);
                playerLayout.setPortraitLayoutId(R.layout.player_layout_landscape_audio_small);
                playerLayout.setBottomVisible(false);
                playerLayout.setTextGravity(Gravity.LEFT);
                playerLayout.setTablet(false);

                playerLayout.setArtworkSize(2);// Small
                playerLayout.setBorderDp(4);
                playerLayout.setPaddingDp(2);

            } else if (screenWidth < 1000 || screenHeight < 500) {

                playerLayout.setLayoutId(7);
                playerLayout.setPortraitLayoutId(R.layout.player_layout_landscape_audio_medium);
                playerLayout.setBottomVisible(false);
                playerLayout.setTextGravity(Gravity.CENTER);
                playerLayout.setTablet(true);

                playerLayout.setArtworkSize(8);// Medium
                playerLayout.setBorderDp(8);
                playerLayout.setPaddingDp(4);

            } else {
                playerLayout.setLayoutId(8);
                playerLayout.setPortraitLayoutId(R.layout.player_layout_landscape_audio_large);
                playerLayout.setBottomVisible(false);
                playerLayout.setTextGravity(Gravity.CENTER);
                playerLayout.setTablet(true);

                playerLayout.setArtworkSize(16);// Large
                playerLayout.setBorderDp(8);
                playerLayout.setPaddingDp(4);
            }

            // Shared by the three landscape audio branches; the video branch set its own values
            // above and skips this block.
            playerLayout.setLargeLayout(false);
            playerLayout.setGravity(838860800);
            playerLayout.setFullscreen(true);

            playerLayout.setBackgroundColor(Color.WHITE);
        }

        return playerLayout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        ((PocketcastsApplication) context.getApplicationContext()).getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so applyLayout can inflate layout variants later, when the screen size or play
        // state changes.
        layoutInflater = inflater;

        rootLayout = (FrameLayout) inflater.inflate(R.layout.player, container, false);

        // System UI visibility changes go through setUiFlags, which restores the controls when the
        // navigation bar comes back.
        rootLayout.setOnSystemUiVisibilityChangeListener(this::onUiFlagsChanged);

        bottomLayout = (FrameLayout) rootLayout.findViewById(R.id.player_layout_bottom);
        topLayout = (FrameLayout) rootLayout.findViewById(R.id.player_layout_top);
        fullscreenTouchPanel = rootLayout.findViewById(R.id.fullscreen_touch_panel);

        // The transparent panel covers the screen only in fullscreen video; tapping it brings the
        // controls back.
        fullscreenTouchPanel.setOnClickListener(this::onSkipClick);

        videoController.setView(rootLayout.findViewById(R.id.video_view));
        videoController.setListener(this);

        // layoutType is still 0 here, so this first refresh always inflates the layout and binds
        // every control field.
        refreshLayout();

        return rootLayout;
    }

    void onUiFlagsChanged(int visibility) {
        setUiFlags(visibility);
    }

    void onSkipClick(View v) {
        toggleFullscreenControls();
    }

    private void loadEpisode() {
        currentEpisode = playbackService.getCurrentEpisode();
        // The podcast is looked up by the episode's podcast id; with no current episode both stay
        // null and layoutForSize closes the player.
        currentPodcast = currentEpisode == null ? null : podcastManager.findPodcastByUuid(currentEpisode.getPodcastId());
        loadPodcastInfo();
    }

    private void loadPodcastInfo() {
        podcastTitleText = currentPodcast == null ? "" : currentPodcast.getTitle();
        // Missing podcast or episode gives empty strings, and the episode title has the podcast
        // title prefix stripped by the episode.
        episodeTitleText = currentEpisode == null ? "" : currentEpisode.getTitleWithoutPrefix(podcastTitleText);
    }

    private void refreshLayout() {
        refreshLayoutFor(null);
    }

    /**
     * A null wasAutoPlay means "use the service's current playing state"; event handlers pass an
     * explicit value when the service state may not be settled yet.
     */
    private void refreshLayoutFor(Boolean wasAutoPlay) {
        Activity activity = getActivity();

        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int screenHeightPx = displayMetrics.heightPixels;
        int screenWidthPx = displayMetrics.widthPixels;

        layoutForSize(screenWidthPx, screenHeightPx, displayMetrics.density, wasAutoPlay);
    }

    /**
     * Does nothing before the activity reference is set in onCreate, and closes the player when no
     * episode or podcast can be loaded. autoPlay and the episode are refreshed before the
     * zero-size check, so a zero dimension still updates them but keeps the current views.
     */
    private void layoutForSize(int screenWidthPx, int screenHeightPx, float pixelDensity, Boolean wasAutoPlay) {
        if (playerActivity == null)
            return;

        loadEpisode();

        if (currentEpisode == null || currentPodcast == null) {
            showPlaybackError();
            return;
        }

        autoPlay = wasAutoPlay == null ? playbackService.isPlaying() : wasAutoPlay;
        // Counts as video only if the episode is a video and the player is active; otherwise the
        // audio layout and artwork are used.
        boolean isVideo = currentEpisode.isVideo() && playbackService.isPlayerActive();

        if (screenWidthPx == 0 || screenHeightPx == 0) {
            return;
        }

        LayoutConfig playerLayout = applyLayout(screenWidthPx, screenHeightPx, pixelDensity, isVideo);
        updateLayoutState(isVideo, playerLayout);
    }

    /**
     * Rebuilds the views only when computeLayout returns a different id, for example when rotating
     * from id 2 to id 7. For the same id it returns the new config and leaves every bound view as
     * it is, and updateLayoutState then refreshes their contents.
     */
    private LayoutConfig applyLayout(int screenWidthPx, int screenHeightPx, float pixelDensity, boolean isVideo) {
        // Runs before the rebuild check so the existing video controls pick up new insets even
        // when the layout id did not change.
        updateControlsPadding();

        LayoutConfig playerLayout = computeLayout(isVideo, screenWidthPx, screenHeightPx, pixelDensity, playbackService.isPlayerRemote());

        // Update layout if it's changed
        if (layoutType != playerLayout.getLayoutId()) {
            layoutType = playerLayout.getLayoutId();

            bottomLayout.removeAllViews();
            topLayout.removeAllViews();

            // When both frames contain a play_pause_button, the top one wins because it is checked
            // second; the button goes to the new PlayButtonController.
            View playButton = null;

            if (playerLayout.hasPortraitLayout()) {
                View bottomView = layoutInflater.inflate(playerLayout.getPortraitLayoutId(), bottomLayout, false);
                View button = bottomView.findViewById(R.id.play_pause_button);
                if (button != null) {
                    playButton = button;
                }
                bottomLayout.addView(bottomView);
            }

            if (playerLayout.hasTopLayout()) {
                View topView = layoutInflater.inflate(playerLayout.getTopLayoutId(), topLayout, false);
                View button = topView.findViewById(R.id.play_pause_button);
                if (button != null) {
                    playButton = button;
                }
                topLayout.addView(topView);
            }

            // Runs before bindViews, so it acts on the touch panel bound in onCreateView and on
            // the videoControls of the previous layout. It leaves controls visible and the
            // activity out of fullscreen.
            toggleFullscreenControls();

            // The new podcastImage view is empty, so the cached artwork check is reset to force a
            // reload into it.
            lastLoadedEpisodeId = null;

            // Must follow inflation so every field points into the new views; the calls below use
            // many of them without null checks, so each layout must contain them.
            bindViews(rootLayout);

            playPauseComponent = new PlayButtonController(playbackService, playButton, "full screen player", playerLayout.isTablet());
            playPauseComponent.setInForeground(!inBackground);
            playPauseCircle.setBackgroundColor(playerLayout.getBackgroundColor());
            // Elevation in pixels comes from the padding value, for example 4 dp at density 3
            // gives 12 px.
            android.support.v4.view.ViewCompat.setElevation(playPauseCircle, playerLayout.getPaddingDp() * pixelDensity);

            setViewMargins(playPauseCircle, pixelDensity, playerLayout.getBorderDp());

            videoPlaceholder = rootLayout.findViewById(R.id.video_placeholder);

            if (videoPlaceholder != null) {
                videoPlaceholder.setBackgroundColor(artworkHelper.getColorForPodcast(true, currentPodcast));
            }

            videoControls = (FrameLayout) rootLayout.findViewById(R.id.video_controls);

            videoController.updateLayout(screenWidthPx, screenHeightPx, playerHeader, videoPlaceholder);

            // The config's gravity value is what gets passed to the activity's status bar setter.
            playerActivity.setStatusBarColor(playerLayout.getGravity());

            // Only the landscape video config is not fullscreen; for it the top padding is 4 dp,
            // so 8 px at density 2.
            float topPadding = playerLayout.isFullscreen() ? 0 : 4 * pixelDensity;
            playerActivity.setTopPadding(topPadding);

            // Posted so it runs after the views just added have gone through layout; it shows or
            // hides the activity's bottom bar and applies the insets to the new video controls.
            rootLayout.post(() -> applyLayoutFlags(playerLayout));

            seekBar.setSize(playerLayout.getArtworkSize(), pixelDensity);

            if (episodeTitleView != null) {
                episodeTitleView.setGravity(playerLayout.getTextGravity());
            }

            if (podcastTitleView != null) {
                podcastTitleView.setGravity(playerLayout.getTextGravity());
            }

            // Tablet configs get 96 dp buttons and phone configs 64 dp, for example 288 or 192 px
            // at density 3.
            int jumpSizePx = (int) ((playerLayout.isTablet() ? 96 : 64) * pixelDensity);
            int playSizePx = (int) ((playerLayout.isTablet() ? 96 : 64) * pixelDensity);
            int jumpTextPaddingPx = (int) ((playerLayout.isTablet() ? 6 : 4) * pixelDensity);

            setViewSize(playPauseCircle, playSizePx);
            setViewSize(playPauseButton, playSizePx);

            jumpBackText.setTextSize(TypedValue.COMPLEX_UNIT_SP, playerLayout.isTablet() ? 20 : 12);
            jumpForwardText.setTextSize(TypedValue.COMPLEX_UNIT_SP, playerLayout.isTablet() ? 20 : 12);
            jumpBackText.setPadding(0, jumpTextPaddingPx, 0, 0);
            jumpForwardText.setPadding(0, jumpTextPaddingPx, 0, 0);

            jumpBackImage.setImageResource(playerLayout.isTablet() ? R.drawable.player_skip_back : R.drawable.player_skip_back_small);
            jumpForwardImage.setImageResource(playerLayout.isTablet() ? R.drawable.player_skip : R.drawable.player_skip_small);

            // The same Drawable instance is set on both jump buttons; a zero id leaves the
            // inflated backgrounds unchanged.
            Drawable backgroundDrawable = playerLayout.getBackgroundDrawableId() == 0 ? null : ContextCompat.getDrawable(getActivity(), playerLayout.getBackgroundDrawableId());
            if (backgroundDrawable != null) {
                jumpBackButton.setBackground(backgroundDrawable);
                jumpForwardButton.setBackground(backgroundDrawable);
            }

            setViewSize(jumpBackButton, jumpSizePx);
            setViewSize(jumpForwardButton, jumpSizePx);

            // Screen readers get the actual skip lengths from the user's settings, for example
            // "Skip back 10 seconds".
            jumpBackButton.setContentDescription("Skip back " + userPreferences.getSkipBackSecs() + " seconds");
            jumpForwardButton.setContentDescription("Skip forward " + userPreferences.getSkipForwardSecs() + " seconds");

            sleepTimerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, playerLayout.isTablet() ? 14 : 12);

            updateSkipLabels();

            // On API 21+ the circle is clipped to an oval outline over the colour set above; older
            // versions replace that colour with an oval ShapeDrawable of the same colour.
            if (Build.VERSION.SDK_INT >= 21) {
                playPauseCircle.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    @SuppressLint("NewApi")
                    public void getOutline(View view, Outline outline) {
                        outline.setOval(0, 0, view.getWidth(), view.getHeight());
                    }
                });
                playPauseCircle.setClipToOutline(true);
            } else {
                ShapeDrawable oval = new ShapeDrawable(new OvalShape());
                oval.getPaint().setColor(playerLayout.getBackgroundColor());
                playPauseCircle.setBackground(oval);
            }

            // The sleep menu is anchored to the new sleep button, the ticker restarts so it
            // animates the new icon views, and the seek bar listener is attached after a reset of
            // the new bar.
            setupSleepMenu();
            startSleepTimerTicker();
            setupSeekBarListener();
            videoController.resizeVideo();
        }

        return playerLayout;
    }

    void applyLayoutFlags(LayoutConfig playerLayout) {
        playerActivity.setBottomBarVisible(playerLayout.isBottomVisible());
        updateControlsPadding();
    }

    /**
     * Does nothing until a layout with video_controls is bound. Elements 0, 2 and 3 of the insets
     * array become left, right and bottom padding; the top padding is always 0.
     */
    private void updateControlsPadding() {
        if (videoControls != null) {
            int[] insets = playerActivity.getSystemInsets();
            videoControls.setPadding(insets[0], 0, insets[2], insets[3]);
        }
    }

    /**
     * Changes the existing params object in place, so the view's layout params must already be
     * FrameLayout.LayoutParams or the cast throws.
     */
    private void setViewMargins(View button, float pixelDensity, int marginDp) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) button.getLayoutParams();
        int margin = (int) (marginDp * pixelDensity);
        params.topMargin = margin;
        params.rightMargin = margin;
        params.bottomMargin = margin;
        params.leftMargin = margin;
    }

    /**
     * Writes the size into the current layout params in place; it takes effect on the next layout
     * pass of the view.
     */
    private void setViewSize(View button, int sizePx) {
        button.getLayoutParams().width = sizePx;
        button.getLayoutParams().height = sizePx;
    }

    /**
     * Looks up views across the whole root, so a view can come from either frame. Listeners are
     * attached to the jump, effects and sleep views without null checks, so every layout must
     * contain them, while the chapter buttons are optional. The episode title's click listener is
     * managed in updateChapterForPosition.
     */
    private void bindViews (View rootView) {
        playerHeader = rootView.findViewById(R.id.player_header);
        podcastImageLayout = rootView.findViewById(R.id.player_podcast_image_layout);
        podcastImage = (ImageView) rootView.findViewById(R.id.player_podcast_image);
        episodeTitleView = (TextView) rootView.findViewById(R.id.player_episode_title);
        podcastTitleView = (TextView) rootView.findViewById(R.id.player_podcast_title);
        seekBar = (ShiftySeekBar) rootView.findViewById(R.id.player_seek_bar);
        jumpBackButton = rootView.findViewById(R.id.jump_back);
        jumpForwardButton = rootView.findViewById(R.id.jump_forward);
        jumpBackText = (TextView) rootView.findViewById(R.id.jump_back_text);
        jumpForwardText = (TextView) rootView.findViewById(R.id.jump_forward_text);
        jumpBackImage = (ImageView) rootView.findViewById(R.id.jump_back_image);
        jumpForwardImage = (ImageView) rootView.findViewById(R.id.jump_forward_image);
        playPauseFrame = rootView.findViewById(R.id.player_play_pause_frame);
        playPauseCircle = rootView.findViewById(R.id.player_play_pause_circle);
        playPauseButton = rootView.findViewById(R.id.play_pause_button);
        audioEffectsButton = (ImageButton) rootView.findViewById(R.id.audio_effects_button);
        sleepTimerButton = (ImageButton) rootView.findViewById(R.id.sleep_timer_button);
        sleepTimerText = (TextView) rootView.findViewById(R.id.sleep_timer_text);
        sleepTimerImage1 = (ImageView) rootView.findViewById(R.id.sleep_timer_image_1);
        sleepTimerImage2 = (ImageView) rootView.findViewById(R.id.sleep_timer_image_2);
        sleepTimerImage3 = (ImageView) rootView.findViewById(R.id.sleep_timer_image_3);
        bufferingText = (TextView) rootView.findViewById(R.id.buffering_text);
        previousChapterButton = rootView.findViewById(R.id.previous_chapter);
        nextChapterButton = rootView.findViewById(R.id.next_chapter);

        jumpBackButton.setOnClickListener(this);
        jumpBackButton.setOnLongClickListener(this);
        jumpForwardButton.setOnClickListener(this);
        jumpForwardButton.setOnLongClickListener(this);
        audioEffectsButton.setOnClickListener(this);
        sleepTimerButton.setOnClickListener(this);
        sleepTimerButton.setOnLongClickListener(this);
        sleepTimerText.setOnClickListener(this);
        if (previousChapterButton != null) {
            previousChapterButton.setOnClickListener(this);
        }
        if (nextChapterButton != null) {
            nextChapterButton.setOnClickListener(this);
        }
    }

    /**
     * Refresh the layout for the current episode
     */
    private void updateLayoutState(boolean isVideo, LayoutConfig playerLayout) {
        // The theme colour uses the episode's own video flag, not the computed isVideo, so a video
        // episode keeps its video colour even when the player is inactive.
        themeColor = artworkHelper.getColorForPodcast(currentEpisode.isVideo(), currentPodcast);

        // Header
        if (episodeTitleView != null && StringUtils.isNotBlank(episodeTitleText) && !episodeTitleText.equals(episodeTitleView.getText())) {
            episodeTitleView.setText(episodeTitleText);
            episodeTitleView.setEnabled(true);
            episodeTitleView.setSelected(true); // start the marquee effect

        }
        if (podcastTitleView != null) {
            podcastTitleView.setText(podcastTitleText == null ? "" : podcastTitleText);
        }

        updateSeekBarProgress();
        // A downloaded episode shows the full bar; a streamed one shows how far it has buffered
        // and a buffering state if the service is still buffering.
        if (currentEpisode.isDownloaded()) {
            seekBar.setDownloadProgress(1);
        } else {
            seekBar.setBufferedUpToMs(playbackService.getBufferedMs());
            if (playbackService.isPlayerBuffering()) {
                seekBar.setPauseForBuffering(true);
            }
        }

        showView(audioEffectsButton);

        // Video hands the episode to the video view and hides the artwork; audio stops the video,
        // hides the placeholder and loads artwork for the current chapter.
        if (isVideo) {
            videoController.setEpisode(currentEpisode);
            videoController.start();
            hideView(podcastImageLayout);
        } else {
            videoController.stop();
            hideView(videoPlaceholder);
            showView(podcastImageLayout);
            updateChapterDisplay();
            updateAudioEffectsAlpha();
        }

        // A video in a layout that is not large (every landscape config) gets a white play button;
        // everything else uses the podcast's theme colour.
        int episodeColor = currentEpisode.isVideo() && !playerLayout.isLargeLayout() ? Color.WHITE : themeColor;
        playPauseComponent.setColor(episodeColor);
        playPauseComponent.setPlaying(autoPlay, false);
    }

    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public PlayerActivity getPlayerActivity() {
        // Returns null once the fragment is detached, instead of failing on the cast.
        return getActivity() == null ? null : (PlayerActivity) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();

        refreshLayout();
        registerPlaybackReceiver();
        startSleepTimerTicker();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (castContext != null) {
            castContext.a(castListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (castContext != null) {
            castContext.b(castListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        unregisterPlaybackReceiver();
        cancelHideControls();
        stopSleepAnimation();
    }

    private void updateSkipLabels() {
        // Converts the skip lengths to text by concatenation, for example 30 becomes "30".
        String dText = "" + userPreferences.getSkipForwardSecs();
        jumpForwardText.setText(dText);

        String dBackText = "" + userPreferences.getSkipBackSecs();
        jumpBackText.setText(dBackText);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (rootLayout == null) {
            return;
        }

        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        int screenWidthPx = (int) (newConfig.screenWidthDp * displayMetrics.density);
        int screenHeightPx = (int) (newConfig.screenHeightDp * displayMetrics.density);

        layoutForSize(screenWidthPx, screenHeightPx, displayMetrics.density, null);

        rootLayout.post(this::refreshVideoController);
    }

    void refreshVideoController() {
        videoController.resizeVideo();
    }

    private void showPlaybackError() {
        ((PlayerActivity) getActivity()).closePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (sleepTimerTicker != null) {
            sleepTimerTicker.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.jump_back) {
            skipBack();
        } else if (view.getId() == R.id.jump_forward) {
            skipForward();
        } else if (view.getId() == R.id.audio_effects_button) {
            showAudioEffectsDialog();
        } else if (view.getId() == R.id.sleep_timer_button) {
            showSleepMenu();
        } else if (view.getId() == R.id.sleep_timer_text) {
            cancelSleepTimer();
        } else if (view.getId() == R.id.previous_chapter) {
            skipToPreviousChapter();
        } else if (view.getId() == R.id.next_chapter) {
            skipToNextChapter();
        } else if (view.getId() == R.id.player_episode_title) {
            showChaptersDialog();
        }
    }

    private void skipToPreviousChapter() {
        // The service moves to the chapter, then the title, chapter buttons and artwork are
        // updated from the position it reports.
        playbackService.skipToPreviousChapter();
        updateChapterForPosition(playbackService.getPositionMs());
    }

    private void skipToNextChapter() {
        playbackService.skipToNextChapter();
        updateChapterForPosition(playbackService.getPositionMs());
    }

    private void playChapter(Segment chapter) {
        // The chapter's start time is used directly, so the UI updates without waiting for the
        // seek to be reported.
        playbackService.seekToSegment(chapter);
        updateChapterForPosition(chapter.getStart());
    }

    private void showChaptersDialog() {
        // The current chapter is looked up at the live position and passed to the adapter together
        // with that position and the podcast's link colour.
        Context dialogContext = themedContext();

        int chapterTime = playbackService.getPositionMs();
        // This local variable hides the currentChapter field; the field is not changed here.
        Segment currentChapter = playbackService.getChapters().getChapterAtTime(chapterTime);
        final List<Segment> chapters = playbackService.getChapters().getAll();

        int linkColor = artworkHelper.getLinkColor(currentPodcast, getActivity());
        ChapterAdapter adapter = new ChapterAdapter(chapters, currentChapter, chapterTime, linkColor, dialogContext, this);

        MaterialDialog dialog = new MaterialDialog.Builder(dialogContext).title("Chapters").adapter(adapter, null).build();

        // Scrolls to one row above the current chapter so the previous one stays visible, for
        // example index 5 scrolls to 4 and index 0 stays at 0. A chapter that is not in the list
        // (-1) leaves the list at the top.
        int index = chapters.indexOf(currentChapter);
        if (index >= 0) {
            index -= 1;
            if (index < 0)
                index = 0;

            dialog.getRecyclerView().getLayoutManager().scrollToPosition(index);
        }

        dialog.show();
    }

    @Override
    public void onChapterClicked(MaterialDialog dialog, int index, Segment chapter) {
        // Seeks to the tapped chapter and closes the list.
        playChapter(chapter);
        dialog.dismiss();
    }

    @Override
    public void onChapterLinkClicked(MaterialDialog dialog, String url, Segment chapter) {
        // The link opens in a share dialog with the same light or dark theme as the chapter list.
        new LinkShareDialog(url, themedContext()).showShareDialog();
    }


    @Override
    public boolean onLongClick(View view) {
        boolean used = false;

        if (view.getId() == R.id.sleep_timer_button) {
            showSleepMenu();
            used = true;
        }

        return used;
    }

    private void skipBack() {
        seekToSavedTime(false);
    }

    private void skipForward() {
        seekToSavedTime(true);
    }

    /**
     * Does nothing when the layout has no seek bar. The bar is reset before the listener is
     * attached because it may be a freshly inflated view after a layout rebuild.
     */
    private void setupSeekBarListener() {
        if (seekBar != null) {
            seekBar.reset();
            seekBar.setOnUserChangeListener(new ShiftySeekBar.OnUserChangeListener() {
                @Override
                public void onSeekFinished(int timeMs, boolean fromServer) {
                    playbackService.seekTo(timeMs);
                    updateChapterForPosition(timeMs);
                }

                @Override
                public void onSeekChanged(int timeMs) {
                    // While dragging, the player seeks live only for a downloaded video with an
                    // active player; all other media seek once, in onSeekFinished.
                    if (currentEpisode != null && currentEpisode.isVideo() && playbackService.getCurrentEpisode() != null && playbackService.getCurrentEpisode().isDownloaded() && playbackService.isPlayerActive()) {
                        playbackService.seekTo(timeMs);
                    }

                    // Dragging cancels any pending auto-hide so the video controls do not vanish
                    // under the user's finger.
                    if (hideControlsTimer != null) {
                        hideControlsTimer.cancel();
                    }

                    updateChapterForPosition(timeMs);
                }

                @Override
                public void onSeekStarted() {
                }
            });
        }
    }

    /**
     * Despite its name, durationMs holds the playback position and totalTimeMs the length. With no
     * service, the chapter state is cleared through the -1 path. Any exception from the service is
     * logged so an event handler cannot crash the screen.
     */
    private void updateSeekBarProgress() {
        try {
            if (playbackService == null) {
                updateChapterForPosition(-1);
            } else {
                int durationMs = playbackService.getPositionMs();
                int totalTimeMs = playbackService.getDurationMs();

                updateChapterForPosition(durationMs);

                // make sure we got valid times
                if (durationMs >= 0 && totalTimeMs >= 0) {
                    updateSeekBarDuration(durationMs, totalTimeMs);
                }
            }
        } catch (Exception e) {
            AppLog.logErrorWithCause("Unable to get audio player duration.", e);
        }
    }

    /**
     * Sets the length before the position, so the position is placed against the new length.
     * Downloaded episodes are marked fully downloaded again on each update.
     */
    private void updateSeekBarDuration(int durationMs, int totalTimeMs) {
        if (seekBar != null) {
            seekBar.setDurationMs(totalTimeMs);
            seekBar.setCurrentTimeMs(durationMs);

            if (currentEpisode != null && currentEpisode.isDownloaded()) {
                seekBar.setDownloadProgress(1);
            }
        }
    }

    /**
     * Has three outcomes. With no chapters, the chapter buttons and the title's click handling are
     * removed and the title gets 10 dp side padding, for example 20 px at density 2. A negative
     * time only clears currentChapter. Otherwise the chapter at timeMs drives the title, the
     * buttons and the artwork.
     */
    private void updateChapterForPosition(int timeMs) {
        ChapterList chapterList;

        if (playbackService == null || playbackService.getChapters() == null || !playbackService.getChapters().hasChapters()) {
            currentChapter = null;

            if (nextChapterButton != null) {
                nextChapterButton.setVisibility(View.GONE);
            }
            if (previousChapterButton != null) {
                previousChapterButton.setVisibility(View.GONE);
            }
            if (episodeTitleView != null) {
                if (episodeTitleView.isClickable()) {
                    episodeTitleView.setOnClickListener(null);
                    episodeTitleView.setClickable(false);
                    episodeTitleView.setBackground(null);
                }

                // The padding is added only when either side is still 0, so repeated calls do not
                // reset it.
                if (episodeTitleView.getPaddingLeft() == 0 || episodeTitleView.getPaddingRight() == 0) {
                    float density = episodeTitleView.getContext().getResources().getDisplayMetrics().density;
                    int padding = (int) (10 * density);
                    episodeTitleView.setPadding(padding, 0, padding, 0);
                }
            }
        } else if (timeMs < 0) {
            currentChapter = null;
        } else {
            chapterList = playbackService.getChapters();

            currentChapter = chapterList == null ? null : chapterList.getChapterAtTime(timeMs);
            // A position outside every chapter restores the episode title and removes its side
            // padding.
            if (currentChapter == null) {
                if (episodeTitleView != null && StringUtils.isNotBlank(episodeTitleText)) {
                    episodeTitleView.setText(episodeTitleText);
                    episodeTitleView.setPadding(0, 0, 0, 0);
                }
            } else {
                if (nextChapterButton != null) {
                    // At either end the button stays visible but is dimmed to 20% and disabled, so
                    // the layout does not shift.
                    boolean last = chapterList.isLast(currentChapter);
                    nextChapterButton.setVisibility(View.VISIBLE);
                    nextChapterButton.setAlpha(last ? 0.2f : 1.0f);
                    nextChapterButton.setEnabled(!last);
                }
                if (previousChapterButton != null) {
                    boolean first = chapterList.isFirst(currentChapter);
                    previousChapterButton.setVisibility(View.VISIBLE);
                    previousChapterButton.setAlpha(first ? 0.2f : 1.0f);
                    previousChapterButton.setEnabled(!first);
                }
                if (episodeTitleView != null) {
                    episodeTitleView.setText(currentChapter.getTitle());
                    // The title becomes a link to the chapter list only once, guarded by
                    // isClickable, so the background is not applied again on each progress event.
                    if (!episodeTitleView.isClickable()) {
                        episodeTitleView.setClickable(true);
                        episodeTitleView.setOnClickListener(this);
                        UiUtils.applyClickableBackground(episodeTitleView);
                    }
                }

                // Reloads the artwork only when the chapter's start time differs from the last one
                // loaded.
                updateChapterDisplay();
            }
        }
    }

    /**
     * An explicit message from the player wins. Otherwise the text depends on whether the episode
     * is downloaded and whether the device is connected. Retry asks the service to play again, and
     * cancel only closes the dialog.
     */
    private void showPlaybackFailure(Episode episode, String message) {
        String msg;

        if (message != null) {
            msg = message;
        } else if (episode.isDownloaded()) {
            msg = "Playback failed.";
        } else if (NetworkUtils.isConnected(getActivity())) {
            msg = "Playback failed, maybe try downloading the podcast.";
        } else {
            msg = "Playback failed, check your internet connection.";
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle("Failed to play episode");
        dialogBuilder.setMessage(msg).setPositiveButton("Retry", this::onRetryClicked).setNegativeButton("Cancel", (dialogInterface, which) -> dialogInterface.cancel());

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    void onRetryClicked(DialogInterface dialogInterface, int i) {
        // Logs the retry, then resumes playback of whatever episode the service holds.
        Analytics.logEvent("Playback", "PlayerFragment user tapped retry.");
        playbackService.play();
        dialogInterface.dismiss();
    }

    // Playback Event Bus
    private void registerPlaybackReceiver() {
        // A new receiver is created on each onStart and the same reference is unregistered in
        // onStop, so only one receiver is active at a time.
        playbackReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                handleBroadcast(receiverContext, intent);
            }
        };

        eventBus.register(playbackReceiver,
                EventType.PLAYBACK_FAILED, EventType.PLAYBACK_ERROR, EventType.PLAYBACK_INITIALISING, EventType.PLAYBACK_COMPLETED, EventType.AUDIO_SERVICE_CONNECTED,
                EventType.AUDIO_SERVICE_DISCONNECTED, EventType.PLAYBACK_PLAYING, EventType.PLAYBACK_PAUSED,
                EventType.PLAYBACK_RESUMED, EventType.PLAYBACK_PROGRESS,
                EventType.PLAYBACK_BUFFERING_STATE_CHANGED, EventType.PLAYBACK_BUFFERED_AMOUNT_CHANGED, EventType.PLAYBACK_AUDIO_EFFECT_CHANGED, EventType.EPISODE_DOWNLOAD_PROGRESS, EventType.EPISODE_DOWNLOAD_COMPLETED,
                EventType.EPISODE_METADATA_AVAILABLE);
    }

    public void handleBroadcast(Context context, Intent intent) {
        // Ignores broadcasts that arrive after the fragment lost its activity.
        if (getActivity() == null || getActivity().getApplication() == null) {
            return;
        }

        // The intent action must be the exact name of an EventType constant; any other string
        // makes valueOf throw IllegalArgumentException.
        final EventType event = EventType.valueOf(intent.getAction());
        // Broadcasts may arrive off the main thread, so all view updates are posted to the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleEvent(event, intent);
            }
        });
    }

    /**
     * Each branch updates only the views affected by one event type. Most check seekBar for null
     * because the event may arrive before a layout with a seek bar is bound.
     */
    private void handleEvent(EventType event, Intent intent) {
        if (EventType.PLAYBACK_AUDIO_EFFECT_CHANGED.equals(event)) {
            updateAudioEffectsAlpha();
        } else if (EventType.EPISODE_METADATA_AVAILABLE.equals(event)) {
            onEpisodeMetadataAvailable();
        } else if (EventType.PLAYBACK_BUFFERING_STATE_CHANGED.equals(event)) {
            if (seekBar != null) {
                seekBar.setPauseForBuffering(playbackService.isPlayerBuffering());
            }
        } else if (EventType.PLAYBACK_BUFFERED_AMOUNT_CHANGED.equals(event)) {
            if (seekBar != null) {
                seekBar.setBufferedUpToMs(playbackService.getBufferedMs());
            }
        } else if (EventType.EPISODE_DOWNLOAD_PROGRESS.equals(event)) {
            // The download progress comes as a serializable DownloadInfo in the "DATA" extra and
            // is applied only when it is for the episode shown, which also ends the buffering
            // state.
            DownloadInfo info = (DownloadInfo) intent.getSerializableExtra("DATA");
            if (seekBar != null && currentEpisode != null && currentEpisode.getUuid().equals(info.getEpisodeUuid())) {
                seekBar.setDownloadProgress(info.getProgress());
                seekBar.setPauseForBuffering(false);
            }
        } else if (EventType.EPISODE_DOWNLOAD_COMPLETED.equals(event)) {
            String uuid = intent.getStringExtra("episode_uuid");
            if (currentEpisode != null && currentEpisode.getUuid().equals(uuid)) {
                if (seekBar != null) {
                    seekBar.setDownloadProgress(1);
                }
            }
        } else if (EventType.PLAYBACK_PROGRESS.equals(event)) {
            // Progress is skipped while the user drags, so the drag position is not overwritten.
            if (seekBar != null && !seekBar.isDragging()) {
                updateSeekBarProgress();
            }
        } else if (EventType.PLAYBACK_FAILED.equals(event)) {
            if (seekBar != null) {
                seekBar.setPauseForBuffering(false);
            }
        } else if (EventType.PLAYBACK_ERROR.equals(event)) {
            if (seekBar != null) {
                seekBar.setPauseForBuffering(false);
            }
            if (playbackService != null && playbackService.getCurrentEpisode() != null) {
                // The episode is read again from the store to get its latest error details;
                // afterwards the layout is refreshed with the play button forced to paused.
                Episode episode = episodeManager.getEpisode(playbackService.getCurrentEpisode().getUuid());
                showPlaybackFailure(episode, episode.getPlayErrorDetails());

                refreshLayoutFor(false);
            }
        } else if (EventType.PLAYBACK_INITIALISING.equals(event)) {
            if (videoController != null) {
                videoController.invalidateView();
            }

            // Defaults to true when the extra is missing. The value sets the play button and
            // buffering state immediately, before the service reports that it is playing.
            boolean wasAutoPlay = intent.getBooleanExtra("auto_play", true);

            if (playPauseComponent != null) {
                playPauseComponent.setPlaying(wasAutoPlay, true);
            }
            refreshLayoutFor(wasAutoPlay);
            // The episode is read again from the store so the download state is current; a
            // streamed episode's download bar is then reset to zero.
            currentEpisode = currentEpisode == null ? null : episodeManager.getEpisode(currentEpisode.getUuid());
            if (currentEpisode != null && !currentEpisode.isDownloaded() && seekBar != null) {
                seekBar.setDownloadProgress(0.0f);
            }

            loadPodcastInfo();

            if (seekBar != null) {
                seekBar.setPauseForBuffering(wasAutoPlay);
            }
        } else if (EventType.PLAYBACK_COMPLETED.equals(event)) {
            // A completed episode closes the player.
            showPlaybackError();
            if (seekBar != null) {
                seekBar.setPauseForBuffering(false);
            }
        } else if (EventType.AUDIO_SERVICE_CONNECTED.equals(event)) {
            refreshLayout();
        } else if (EventType.AUDIO_SERVICE_DISCONNECTED.equals(event)) {
            // noop
        } else if (EventType.PLAYBACK_PLAYING.equals(event) || EventType.PLAYBACK_PAUSED.equals(event) || EventType.PLAYBACK_RESUMED.equals(event)) {
            updateSeekBarProgress();
            // Buffering ends on playing or resumed, but not on paused, and only the playing event
            // starts the auto-hide countdown.
            if (seekBar != null && (EventType.PLAYBACK_PLAYING.equals(event) || EventType.PLAYBACK_RESUMED.equals(event))) {
                seekBar.setPauseForBuffering(false);
            }
            if (EventType.PLAYBACK_PLAYING.equals(event)) {
                scheduleHideControls();
            }

            if (playPauseComponent != null) {
                playPauseComponent.setPlaying(playbackService.isPlaying(), true);
            }
        }
    }

    private void unregisterPlaybackReceiver() {
        eventBus.unregister(playbackReceiver);
    }

    /**
     * Loads artwork only for audio, or for a video whose player is inactive. It reloads when there
     * is no cached episode id, when the episode changed, or when the current chapter starts at a
     * different time than the last load.
     */
    private void updateChapterDisplay()
    {
        if (currentEpisode != null)
        {
            if (!currentEpisode.isVideo() || !playbackService.isPlayerActive()) // get the artwork if this is an audio file
            {
                // If a new episode is loaded or a new chapter is shown get the artwork again
                if (lastLoadedEpisodeId == null || !currentEpisode.getUuid().equals(lastLoadedEpisodeId) || (currentChapter != null && lastSleepChapterIndex != currentChapter.getStart()))
                {
                    lastLoadedEpisodeId = currentEpisode.getUuid();

                    // Records the chapter start, or -1 without a chapter, so later calls inside
                    // the same chapter skip the reload.
                    lastSleepChapterIndex = currentChapter == null ? -1 : currentChapter.getStart();
                    String chapterImageUrl = playbackService.getChapters() == null ? null : playbackService.getChapters().getImageUrl();

                    // The loader gets the podcast, any chapter image URL and the chapter, and
                    // cross-fades the result into the current podcastImage view.
                    new ArtworkLoader(userPreferences, playerActivity).withPlaceholder().withCrossFade().load(currentPodcast, chapterImageUrl, currentChapter).into(podcastImage);
                }
            }
        }
    }

    private void onEpisodeMetadataAvailable()
    {
        // Metadata without chapters changes nothing. When the chapters carry an image URL, the
        // artwork cache is reset so the chapter image replaces the podcast image.
        if (playbackService.getChapters() != null) {
            if (StringUtils.isNotBlank(playbackService.getChapters().getImageUrl())) {
                // reset cached artwork url check for new chapter image
                lastLoadedEpisodeId = null;
                updateChapterDisplay();
            }
            // update seekbar with updated episode time left without waiting for seekbar update
            updateSeekBarProgress();
        }
    }

    /**
     * The service performs the skip and returns a value, which is passed straight to
     * setCurrentTimeMs when positive; zero or negative leaves the bar for the next progress event.
     */
    private void seekToSavedTime(boolean forwards) {
        int savedTimeSecs;

        if (forwards) {
            savedTimeSecs = playbackService.skipForward();
        } else {
            savedTimeSecs = playbackService.skipBackward();
        }

        if (savedTimeSecs > 0) {
            seekBar.setCurrentTimeMs(savedTimeSecs);
        }
    }

    /**
     * called when the OnSystemUiVisibilityChangeListener is called.
     */
    public void setUiFlags(int newFlags) {
        // XOR gives the bits that changed. For example, if HIDE_NAVIGATION was set and the new
        // flags lack it, that bit is in changed and absent from newFlags, so the controls are
        // shown again.
        int changed = uiFlags ^ newFlags;
        uiFlags = newFlags;

        if ((changed & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
            if ((newFlags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                toggleFullscreenControls();
            }
        }
    }

    // The Video Controls in Landscape mode are made visible by clicking the transparent panel.
    private void toggleFullscreenControls() {
        // Either way the controls end up visible and the touch panel hidden. The landscape case
        // with the panel showing also sets a 500 ms fade-in that runs on the controls' children at
        // their next layout.
        boolean fullscreenTouchVisible = fullscreenTouchPanel.getVisibility() == View.VISIBLE;
        boolean isLandscape = UiUtils.isLandscape(getActivity());
        if (fullscreenTouchVisible && isLandscape) {
            AnimationSet fadeAnimation = new AnimationSet(true);
            Animation fader = new AlphaAnimation(0.0f, 1.0f);
            fader.setDuration(500);
            fullscreenTouchPanel.setVisibility(View.GONE);
            videoControls.setVisibility(View.VISIBLE);
            fader.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    fullscreenTouchPanel.setVisibility(View.GONE);
                    videoControls.setVisibility(View.VISIBLE);
                    // Fullscreen is also left when the fade starts; this repeats what was already
                    // done before the animation was set.
                    getPlayerActivity().exitFullscreen();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            fadeAnimation.addAnimation(fader);
            LayoutAnimationController animationController = new LayoutAnimationController(fadeAnimation, 0f);
            videoControls.setLayoutAnimation(animationController);
        } else {
            if (videoControls != null) {
                videoControls.setVisibility(View.VISIBLE);
            }
            fullscreenTouchPanel.setVisibility(View.GONE);
            getPlayerActivity().exitFullscreen();
        }

        // Only a local landscape video that is playing in an active player keeps layout space
        // under the navigation bar and starts the auto-hide countdown.
        if (currentEpisode != null && currentEpisode.isVideo() && isLandscape && playbackService.isPlayerActive()) {
            rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            scheduleHideControls();
        } else {
            rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Replaces any pending task, does nothing in portrait or for audio, and after 3000 ms hides
     * the controls only if the screen is still landscape video and still playing.
     */
    private void scheduleHideControls() {
        cancelHideControls();

        if (isPortrait || currentEpisode.isAudio()) {
            return;
        }

        final Timer timer = new Timer();
        hideControlsTimer = timer;
        hideControlsTimer.schedule(new HideControlsTask() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    // TimerTask.run executes on the timer's own thread, so the action is posted to
                    // the UI thread, and only while an activity is still attached.
                    getActivity().runOnUiThread(HideControlsRunnable.create(this));
                }
            }

            void runPendingAction()
            {
                // Clears the field only if no newer timer has replaced this one, so a newer
                // pending task is not forgotten.
                if (hideControlsTimer == timer) {
                    hideControlsTimer = null;
                }
                if (!isPortrait && !currentEpisode.isAudio()) {
                    if (playbackService.isPlaying()) {
                        onVideoClicked();
                    }
                }
            }
        }, 3000);
    }

    /**
     * Cancels and forgets the pending task; safe to call when none is pending because of the null
     * check.
     */
    private void cancelHideControls() {
        if (hideControlsTimer != null) {
            hideControlsTimer.cancel();
            hideControlsTimer = null;
        }
    }

    private void showAudioEffectsDialog()
    {
        // Shows a message instead of the dialog when the service has no local episode, with a
        // separate text when the player is remote.
        if (!playbackService.hasLocalEpisode()) {
            String summary = "Audio effects are currently unavailable.";
            if (playbackService.isPlayerRemote()) {
                summary = "Audio effects are not supported over Google Cast.";
            }
            UiUtils.showMessageDialog(getActivity(), "Not supported", summary, null);
            return;
        }

        Context dialogContext = themedContext();
        View view = LayoutInflater.from(dialogContext).inflate(R.layout.dialog_audio_effects, null);
        final SeekBar speedSeekbar = (SeekBar) view.findViewById(R.id.speed_seek_bar);
        final TextView speedLabel = (TextView) view.findViewById(R.id.speed_text);
        final TextView removeSilenceLabel = (TextView) view.findViewById(R.id.remove_silence_text);
        final Switch removeSilenceSwitch = (Switch) view.findViewById(R.id.remove_silence);
        final Switch voiceAmplifierSwitch = (Switch) view.findViewById(R.id.voice_boost);
        final CheckBox globalSpeedCheckbox = (CheckBox) view.findViewById(R.id.global_speed);

        // Tapping anywhere on a row toggles its control, which goes through the same change
        // listeners as tapping the control itself.
        view.findViewById(R.id.remove_silence_row).setOnClickListener(v -> removeSilenceSwitch.setChecked(!removeSilenceSwitch.isChecked()));
        view.findViewById(R.id.voice_boost_row).setOnClickListener(v -> voiceAmplifierSwitch.setChecked(!voiceAmplifierSwitch.isChecked()));
        view.findViewById(R.id.global_speed_row).setOnClickListener(v -> globalSpeedCheckbox.setChecked(!globalSpeedCheckbox.isChecked()));

        // One settings object is shared by every control in the dialog; each change edits it and
        // pushes the whole object back through setAudioEffects.
        final AudioEffectSettings audioEffectSettings = playbackService.getAudioEffects();
        // The initial states are set before any listener is attached, so opening the dialog does
        // not write the settings back.
        removeSilenceSwitch.setChecked(audioEffectSettings.isRemoveSilence());
        voiceAmplifierSwitch.setChecked(audioEffectSettings.isVoiceBoost());
        globalSpeedCheckbox.setChecked(audioEffectSettings.isGlobalSpeed());

        double speedMultiplier = audioEffectSettings.getPlaybackSpeed();
        speedLabel.setText(secondsFormat.format(speedMultiplier) + "x");
        // Progress 0 to 25 maps to 0.5x to 3.0x in 0.1 steps, for example 1.5x → (1.5 − 0.5) × 10
        // = progress 10.
        speedSeekbar.setMax(25);
        speedSeekbar.setProgress((int) ((speedMultiplier - 0.5) * 10));

        speedSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse of the mapping above, for example progress 15 → 0.5 + 1.5 = 2.0x; each
                // step is applied to the player immediately.
                double speed = 0.5 + progress / 10.0;
                speedLabel.setText(secondsFormat.format(speed) + "x");

                audioEffectSettings.setPlaybackSpeed(speed);
                playbackService.setAudioEffects(audioEffectSettings);
            }
        });

        // tapping the label cycles between 1x, 1.5x and 2x
        speedLabel.setOnClickListener(v -> {
            // 1.0 goes to 1.5, 1.5 goes to 2.0, and any other speed goes back to 1.0. The new
            // progress then applies the speed through onProgressChanged.
            double nextSpeed = 1.5;
            double speed = audioEffectSettings.getPlaybackSpeed();
            if (speed == 1.5) {
                nextSpeed = 2.0;
            } else if (speed != 1.0) {
                nextSpeed = 1.0;
            }
            speedSeekbar.setProgress((int) ((nextSpeed - 0.5) * 10));
        });

        removeSilenceSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> onRemoveSilenceChanged(audioEffectSettings, compoundButton, isChecked));

        voiceAmplifierSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> onVoiceBoostChanged(audioEffectSettings, compoundButton, isChecked));

        globalSpeedCheckbox.setOnCheckedChangeListener((compoundButton, isChecked) -> onAudioEffectSwitch(audioEffectSettings, compoundButton, isChecked));

        // Filled once immediately, then refreshed every second. The timer thread posts each update
        // to the switch's view, and the timer is cancelled when the dialog is dismissed.
        Runnable timeSavedUpdateRunnable = () -> updateSavedTimeLabel(removeSilenceLabel, removeSilenceSwitch);
        timeSavedUpdateRunnable.run();
        final Timer updateSavingsTimer = new Timer();
        updateSavingsTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                removeSilenceSwitch.post(timeSavedUpdateRunnable);
            }
        }, 0, 1000);

        new MaterialDialog.Builder(dialogContext)
                .title("Audio Effects")
                .customView(view, false)
                .cancelable(true)
                .dismissListener((DialogInterface.OnDismissListener) dialogInterface -> {
                    if (updateSavingsTimer != null) {
                        updateSavingsTimer.cancel();
                    }
                })
                .build()
                .show();
    }

    /**
     * The permission request is only started; the setting is applied and pushed to the player
     * without waiting for the result.
     */
    void onRemoveSilenceChanged(AudioEffectSettings audioEffectSettings, CompoundButton compoundButton, boolean isChecked) {
        // silence is found by measuring the audio's level, which needs the recording permission
        if (isChecked && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 242);
        }
        audioEffectSettings.setRemoveSilence(isChecked);
        playbackService.setAudioEffects(audioEffectSettings);
    }

    void onVoiceBoostChanged(AudioEffectSettings audioEffectSettings, CompoundButton compoundButton, boolean isChecked) {
        audioEffectSettings.setVoiceBoost(isChecked);
        playbackService.setAudioEffects(audioEffectSettings);
    }

    void onAudioEffectSwitch(AudioEffectSettings audioEffectSettings, CompoundButton compoundButton, boolean b) {
        // Stores the global-speed choice in the shared settings and sends them to the player.
        audioEffectSettings.setGlobalSpeed(b);
        playbackService.setAudioEffects(audioEffectSettings);
    }

    void updateSavedTimeLabel(TextView removeSilenceLabel, Switch removeSilenceSwitch) {
        // When on, shows the total time saved so far, which keeps growing while the dialog is
        // open; when off, shows a short description.
        long timeSavedMs = settingsManager.getSilenceRemovalMillis();
        removeSilenceLabel.setText(removeSilenceSwitch.isChecked() ? "Saved " + FormatUtils.formatDuration(timeSavedMs) : "Reduces podcast length");
    }

    /**
     * Wraps the activity in the light or dark app theme picked by the user, for dialogs opened
     * from this screen.
     */
    private Context themedContext() {
        boolean isDarkTheme = userPreferences.isDarkTheme();
        Context dialogContext = new ContextThemeWrapper(getActivity(), isDarkTheme ? R.style.ThemeDark : R.style.ThemeLight);

        return dialogContext;
    }

    private void updateAudioEffectsAlpha() {
        if (audioEffectsButton != null) {
            // The effects button stays visible but is dimmed to half opacity until the service
            // reports effects ready.
            audioEffectsButton.setAlpha(playbackService.isAudioEffectsReady() ? 1f : 0.5f);
        }
    }

    private void updateSleepTimerLabel() {
        // Returns early before a layout with both views is bound.
        if (sleepTimerText == null || sleepTimerButton == null) {
            return;
        }

        Integer sleepSecs = SleepTimer.getRemainingSeconds();

        // Shows the countdown text instead of the button while a timed sleep has seconds left, or
        // while the end-of-episode mode is set. In that mode, with no seconds left, the text is
        // empty, and tapping it cancels the timer through onClick.
        if ((SleepTimer.isRunning() && (sleepSecs != null) && (sleepSecs > 0)) || playbackService.getSleepTimerFired()) {
            sleepTimerButton.setVisibility(View.GONE);
            sleepTimerText.setVisibility(View.VISIBLE);
            sleepTimerText.setText((sleepSecs != null && (sleepSecs > 0)) ? FormatUtils.formatSeconds((double) sleepSecs) : "");
        } else {
            sleepTimerButton.setVisibility(View.VISIBLE);
            sleepTimerText.setVisibility(View.GONE);
            sleepTimerText.setText("");
        }
    }

    private void cancelSleepTimer() {
        // Cancels the timer and the end-of-episode mode, stops the ticker, resets the icons and
        // brings the sleep button back.
        SleepTimer.cancel(getActivity());
        playbackService.setSleepTimerFired(false);
        stopSleepAnimation();
        updateSleepTimerLabel();
    }

    /**
     * Stops the ticker and any running animation, then sets all three icons back to half opacity.
     */
    private void stopSleepAnimation() {
        if (sleepTimerTicker != null) {
            sleepTimerTicker.cancel();
        }
        if (sleepAnimator != null) {
            sleepAnimator.cancel();
        }

        if (sleepTimerImage1 != null) {
            sleepTimerImage1.setAlpha(0.5f);
        }
        if (sleepTimerImage2 != null) {
            sleepTimerImage2.setAlpha(0.5f);
        }
        if (sleepTimerImage3 != null) {
            sleepTimerImage3.setAlpha(0.5f);
        }
    }

    protected void showSleepMenu() {
        // Requires setupSleepMenu to have run, which happens on each layout rebuild.
        sleepMenu.show();
    }

    protected void showCustomSleepDialog() {
        // Buttons are white on the dark theme and use the podcast colour on the light theme.
        boolean isDarkTheme = userPreferences.isDarkTheme();
        int color = isDarkTheme ? Color.WHITE : themeColor;

        Context dialogContext = new ContextThemeWrapper(sleepTimerButton.getContext(), isDarkTheme ? R.style.ThemeDark : R.style.ThemeLight);

        MaterialDialog dialog = new MaterialDialog.Builder(dialogContext)
                .title("Set minutes")
                .customView(R.layout.dialog_sleep, false)
                .positiveText("Start")
                .positiveColor(color)
                .negativeText("Cancel")
                .negativeColor(color)
                .onPositive(this::onCustomSleepConfirmed)
                .cancelable(true)
                .build();

        final EditText editText = (EditText) dialog.getCustomView().findViewById(R.id.sleep_in_secs);
        int savedSleepTimeMins = userPreferences.getSleepTimerMinutes();
        // Pre-fills the last custom value the user entered; zero or less leaves the field empty.
        if (savedSleepTimeMins > 0) {
            editText.setText(String.valueOf(savedSleepTimeMins));
        }

        editText.setImeOptions(editText.getImeOptions() | EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        // Only digits can be typed, so negative numbers cannot be entered, but an empty or
        // too-long entry still fails to parse and is caught in onCustomSleepConfirmed.
        editText.setKeyListener(new DigitsKeyListener()); // numbers only soft entry

        // Forces the soft keyboard open when the field gets focus, so the user can type a value at
        // once.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        dialog.show();
    }

    void onCustomSleepConfirmed(MaterialDialog dialog, DialogAction action) {
        try {
            EditText editText = (EditText) dialog.getCustomView().findViewById(R.id.sleep_in_secs);
            String minutesString = editText.getText().toString();

            // An empty string or a number too large for int throws NumberFormatException and is
            // only logged; zero is ignored, and only positive minutes are saved and started.
            int minutes = Integer.parseInt(minutesString);
            if (minutes > 0) {
                userPreferences.setSleepTimerMinutes(minutes);
                startSleepTimer(minutes);
            }
        } catch (NumberFormatException e) {
            AppLog.logErrorWithCause("Failed to parse custom sleep time.", e);
        }
    }

    protected void startSleepTimer(int minutes) {
        // Starts the countdown, then restarts the ticker so the label and animation appear at
        // once.
        SleepTimer.start(minutes, getActivity());
        startSleepTimerTicker();
    }

    private void startSleepTimerTicker() {
        // Any existing ticker is cancelled first, so at most one ticker runs. The label is updated
        // immediately, even when the timer is not active.
        stopSleepAnimation();

        updateSleepTimerLabel();

        if (isSleepTimerActive()) {
            // Index 3 with the first-run flag makes the first tick only fade in icon 1.
            sleepImageIndex = 3;
            sleepAnimatorFirst = true;
            sleepTimerTicker = new Timer();
            // Fires every 1000 ms starting at once. The task cancels itself once the timer is no
            // longer active, but still posts that tick's animation, which only refreshes the label
            // and does not start.
            sleepTimerTicker.scheduleAtFixedRate(new SleepTimerTickTask() {
                @Override
                public void run() {
                    if (!isSleepTimerActive()) {
                        cancel();
                    }

                    if (sleepTimerText != null) {
                        sleepTimerText.post(SleepTimerTickRunnable.create(this));
                    }
                }

                void runPendingAction() {
                    animateSleepImages();
                }
            }, 0, 1000);
        }
    }

    private boolean isSleepTimerActive() {
        // The end-of-episode mode counts as active even without a running countdown.
        return SleepTimer.isRunning() || playbackService.getSleepTimerFired();
    }

    /**
     * Cycles the icons 1 → 2 → 3 → 1, for example index 3 fades in icon 1, then the next tick
     * fades out 1 and fades in 2. Both animations refresh the label when they start, and a
     * finished fade-in drops back to half opacity if the timer stopped meanwhile. The index
     * advances only when the set actually starts.
     */
    private void animateSleepImages() {
        int fadeInImage = sleepImageIndex + 1;
        if (fadeInImage > 3) {
            fadeInImage = 1;
        }

        final ImageView fadeOutView = sleepImageForIndex(sleepImageIndex);
        final ImageView fadeInView = sleepImageForIndex(fadeInImage);

        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(fadeOutView, "alpha", 1.0f, 0.5f);
        fadeOutAnim.setInterpolator(new DecelerateInterpolator(1.5f));
        fadeOutAnim.setDuration(300);
        fadeOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                updateSleepTimerLabel();
            }
        });

        ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(fadeInView, "alpha", 0.5f, 1.0f);
        fadeInAnim.setDuration(1000);
        fadeInAnim.setInterpolator(new DecelerateInterpolator(1.0f));
        fadeInAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                updateSleepTimerLabel();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isSleepTimerActive()) {
                    fadeInView.setAlpha(0.5f);
                }
            }
        });

        sleepAnimator = new AnimatorSet();
        if (sleepAnimatorFirst) {
            sleepAnimator.playTogether(fadeInAnim);
        } else {
            sleepAnimator.playTogether(fadeOutAnim, fadeInAnim);
        }

        if (isSleepTimerActive()) {
            sleepAnimator.start();
            sleepImageIndex = fadeInImage;
            sleepAnimatorFirst = false;
        }
    }

    private ImageView sleepImageForIndex(int i) {
        // Any index other than 2 or 3 maps to icon 1.
        return i == 2 ? sleepTimerImage2 : i == 3 ? sleepTimerImage3 : sleepTimerImage1;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.sleep_5_mins) {
            startSleepTimer(5);
        } else if (item.getItemId() == R.id.sleep_15_mins) {
            startSleepTimer(15);
        } else if (item.getItemId() == R.id.sleep_30_mins) {
            startSleepTimer(30);
        } else if (item.getItemId() == R.id.sleep_1_hour) {
            startSleepTimer(60);
        } else if (item.getItemId() == R.id.sleep_set_mins) {
            showCustomSleepDialog();
        } else if (item.getItemId() == R.id.sleep_after_episode) {
            sleepAfterEpisode();
        } else {
            handled = false;
        }

        return handled;
    }

    private void sleepAfterEpisode() {
        // Sets the service's end-of-episode flag, which isSleepTimerActive treats as active, so
        // the ticker animates and the label shows.
        playbackService.setSleepTimerFired(true);
        startSleepTimerTicker();
    }

    private void setupSleepMenu() {
        // Built again on every layout rebuild, anchored to the current sleep button and themed to
        // match the user's choice.
        Context menuContext = new ContextThemeWrapper(sleepTimerButton.getContext(), userPreferences.isDarkTheme() ? R.style.ThemeDark : R.style.ThemeLight);
        sleepMenu = new PopupMenu(menuContext, sleepTimerButton);
        sleepMenu.inflate(R.menu.sleep_menu);
        sleepMenu.setOnMenuItemClickListener(this);
        // On API 19+ a press-and-drag on the button opens the menu and selects an item in one
        // gesture.
        if (Build.VERSION.SDK_INT >= 19) {
            sleepTimerButton.setOnTouchListener(sleepMenu.getDragToOpenListener());
        }
    }

    @Override
    public void onShowControls() {
        inBackground = false;
        if (playPauseComponent != null) {
            playPauseComponent.setInForeground(true);
        }
    }

    @Override
    public void onHideControls() {
        // Records the background state for play buttons created later, then updates the current
        // one.
        inBackground = true;
        if (playPauseComponent != null) {
            playPauseComponent.setInForeground(false);
        }
        TypeLogger.log(this);
    }

    @Override
    public void onVideoClicked() {
        if (getActivity() == null || currentEpisode == null) {
            return;
        }

        if (currentEpisode.isVideo() && !playbackService.isPlayerRemote()) {
            if (!isPortrait) {
                if (fullscreenTouchPanel != null && videoControls != null) {
                    if (fullscreenTouchPanel.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    fullscreenTouchPanel.setVisibility(View.VISIBLE);
                    videoControls.setVisibility(View.GONE);
                    getPlayerActivity().enterFullscreen();
                    rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
        }
    }

    /**
     * Plain holder filled by computeLayout and read by applyLayout and updateLayoutState; an id of
     * 0 means that frame gets no inflated layout.
     */
    static class LayoutConfig {
        private int layoutId;
        private boolean bottomVisible;
        private int portraitLayoutId;
        private int topLayoutId;
        private int gravity;
        private boolean fullscreen;
        private boolean largeLayout;
        private int textGravity;
        private int artworkSize;
        private boolean tablet;
        private int backgroundColor;
        private int paddingDp;
        private int backgroundDrawableId;
        private int borderDp;

        public int getLayoutId() {
            return layoutId;
        }

        public void setLayoutId(int layoutId)
        {
            this.layoutId = layoutId;
        }

        public void setPortraitLayoutId(int portraitLayoutId)
        {
            this.portraitLayoutId = portraitLayoutId;
        }

        public int getPortraitLayoutId() {
            return portraitLayoutId;
        }

        /**
         * Despite the name, this id is inflated into the bottom frame, including the landscape
         * audio layouts.
         */
        public boolean hasPortraitLayout() {
            return portraitLayoutId > 0;
        }

        public void setTopLayoutId(int topLayoutId)
        {
            this.topLayoutId = topLayoutId;
        }

        public int getTopLayoutId() {
            return topLayoutId;
        }

        public boolean hasTopLayout() {
            // False for landscape audio configs, which never set a top layout id, so the top frame
            // stays empty.
            return topLayoutId > 0;
        }

        public void setBottomVisible(boolean bottomVisible)
        {
            this.bottomVisible = bottomVisible;
        }

        public boolean isBottomVisible() {
            return bottomVisible;
        }

        public void setGravity(int gravity)
        {
            this.gravity = gravity;
        }

        public int getGravity() {
            return gravity;
        }

        public void setFullscreen(boolean fullscreen)
        {
            this.fullscreen = fullscreen;
        }

        public boolean isFullscreen() {
            return fullscreen;
        }

        public boolean isLargeLayout() {
            return largeLayout;
        }

        public void setLargeLayout(boolean largeLayout)
        {
            this.largeLayout = largeLayout;
        }

        public int getTextGravity() {
            return textGravity;
        }

        public void setTextGravity(int textGravity)
        {
            this.textGravity = textGravity;
        }

        public void setArtworkSize(int artworkSize)
        {
            this.artworkSize = artworkSize;
        }

        public int getArtworkSize() {
            return artworkSize;
        }

        public void setTablet(boolean tablet)
        {
            this.tablet = tablet;
        }

        public boolean isTablet() {
            return tablet;
        }

        public void setBackgroundColor(int backgroundColor)
        {
            this.backgroundColor = backgroundColor;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public void setPaddingDp(int paddingDp)
        {
            this.paddingDp = paddingDp;
        }

        public int getPaddingDp() {
            return paddingDp;
        }

        public void setBackgroundDrawableId(int backgroundDrawableId)
        {
            this.backgroundDrawableId = backgroundDrawableId;
        }

        public int getBackgroundDrawableId() {
            return backgroundDrawableId;
        }

        public void setBorderDp(int borderDp)
        {
            this.borderDp = borderDp;
        }

        public int getBorderDp() {
            return borderDp;
        }
    }

    /**
     * Two callbacks call refreshLayout, which re-reads isPlayerRemote so the screen can switch
     * between video and audio layouts; the others are empty.
     */
    private class CastListener implements com.braledor.android.gms.cast.framework.h {
        @Override
        public void a(com.braledor.android.gms.cast.framework.f session) {
        }

        @Override
        public void a(com.braledor.android.gms.cast.framework.f session, boolean flag) {
        }

        @Override
        public void a(com.braledor.android.gms.cast.framework.f session, String id) {
            refreshLayout();
        }

        @Override
        public void a(com.braledor.android.gms.cast.framework.f session, int code) {
        }

        @Override
        public void b(com.braledor.android.gms.cast.framework.f session, String id) {
        }

        @Override
        public void b(com.braledor.android.gms.cast.framework.f session, int code) {
            refreshLayout();
        }

        @Override
        public void b(com.braledor.android.gms.cast.framework.f session) {
        }

        @Override
        public void c(com.braledor.android.gms.cast.framework.f session, int code) {
        }

        @Override
        public void d(com.braledor.android.gms.cast.framework.f session, int code) {
        }
    }
}
