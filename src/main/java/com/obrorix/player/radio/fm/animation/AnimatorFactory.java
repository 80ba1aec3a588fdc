package com.obrorix.player.radio.fm.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * The small view animations the screens put together: moves, fades, scales and pulses. Each
 * returns an animator that is not started yet.
 */
public class AnimatorFactory {
    /** How far a fading text slides, in dp. */
    private static final float SLIDE_DP = 8f;

    public static ObjectAnimator translateY(View view, float fromY, float toY, TimeInterpolator interpolator, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, fromY, toY);
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        return animator;
    }

    public static ObjectAnimator scaleIn(View view, int duration) {
        return scale(view, 0.8f, 1f, duration);
    }

    public static ObjectAnimator scaleOut(View view, int duration) {
        return scale(view, 1f, 0.8f, duration);
    }

    /** Shows the view and fades it in. */
    public static Animator enter(final View view, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        return animator;
    }

    /** Fades the view out and then hides it. */
    public static Animator exit(final View view, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        return animator;
    }

    public static ObjectAnimator fadeToAlpha(View view, float alpha, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, alpha);
        animator.setDuration(duration);
        return animator;
    }

    public static ObjectAnimator fadeFromAlpha(View view, float alpha, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, alpha, 1f);
        animator.setDuration(duration);
        return animator;
    }

    /** Grows the view past its size and back, across its width. */
    public static Animator pulseX(View view, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.SCALE_X, 0f, 1.2f, 1f);
        animator.setDuration(duration);
        return animator;
    }

    /** Grows the view past its size and back, across its height. */
    public static Animator pulseY(View view, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0f, 1.2f, 1f);
        animator.setDuration(duration);
        return animator;
    }

    /** Shrinks the view to nothing. */
    public static Animator shrink(View view, int duration) {
        return scale(view, 1f, 0f, duration);
    }

    /** Shows the view and fades it in while it slides into place, from below when up is true. */
    public static Animator fadeIn(final View view, int duration, boolean up) {
        float slide = slideDistance(view);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, up ? slide : -slide, 0f));
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        return set;
    }

    /** Fades the view out while it slides away, upwards when up is true, then hides it. */
    public static Animator fadeOut(final View view, int duration, boolean up) {
        float slide = slideDistance(view);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, up ? -slide : slide));
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
                view.setAlpha(1f);
                view.setTranslationY(0f);
            }
        });
        return set;
    }

    private static ObjectAnimator scale(View view, float from, float to, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, from, to),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, from, to));
        animator.setDuration(duration);
        return animator;
    }

    private static float slideDistance(View view) {
        return SLIDE_DP * view.getResources().getDisplayMetrics().density;
    }
}
