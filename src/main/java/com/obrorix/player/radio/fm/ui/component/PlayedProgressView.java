/*
 * Composite view showing an episode's played state: a progress circle, a tick and one of three
 * status texts (played, unplayed or time remaining). updateStatus maps the Episode onto those
 * children and is skipped while either animation runs, so it cannot overwrite animated values.
 * animateIn plays the mark-as-played transition and animateOut the reverse to unplayed. Both call
 * the callback and refresh the status when they end, and also before they start when not silent.
 * Click listeners set on this view go to the inner container.
 */
package com.obrorix.player.radio.fm.ui.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.animation.AnimatorFactory;
import au.com.cytera.license.UiUtils;
import au.com.cytera.util2.Callback;
import au.com.cytera.util2.FormatUtils;

public class PlayedProgressView extends FrameLayout {
    private View container;

    private ImageView tickView;
    private PlayedProgressCircleView progressCircle;
    private TextView inProgressText;
    private TextView unplayedText;
    private TextView playedText;

    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    public PlayedProgressView(Context context) {
        this(context, null);
    }

    public PlayedProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setup(context);
    }

    private void setup(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_played_progress, this);

        container = findViewById(R.id.played_progress);
        tickView = (ImageView)findViewById(R.id.played_tick);
        progressCircle = (PlayedProgressCircleView)findViewById(R.id.progress_circle);
        inProgressText = (TextView)findViewById(R.id.play_status_in_progress);
        unplayedText = (TextView)findViewById(R.id.play_status_unplayed);
        playedText = (TextView)findViewById(R.id.play_status_played);
    }

    /**
     * The circle is fed duration and played-up-to millis, so 45 of 60 minutes played leaves 90
     * degrees. The texts and alpha follow the first match among completed, not played and in
     * progress; if none match, the earlier visibility stays.
     */
    public void updateStatus(Episode episode) {
        if ((hideAnimator != null && hideAnimator.isRunning()) || (showAnimator != null && showAnimator.isRunning())) {
            return; // Don't change the state because an animation affects it
        }

        progressCircle.setPlayingStatus(episode.getPlayingStatus());

        // update the progress circle
        DownloadInfo progressUpdate = new DownloadInfo();
        progressUpdate.setTotalSize(episode.getDurationMillis());
        progressUpdate.setDownloadedSize(episode.getPlayedUpToMillis());
        progressCircle.setProgressUpdate(progressUpdate);
        progressCircle.invalidate();

        // update the progress text
        if (episode.isCompleted()) {
            unplayedText.setVisibility(View.GONE);
            inProgressText.setVisibility(View.GONE);
            playedText.setVisibility(View.VISIBLE);
            tickView.setVisibility(View.VISIBLE);
            progressCircle.setAlpha(0.5f);
        } else if (episode.isNotPlayed()) {
            playedText.setVisibility(View.GONE);
            inProgressText.setVisibility(View.GONE);
            tickView.setVisibility(View.GONE);
            unplayedText.setVisibility(View.VISIBLE);
            progressCircle.setAlpha(1.0f);
        } else if (episode.isInProgress()) {
            playedText.setVisibility(View.GONE);
            unplayedText.setVisibility(View.GONE);
            tickView.setVisibility(View.GONE);
            progressCircle.setAlpha(1.0f);

            inProgressText.setVisibility(View.VISIBLE);
            inProgressText.setText(FormatUtils.formatDurationWords(episode.getRemainingTime(), true).toLowerCase() + " remaining");
        }

        // hack to increase the size of this view when it's showing the played or unplayed line of text
        container.getLayoutParams().width = (episode.isCompleted() || episode.isNotPlayed()) ? (int)(UiUtils.getDensity(getContext()) * 130) : LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // container is null until setup has inflated the layout, so listeners set before then are
        // dropped.
        if (container != null) {
            container.setOnClickListener(l);
        }
    }

    /**
     * The sweep time scales with the degrees still unplayed: 270 degrees gives 400 × 0.75 = 300
     * ms, and an episode not in progress uses the full 360 degrees and 400 ms. The tick pulses
     * start halfway through that time, and the circle then fades to half alpha over 100 ms.
     */
    public void animateIn(final Episode episode, boolean silent, final Callback callback) {
        final float TOTAL_ANIM_DURATION = 400;
        if (showAnimator != null && showAnimator.isRunning()) {
            return;
        }

        // When not silent, the callback runs here and again when the animation ends, so it is
        // called twice.
        if (!silent) {
            callback.call();

            updateStatus(episode);
        }

        boolean isInProgress = episode.isInProgress();
        final float currentDegrees = isInProgress ? this.progressCircle.getPlaybackDegrees() : 360;

        // calculate the duration based on the number of degrees to animate
        float durationPercent = currentDegrees / 360f;
        long duration = (long) (TOTAL_ANIM_DURATION * durationPercent);

        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(this.progressCircle, PlayedProgressCircleView.PROGRESS, currentDegrees, 0);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Clamps a negative duration from negative degrees to 0.
        progressAnimator.setDuration(duration < 0 ? 0 : duration);
        progressAnimator.setRepeatCount(0);

        ObjectAnimator greyProgress = AnimatorFactory.fadeToAlpha(this.progressCircle, 0.5f, 100);
        AnimatorSet progressSet = new AnimatorSet();
        progressSet.playSequentially(progressAnimator, greyProgress);

        // the tick
        this.tickView.setVisibility(View.VISIBLE);
        Animator pulseXAnimator = AnimatorFactory.pulseX(this.tickView, (int) duration);
        pulseXAnimator.setStartDelay((long) (duration / 2f));
        Animator pulseYAnimator = AnimatorFactory.pulseY(this.tickView, (int) duration);
        pulseYAnimator.setStartDelay((long) (duration / 2f));

        // the text
        View fadeInStatusView = unplayedText.getVisibility() == VISIBLE ? unplayedText : inProgressText;
        Animator fadeStatus = AnimatorFactory.fadeOut(fadeInStatusView, 150, true);
        Animator fadeIn = AnimatorFactory.fadeIn(this.playedText, 150, true);
        AnimatorSet fadeTextSet = new AnimatorSet();
        fadeTextSet.playSequentially(fadeStatus, fadeIn);

        // bring it all together
        showAnimator = new AnimatorSet();
        showAnimator.playTogether(progressSet, pulseXAnimator, pulseYAnimator, fadeTextSet);

        // When the animation ends, the callback runs and the view is refreshed from the episode,
        // replacing the animated values.
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callback.call();
                updateStatus(episode);
            }
        });
        showAnimator.start();
    }

    /**
     * Runs in reverse of animateIn with fixed timing. The circle first fades from half alpha over
     * 100 ms, then sweeps from 0 to 360 degrees over 400 ms. Meanwhile the tick shrinks over 400
     * ms, and the played text fades out before the unplayed text fades in.
     */
    public void animateOut(final Episode episode, boolean silent, final Callback callback) {
        final float TOTAL_ANIM_DURATION = 400;
        if (hideAnimator != null && hideAnimator.isRunning()) {
            return;
        }

        if (!silent) {
            callback.call();

            updateStatus(episode);
        }

        // animate the view out
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(this.progressCircle, PlayedProgressCircleView.PROGRESS, 0, 360);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The duration is fixed because the sweep always covers the whole circle, unlike
        // animateIn.
        progressAnimator.setDuration((long) TOTAL_ANIM_DURATION);
        progressAnimator.setRepeatCount(0);

        ObjectAnimator greyProgress = AnimatorFactory.fadeFromAlpha(this.progressCircle, 0.5f, 100);
        AnimatorSet progressSet = new AnimatorSet();
        progressSet.playSequentially(greyProgress, progressAnimator);

        // Hide the tick
        Animator hideTickAnimator = AnimatorFactory.shrink(this.tickView, (int) TOTAL_ANIM_DURATION);

        // the text
        Animator fadeIn = AnimatorFactory.fadeOut(this.playedText, 150, false);
        Animator fadeInUnplayed = AnimatorFactory.fadeIn(this.unplayedText, 150, false);
        AnimatorSet fadeTextSet = new AnimatorSet();
        fadeTextSet.playSequentially(fadeIn, fadeInUnplayed);

        // bring it all together
        hideAnimator = new AnimatorSet();
        hideAnimator.playTogether(progressSet, fadeTextSet, hideTickAnimator);

        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callback.call();
                updateStatus(episode);
            }
        });
        hideAnimator.start();
    }
}
