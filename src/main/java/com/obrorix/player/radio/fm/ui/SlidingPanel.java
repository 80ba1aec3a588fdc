/*
 * Shows a card that slides up from the bottom of the window and can be dragged, flung or tapped
 * away; a subclass supplies the actual views through the abstract getters. The card's translationY
 * is its position: collapsedY is the top limit, openOffset is where an opened card rests, and
 * windowHeight is fully off screen. Once its views exist, a subclass calls initDimensions() and
 * setupListeners(). animateVisibility() then sets the opening or closing flag and moves the card,
 * and onSettled() reads those flags to finish with onOpened() or onClosed().
 */
package com.obrorix.player.radio.fm.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import au.com.cytera.license.UiUtils;
import au.com.cytera.util2.Callback;

public abstract class SlidingPanel extends FrameLayout {
    private OverScroller scroller;
    private GestureDetector gestureDetector;
    private boolean scrolling;
    private boolean headerTouched;
    /**
     * Smallest translationY the card may take; setCardY clamps to it, and the card counts as fully
     * expanded only when it sits exactly here.
     */
    private int collapsedY;
    private boolean closing;
    private boolean opening;
    /**
     * Stays true after a fling until the next touch-down clears it, so onScroll leaves the card
     * alone while a fling is running.
     */
    private boolean flinging;
    private int statusBarHeight;
    private int windowHeight;
    private float density;
    private int openOffset;
    private Callback onCompleteListener;
    private boolean dismissOnTap = true;

    public SlidingPanel(Context context) {
        this(context, null);
    }

    public SlidingPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The completion callback runs as soon as the hide starts, not when the card has left the
     * screen. It runs even if the panel was already hidden.
     */
    public void dismiss() {
        animateVisibility(false);
        if (onCompleteListener != null) {
            onCompleteListener.call();
        }
    }

    public boolean isPanelVisible() {
        return getVisibility() == View.VISIBLE;
    }

    protected void setOnComplete(Callback callback) {
        onCompleteListener = callback;
    }

    /**
     * Example: at density 2 in a 1280 px window, openOffset starts at 300, which leaves 980 px. A
     * 200 px header needs 360 px, so 300 stays; in a 500 px window only 200 px remain, so
     * openOffset drops to 80.
     */
    protected void initDimensions() {
        density = UiUtils.getDensity(getContext());
        openOffset = (int) (150 * density);
        windowHeight = UiUtils.getScreenHeight(getContext());
        statusBarHeight = UiUtils.getStatusBarHeight(getContext());

        int availableSpace = windowHeight - openOffset;
        float headerSpace = getHeaderHeight() + 80 * density;
        if ((availableSpace < headerSpace)) {
            openOffset = (int) (40 * density);
        }

        // Below API 19 the card stops under the status bar; from API 19 on it may reach the very
        // top.
        collapsedY = (Build.VERSION.SDK_INT < 19) ? statusBarHeight : 0;
    }

    protected float getDensity() {
        return density;
    }

    protected int getWindowHeight() {
        return windowHeight;
    }

    /**
     * Creates the scroller and the gesture detector, so fling() needs this to have run, and so
     * does any open or close that has to fling the card.
     */
    protected void setupListeners() {
        getDismissView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnTap) {
                    animateVisibility(false);
                }
            }
        });

        scroller = new OverScroller(getContext());

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                // immediately stop any active flings
                scroller.forceFinished(true);
                flinging = false;
                scrolling = false;
                postInvalidateOnAnimation();

                // Example: with the card at 300 and a 56 px fake top bar, touches above y 356
                // dismiss the panel; a 120 px header then marks touches above y 476 as header
                // touches.
                int thresholdY = (int) getCardPanel().getTranslationY() + getFakeTopBar().getLayoutParams().height;

                // a touch above the card dismisses the panel
                if (motionEvent.getY() < thresholdY) {
                    animateVisibility(false);
                    return true;
                }

                thresholdY += getHeader().getHeight();

                // remember whether the touch started on the header
                headerTouched = (motionEvent.getY() < thresholdY);
                return true;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
                // returning true hands the scroll on to the scrolling view; the card stays put while flinging
                if (flinging) {
                    return true;
                }

                // v2 is the distance moved since the last event, positive when the finger goes up,
                // so oldY - v2 makes the card follow the finger. Returning false keeps the event
                // away from the scrolling view.
                scrolling = true;

                int oldY = (int) getCardPanel().getTranslationY();

                if (oldY == collapsedY && headerTouched) {
                    setCardY((int) (oldY - v2));
                    return false;
                }

                // With the card expanded and the touch below the header, content that is already
                // scrolled keeps the gesture. At scroll top, only a downward drag (negative v2)
                // pulls the card down, and upward drags go to the content.
                if (oldY == collapsedY && !headerTouched) {
                    if (getScrollingView().getScrollY() != 0) {
                        return true;
                    }
                    if (v2 < 0) {
                        setCardY((int) (oldY - v2));
                        return false;
                    }
                } else {
                    setCardY((int) (oldY - v2));
                    return false;
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
                // An expanded card touched below the header lets the content take the fling.
                // Otherwise the card flings with the vertical velocity, bounded at 0 by the
                // scroller and at collapsedY by setCardY.
                int oldY = (int) getCardPanel().getTranslationY();
                // pass this on to scroll view if appropriate
                if (oldY == collapsedY && !headerTouched) {
                    return true;
                } else {
                    fling(v2, 0);
                }
                return false;
            }
        });

        getOverlayTouchView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean consumed = gestureDetector.onTouchEvent(motionEvent);

                if (headerTouched) {
                    if (scrolling) {
                        // While dragging, the header is sent a cancel so it drops any pressed
                        // state instead of treating the drag as a click.
                        int originalAction = motionEvent.getAction();
                        motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                        getHeader().dispatchTouchEvent(motionEvent);
                        motionEvent.setAction(originalAction);
                    } else {
                        // we stop tracking the dragging at the boundary of the card position, so its y offset needs to be cancelled for header clicks
                        motionEvent.offsetLocation(0, getCardPanel().getTranslationY() * -1);
                        getHeader().dispatchTouchEvent(motionEvent);
                    }
                }
                if (consumed) {
                    // Offsets build up on the same event: a header tap that was already shifted by
                    // the card position is shifted again by the header height. A body touch is
                    // moved by header height plus card position plus status bar height.
                    float yOffset = headerTouched ? getHeaderHeight() : getHeaderHeight() + getCardPanel().getTranslationY() + statusBarHeight;
                    motionEvent.offsetLocation(0, yOffset * -1);
                    // shift the event into the scrolling view's coordinates
                    getScrollingView().dispatchTouchEvent(motionEvent);
                }
                if ((motionEvent.getAction() == MotionEvent.ACTION_UP)) {
                    // Example: with a 1280 px window, a 200 px header and a 56 px top bar, y
                    // reaches zero once the card is at 1024, meaning the header has been dragged
                    // off the bottom, so the panel closes.
                    float y = (windowHeight - getCardPanel().getTranslationY() - getHeaderHeight() - getFakeTopBar().getLayoutParams().height);
                    if (y <= 0) {
                        animateVisibility(false);
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        initDimensions();
    }

    private void fling(float velocity, int minY) {
        flinging = true;
        // The scroller runs from the current translationY, bounded by minY and twice the window
        // height; SettleRunnable then steps the card forward one frame per post.
        scroller.fling(0, (int) getCardPanel().getTranslationY(), 0, (int) velocity, 0, 0, minY, windowHeight * 2);
        getCardPanel().post(new SettleRunnable());
    }

    private class SettleRunnable implements Runnable {
        @Override
        public void run() {
            if (scroller.isFinished()) {
                onSettled();
                return;
            }

            boolean calcNextFrame = scroller.computeScrollOffset();
            int newY = scroller.getCurrY();

            // Once the scroller passes windowHeight, the card counts as gone: the fling is stopped
            // and closing is set, so onSettled hides the panel even after a user fling.
            if (newY > windowHeight) {
                scroller.forceFinished(true);
                closing = true;
                onSettled();
                return;
            } else {
                setCardY(newY);
            }

            if (calcNextFrame) {
                getCardPanel().post(this);
            }
        }
    }

    private void setCardY(int y) {
        y = Math.max(collapsedY, y);
        getCardPanel().setTranslationY(y);
        if (getFloatingButton() != null) {
            getFloatingButton().setTranslationY(y + getFloatingButtonOffsetFromTop());
        }

        // The dismiss view fades with distance: y 640 in a 1280 px window gives alpha 0.5, and y
        // equal to windowHeight gives 0.
        float alpha = 1f - (float) y / windowHeight;
        getDismissView().setAlpha(alpha);

        if (y == collapsedY) {
            getFakeTopBar().setAlpha(1f);
        } else {
            getFakeTopBar().setAlpha(0f);
        }
    }

    protected void animateVisibility(boolean shown) {
        int visibility = shown ? View.VISIBLE : View.GONE;
        if (getVisibility() == visibility) {
            return;
        }

        if (shown) {
            setCardY(windowHeight);
            setVisibility(View.VISIBLE);

            closing = false;
            opening = true;

            // ViewPropertyAnimator.setUpdateListener needs KitKat, so fling the card in before that
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                // Flings upward with minY set to openOffset, so the card comes to rest at the open
                // position.
                fling(-8000, openOffset);
                return;
            }

            // translationYBy(0) gives the animator nothing to move by itself; the update listener
            // places the card. With windowHeight 1280, openOffset 300 and fraction 0.5, y is 640 +
            // 150 = 790, and it reaches 300 at fraction 1, with the overshoot briefly passing
            // that.
            getCardPanel().animate()
                    .translationYBy(0)
                    .setDuration(300)
                    .setInterpolator(new OvershootInterpolator(0.5f))
                    .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            setCardY((int) (windowHeight - windowHeight * animation.getAnimatedFraction() + openOffset * animation.getAnimatedFraction()));
                        }
                    }).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    onSettled();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            closing = true;
            opening = false;
            // A card still on screen flings down with minY set to windowHeight; one already at or
            // past the bottom settles at once.
            if (windowHeight > (int) getCardPanel().getTranslationY()) {
                fling(8000, windowHeight);
            } else {
                onSettled();
            }
        }
    }

    private void onSettled() {
        // Each branch clears the flag it acts on. With neither flag set, a user fling that left
        // the header below the window still closes the panel, by the same test used on ACTION_UP.
        if (closing) {
            onClosed();
            setVisibility(View.GONE);
            closing = false;
        } else if (opening) {
            opening = false;
            onOpened();
        } else {
            float y = (windowHeight - getCardPanel().getTranslationY() - getHeaderHeight() - getFakeTopBar().getLayoutParams().height);
            if (y <= 0) {
                animateVisibility(false);
            }
        }
    }

    protected abstract View getCardPanel();

    protected abstract View getDismissView();

    protected abstract View getFakeTopBar();

    /**
     * May return null; setCardY then skips moving the button.
     */
    protected abstract View getFloatingButton();

    protected abstract float getFloatingButtonOffsetFromTop();

    protected abstract View getHeader();

    protected abstract int getHeaderHeight();

    protected abstract View getOverlayTouchView();

    protected abstract View getScrollingView();

    protected abstract void onOpened();

    protected abstract void onClosed();
}
