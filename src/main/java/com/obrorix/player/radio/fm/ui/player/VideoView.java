/*
 * Places the player's video output in a SurfaceView and sizes it to the screen. After setView
 * registers the surface callbacks, the surface is connected to the ExoMediaPlayer once it exists,
 * if an episode that is not audio is set and the player is local and seekable. surfaceDestroyed
 * and stop detach it again. Size reports from the player feed resizeVideo, which scales the video
 * to the display, caps it at the anchor's height in portrait and centers it with a top margin.
 * setView must come before updateLayout or start, because both use the container.
 */
package com.obrorix.player.radio.fm.ui.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import au.com.cytera.license.UiUtils;
import au.com.cytera.logging.AppLog;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.player.ExoMediaPlayer;
import com.obrorix.player.radio.fm.player.Player;
import com.obrorix.player.radio.fm.player.PlaybackController;

public class VideoView implements SurfaceHolder.Callback, ExoMediaPlayer.VideoSizeListener {

    private PlaybackController player;
    /**
     * The video's own size from the player. It stays zero until the first report, and while it is
     * zero resizeVideo does nothing.
     */
    private int videoWidth;
    private int videoHeight;
    private int viewWidth;
    private int viewHeight;
    private int topMargin;
    /**
     * Anchor size, used only in portrait; zero means there is no height cap.
     */
    private int anchorWidth;
    private int anchorHeight;
    private ViewGroup container;
    private SurfaceView surfaceView;
    private View controlsView;
    /**
     * True once the player has accepted the surface, and cleared whenever the surface or the
     * player link may have changed, so that connectSurface tries again.
     */
    private boolean connected;
    private boolean surfaceReady;
    private Context context;
    private VideoListener listener;
    private Episode episode;

    public VideoView(PlaybackController player, Context context) {
        this.player = player;
        this.context = context;
    }

    public void setView(View view) {
        AppLog.logInfo("VideoView: setView()");
        container = (ViewGroup) view;
        container.setOnClickListener(ViewClickForwarder.create(this));
        surfaceView = (SurfaceView) view.findViewById(R.id.video_surface_view);
        // Registering this object as the holder callback is what drives surfaceReady and the
        // connection.
        surfaceView.getHolder().addCallback(this);
    }

    void onContainerClick(View v) {
        if (listener != null) {
            listener.onVideoClicked();
        }
    }

    public void setEpisode(Episode newEpisode) {
        episode = newEpisode;
    }

    /**
     * Portrait is decided here from the parent size passed in, while calculateViewSize reads the
     * device configuration. In landscape the container fills its parent on black; in portrait it
     * wraps its content on a transparent background. The anchor size and the margin are reset on
     * each call.
     */
    public void updateLayout(int parentWidth, int parentHeight, View anchor, View controls) {
        controlsView = controls;
        boolean isPortrait = parentWidth < parentHeight;

        UiUtils.setBackgroundColorCompat(container, isPortrait ? Color.TRANSPARENT : Color.BLACK);
        container.getLayoutParams().height = isPortrait ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        anchorWidth = 0;
        anchorHeight = 0;
        topMargin = 0;

        if (isPortrait && anchor != null) {
            anchorWidth = anchor.getWidth();
            anchorHeight = anchor.getHeight();
            // An anchor with no size has not been laid out yet, so the work is posted to the
            // anchor's queue instead of resizing now.
            if (anchorWidth > 0 && anchorHeight > 0) {
                resizeVideo();
            } else {
                anchor.post(ViewActionRunnable.create(this, anchor));
            }
        }

    }

    /**
     * Reads the anchor size after layout and resizes the video with it.
     */
    void onAnchorLaidOut(View anchor) {
        anchorWidth = anchor.getWidth();
        anchorHeight = anchor.getHeight();
        resizeVideo();
    }

    public void setListener(VideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        AppLog.logInfo("VideoView: surfaceCreated()");
        surfaceReady = true;
        // A new surface means any earlier connection is gone, so the flag is cleared before
        // connecting again.
        connected = false;
        connectSurface();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        AppLog.logInfo("VideoView: surfaceChanged() width: " + width + " height: " + height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        AppLog.logInfo("VideoView: surfaceDestroyed()");
        surfaceReady = false;
        // With the surface gone, stop clears the player's surface and size listener.
        stop();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        AppLog.logInfo("VideoView: videoSizeChanged() width: " + width + " height: " + height);
        videoWidth = width;
        videoHeight = height;
        resizeVideo();
    }

    /**
     * Shows the container and tries to connect. The resize has no effect until a video size is
     * known.
     */
    public void start() {
        AppLog.logInfo("VideoView: start()");
        show(container);
        connectSurface();
        resizeVideo();
    }

    public void stop() {
        // hide the surface
        AppLog.logInfo("VideoView: stop()");
        hide(container);
        // The controls come back whenever the video stops.
        show(controlsView);
        connected = false;

        // The surface and size listener are only cleared on an ExoMediaPlayer, and any other
        // player is left alone.
        if (player.getPlayer() instanceof ExoMediaPlayer) {
            ExoMediaPlayer exoPlayer = (ExoMediaPlayer) player.getPlayer();
            exoPlayer.setVideoSurface(null);
            exoPlayer.setVideoSizeListener(null);
        }
    }

    public void resizeVideo() {
        AppLog.logInfo("VideoView: onSizeChanged videoWidth: " + videoWidth + " videoHeight: " + videoHeight);
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }

        calculateViewSize();
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        marginLayoutParams.topMargin = topMargin;
        container.requestLayout();

        // While the controls are visible, a task is posted to the container so that it runs after
        // the requested layout.
        if (controlsView != null && controlsView.getVisibility() == View.VISIBLE) {
            container.post(PlayerStepRunnable.create(this));
        }

        // Assumes the surface sits in a FrameLayout, where it is centered at the computed size.
        FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);
        surfaceViewLayoutParams.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(surfaceViewLayoutParams);
        surfaceView.setVisibility(View.VISIBLE);
    }

    void fadeInControls() {
        fadeIn(controlsView);
    }

    private void show(View view) {
        AppLog.logInfo("VideoView: show()");
        if (view != null) {
            view.setAlpha(1f);
            view.setVisibility(View.VISIBLE);
        }
    }

    private void hide(View view) {
        AppLog.logInfo("VideoView: hide()");
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Animates alpha from 1 to 0 over 600 ms and then sets the view to GONE, and skips views that
     * are already GONE.
     */
    private void fadeIn(final View view) {
        AppLog.logInfo("VideoView: fadeIn()");
        if (view != null && view.getVisibility() != View.GONE) {
            view.setAlpha(1);
            view.animate()
                    .alpha(0)
                    .setDuration(600)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Clears only the flag, so the next connectSurface hands the surface to the player again;
     * nothing is detached here.
     */
    public void invalidateView() {
        AppLog.logInfo("VideoView: invalidateView()");
        connected = false;
    }

    private void connectSurface() {
        AppLog.logInfo("VideoView: connectSurfaceHolderToPlayer() begin");
        if (!surfaceReady || connected || episode == null || episode.isAudio()) {
            return; // surface must be ready and not already connected
        }

        Player actualPlayer = player.getPlayer();
        // Only a local, seekable player is cast to ExoMediaPlayer and given the surface.
        if (actualPlayer != null && actualPlayer.isSeekable() && !actualPlayer.isRemote()) {
            ExoMediaPlayer exoMediaPlayer = (ExoMediaPlayer) actualPlayer;
            exoMediaPlayer.setVideoSizeListener(this);

            // connected becomes true only if the player accepts the surface, so a failed attempt
            // is retried on the next call.
            boolean success = exoMediaPlayer.setVideoSurface(surfaceView);
            if (success) {
                connected = true;
                AppLog.logInfo("VideoView: connectSurfaceHolderToPlayer set");
            }
        }
    }

    private void calculateViewSize() {
        AppLog.logInfo("VideoView: calculateViewSize()");
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        // On API 17 and up, the real metrics, which include the system bar areas, replace the
        // plain ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        }

        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        // For example, on a 1080×1920 screen a 1280×720 video is landscape: the scale 1080/1280 =
        // 0.84375 gives 1080×608, which fits.
        boolean landscape = videoWidth > videoHeight;
        if (landscape) {
            // scale up to fit full screen, we will have bars on the top and bottom eventually
            float scaleFactor = screenWidth / (float) videoWidth;
            scaleToFit(scaleFactor);
        } else {
            // portrait mode, scale up to fill the height of the screen, we will have bars on the sides eventually
            float scaleFactor = screenHeight / (float) videoHeight;
            scaleToFit(scaleFactor);
        }

        // if it's now larger than the screen, shrink it to fit the max dimension
        if (viewHeight > screenHeight) {
            float scaleFactor = screenHeight / (float) videoHeight;
            scaleToFit(scaleFactor);
        } else if (viewWidth > screenWidth) {
            float scaleFactor = screenWidth / (float) videoWidth;
            scaleToFit(scaleFactor);
        }

        int currentOrientation = context.getResources().getConfiguration().orientation;
        boolean isPortrait = currentOrientation == Configuration.ORIENTATION_PORTRAIT;
        // For example, with a height of 1920 and an anchor of 600, the width becomes 1080/1920×600
        // = 337 and the height 600, and topMargin is not changed. With a height of 608 and an
        // anchor of 800, the margin becomes 96.
        if (isPortrait && anchorHeight > 0) {
            int maxHeight = anchorHeight; // never goes any larger than the height of the anchor view
            if (viewHeight > maxHeight) {
                viewWidth = (int) (viewWidth / (float) viewHeight * maxHeight);
                viewHeight = maxHeight;
            } else {
                topMargin = (int) ((maxHeight - viewHeight) / 2f);
            }
            AppLog.logInfo("VideoView: calculateViewSize maxHeight: " + maxHeight + " parentViewHeight: " + anchorHeight);
        }
        AppLog.logInfo("VideoView: calculateViewSize video view width: " + viewWidth + " height: " + viewHeight + " viewTopMargin: " + topMargin);
    }

    /**
     * Scales both sides by the same factor and rounds each one, which keeps the aspect ratio
     * within a pixel.
     */
    private void scaleToFit(float scaleFactor) {
        viewHeight = Math.round(videoHeight * scaleFactor);
        viewWidth = Math.round(videoWidth * scaleFactor);
    }

    /**
     * Receives taps on the video container. Only one listener is held, and with none set, taps are
     * ignored.
     */
    public interface VideoListener {
        void onVideoClicked();
    }

}
