/*
 * Drives a play/pause button whose root view's tag stores the state it shows. A tap flips that tag
 * and the icon at once, then a posted PlayButtonToggleRunnable calls back after a short delay, and
 * togglePlayback starts or pauses the PlaybackController only if the tag and the player disagree.
 * setPlaying lets outside code match the icon to the player without touching playback. Icons come
 * in two sizes chosen by largeIcon, with animated transitions on Lollipop and later unless the
 * button is marked as not in the foreground.
 */
package com.obrorix.player.radio.fm.ui.player;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.ui.component.DownloadInfo;
import com.obrorix.player.radio.fm.ui.component.ProgressCircleView;
import com.obrorix.player.radio.fm.util.logging.Analytics;

public class PlayButtonController implements View.OnClickListener {
    private PlaybackController player;
    private View rootView;
    private Context appContext;
    private String sourceName;
    /**
     * Set by setInForeground; while true, icon changes swap drawables without animating.
     */
    private boolean suppressAnimation;

    /**
     * One instance is reused for every tap so that removeCallbacks can find and drop a pending
     * one.
     */
    private Runnable toggleTask;
    private ProgressCircleView progressView;
    private ImageView playPauseImage;
    private boolean largeIcon;

    public PlayButtonController(PlaybackController player, View rootView, String sourceName, boolean largeIcon) {
        this.sourceName = sourceName;
        appContext = rootView.getContext().getApplicationContext();
        this.player = player;
        this.rootView = rootView;
        this.largeIcon = largeIcon;
        this.rootView.setVisibility(View.VISIBLE);

        playPauseImage = (ImageView) rootView.findViewById(R.id.play_pause_image);
        progressView = (ProgressCircleView) rootView.findViewById(R.id.circle_progress);

        // The tag starts null, so this first call always sets the tag and the icon to the player's
        // current state, without animation.
        updateIcon(player.isPlaying(), false);

        this.rootView.setOnClickListener(this);

        toggleTask = PlayButtonToggleRunnable.create(this);
    }

    void onDeferredClick() {
        togglePlayback();
    }

    public View getView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Icon and tag change before playback does; the tag is what togglePlayback later reads as
        // the wanted state.
        updateIcon(!isPlaying(), true);

        // Use a 300ms timer because this view will animate
        rootView.removeCallbacks(toggleTask);
        // Dropping the pending task first makes taps within the delay collapse into one toggle:
        // two quick taps flip the tag there and back, and the single later run of togglePlayback
        // finds tag and player agreeing and does nothing. Below Lollipop no animation plays, so
        // the delay is 0.
        rootView.postDelayed(toggleTask, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 300 : 0);
    }

    public void setProgressUpdate(DownloadInfo progressUpdate) {
        if (progressView != null) {
            progressView.setProgressUpdate(progressUpdate);
            // The drawing cache is turned off so that invalidate redraws the new progress rather
            // than a cached image.
            progressView.setDrawingCacheEnabled(false);
            progressView.invalidate();
        }
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        rootView.setOnLongClickListener(longClickListener);
    }

    public void setPlaying(boolean isPlaying, boolean animate) {
        updateIcon(isPlaying, animate);
    }

    public void setInForeground(boolean inForeground) {
        this.suppressAnimation = !inForeground;
    }

    /**
     * Compares the wanted state from the tag with player.isPlaying(): tag true with the player
     * stopped plays, tag false with the player playing pauses, and agreement does nothing, so
     * repeated calls are harmless.
     */
    public void togglePlayback() {
        boolean playerState = player.isPlaying();

        if (isPlaying()) {
            if (!playerState) {
                Analytics.log("Playback", "User tapped play in %s.", sourceName);
                player.play();
            }
        } else {
            if (playerState) {
                Analytics.log("Playback", "User tapped paused in %s.", sourceName);
                player.pause();
            }
        }
    }

    private boolean isPlaying() {
        Object tag = rootView.getTag();
        // A missing tag counts as not playing.
        return tag != null && (boolean) tag;
    }

    private void updateIcon(boolean isPlaying, boolean animate) {
        boolean wasPlaying = isPlaying();
        // Does nothing when the shown state already matches, so repeated setPlaying calls with the
        // same value do not restart an animation.
        if (rootView.getTag() == null || wasPlaying != isPlaying) {
            rootView.setTag(isPlaying);
            rootView.setContentDescription(isPlaying ? "Pause episode" : "Play episode");

            final int playIcon = largeIcon ? R.drawable.play_button_88dp : R.drawable.play_button_64dp;
            final int pauseIcon = largeIcon ? R.drawable.pause_button_88dp : R.drawable.pause_button_64dp;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // Stop an animation still running from an earlier change before its drawable is
                // replaced.
                if (playPauseImage.getDrawable() != null && playPauseImage.getDrawable() != null && playPauseImage.getDrawable() instanceof AnimatedVectorDrawable) {
                    AnimatedVectorDrawable avd = (AnimatedVectorDrawable) playPauseImage.getDrawable();
                    if (avd.isRunning()) {
                        avd.stop();
                    }
                }

                // A fresh animated drawable is loaded for each change, running from the old icon
                // to the new one: play-to-pause when starting, pause-to-play when stopping.
                if (animate && !suppressAnimation) {
                    int resId;
                    if (isPlaying) {
                        resId = largeIcon ? R.drawable.play_to_pause_button_88dp : R.drawable.play_to_pause_button_64dp;
                    } else {
                        resId = largeIcon ? R.drawable.pause_to_play_button_88dp : R.drawable.pause_to_play_button_64dp;
                    }

                    AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) appContext.getDrawable(resId);
                    Drawable wrappedDrawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(drawable);
                    playPauseImage.setImageDrawable(wrappedDrawable);

                    if (drawable.isRunning()) {
                        drawable.stop();
                    }

                    drawable.start();
                } else {
                    if (isPlaying) {
                        playPauseImage.setImageDrawable(appContext.getDrawable(pauseIcon));
                    } else {
                        playPauseImage.setImageDrawable(appContext.getDrawable(playIcon));
                    }
                }
            } else {
                // Before Lollipop only the static icons are set, by resource id.
                if (isPlaying) {
                    playPauseImage.setImageResource(pauseIcon);
                } else {
                    playPauseImage.setImageResource(playIcon);
                }
            }
        }
    }

    public void setColor(int color) {
        // MULTIPLY tints the icon by multiplying each of its pixels with the given colour.
        playPauseImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public void setProgressColors(int progressColor, int trackColor) {
        if (progressView != null) {
            progressView.setProgressColor(progressColor);
            progressView.setTrackColor(trackColor);
        }
    }
}
