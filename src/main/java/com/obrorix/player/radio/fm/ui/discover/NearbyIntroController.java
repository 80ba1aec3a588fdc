/*
 * Drives the animated "discover nearby" intro panel inside a FrameLayout, moving between intro,
 * searching and results states. The constructor inflates the layout and listens for size changes
 * of the parent. Each size change re-inflates the views and waits for the next global layout. It
 * then rebuilds the animator sets from fresh on-screen measurements and snaps or replays them to
 * match the current state. setState plays the intro set when moving forward into searching, and
 * the exit set when going from searching back to intro. onClick routes button taps through
 * setState before telling the SearchListener.
 */
package com.obrorix.player.radio.fm.ui.discover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import au.com.cytera.license.UiUtils;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.animation.AnimatorFactory;

public class NearbyIntroController implements View.OnClickListener, View.OnLayoutChangeListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The states are ordered so that setState can treat a higher number as moving forward, and
     * only forward moves start the intro animation.
     */
    private static final int STATE_INTRO = 0;
    private static final int STATE_SEARCHING = 1;
    private static final int STATE_RESULTS = 2;

    private FrameLayout parent;
    private Context context;
    private View container;
    private View introForm;
    private View searchingPanel;
    private ImageView phoneImage;
    private ImageView antennaImage;
    private DiscoverNearbySearchingView searchingView;
    private Button searchButton;
    private Button cancelButton;

    /**
     * Both sets are rebuilt on every buildAnimations call. In a tall layout the intro set ends in
     * the endless searching loop, so it keeps running until that loop is ended.
     */
    private AnimatorSet introAnimator;
    private AnimatorSet exitAnimator;

    /**
     * These are pixel values computed in buildAnimations from the container height. startOffset is
     * where the antenna rests, and travelDistance is how far the phone and form move, negative
     * when they move up.
     */
    private int startOffset;
    private int travelDistance;

    private int phoneHeight;
    private int spacing;
    private int totalHeight;
    private int margin;

    private int state = STATE_INTRO;
    private boolean tallLayout;
    /**
     * This flag makes the first setState call build the animators itself, since onGlobalLayout
     * only builds them after a relayout.
     */
    private boolean firstLayout = true;

    private SearchListener listener;
    private ObjectAnimator searchingAnimator;

    public static interface SearchListener {
        void onSearchClicked();
        void onCancelClicked();
    }

    public NearbyIntroController(FrameLayout view) {
        this.parent = view;
        context = view.getContext();
        inflateIntro();
        // Only size changes of the parent trigger a rebuild; see onLayoutChange.
        view.addOnLayoutChangeListener(this);
    }

    private void inflateIntro() {
        // Any old copy of the intro layout is dropped first, so repeated relayouts never stack
        // views.
        parent.removeAllViews();
        container = LayoutInflater.from(context).inflate(R.layout.discover_nearby_intro, parent, false);
        parent.addView(container, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        phoneImage = (ImageView) container.findViewById(R.id.nearby_phone);
        antennaImage = (ImageView) container.findViewById(R.id.nearby_antenna);
        searchingView = (DiscoverNearbySearchingView) container.findViewById(R.id.nearby_searching);
        introForm = container.findViewById(R.id.nearby_intro_form);
        searchingPanel = container.findViewById(R.id.nearby_intro_searching);
        searchButton = (Button) container.findViewById(R.id.nearby_button_search);
        searchButton.setOnClickListener(this);
        cancelButton = (Button) container.findViewById(R.id.cancel_search);
        cancelButton.setOnClickListener(this);
        float density = UiUtils.getDensity(context);
        // Tall means the parent is taller than 330 dp. With density 2, a 700 px parent passes the
        // 660 px limit and shows the phone image. If the parent is not measured yet its height is
        // 0, so the short layout is chosen.
        tallLayout = parent.getHeight() > 330 * density;
        phoneImage.setVisibility(tallLayout ? View.VISIBLE : View.GONE);
        FrameLayout.LayoutParams searchPanelParams = (FrameLayout.LayoutParams) searchingPanel.getLayoutParams();
        // In the tall layout the searching panel sits 150 dp down to leave room for the phone
        // above it; in the short layout it stays at the top.
        searchPanelParams.topMargin = (int) ((tallLayout ? 150 : 0) * density);
        container.requestLayout();
        container.invalidate();
    }

    private void buildAnimations() {
        float density = UiUtils.getDensity(context);
        phoneHeight = (int) (118 * density);
        spacing = (int) (42 * density);
        margin = (int) (13 * density);
        // The phone plus the gap above it are treated as one block of totalHeight, and that block
        // is centred in the container.
        totalHeight = phoneHeight + spacing;

        int[] phoneLocation = new int[2];
        phoneImage.getLocationOnScreen(phoneLocation);
        int[] containerLocation = new int[2];
        container.getLocationOnScreen(containerLocation);

        final int containerHeight = container.getHeight();
        // Both positions are on-screen, so subtracting them gives the phone's top relative to the
        // container, wherever the container sits on screen.
        final int phoneTop = phoneLocation[1] - containerLocation[1];
        // Example at density 1 with a 500 px container: totalHeight is 118 + 42 = 160, so
        // startOffset = 250 - 80 + 42 = 212. With the phone top at 300, travelDistance = 212 - 300
        // = -88, which moves the phone and form up by 88 px.
        startOffset = containerHeight / 2 - totalHeight / 2 + spacing;
        travelDistance = startOffset - phoneTop;

        OvershootInterpolator interpolator = new OvershootInterpolator(1.5f);
        AccelerateDecelerateInterpolator adInterpolator = new AccelerateDecelerateInterpolator();

        ObjectAnimator phoneUp = AnimatorFactory.translateY(phoneImage, 0, travelDistance, interpolator, 600);
        ObjectAnimator phoneDown = AnimatorFactory.translateY(phoneImage, travelDistance, 0, interpolator, 600);

        ObjectAnimator introUp = AnimatorFactory.translateY(introForm, 0, travelDistance, interpolator, 300);
        ObjectAnimator introDown = AnimatorFactory.translateY(introForm, travelDistance, 0, interpolator, 300);
        ObjectAnimator introScaleIn = AnimatorFactory.scaleIn(introForm, 150);
        ObjectAnimator introScaleOut = AnimatorFactory.scaleOut(introForm, 150);

        AnimatorSet introUpSet = new AnimatorSet();
        AnimatorSet exitDownSet = new AnimatorSet();

        // The short layout hides the phone, so only the form moves.
        if (tallLayout) {
            introUpSet.playTogether(phoneUp, introUp, introScaleIn);
            exitDownSet.playTogether(phoneDown, introDown, introScaleOut);
        } else {
            introUpSet.playTogether(introUp, introScaleIn);
            exitDownSet.playTogether(introDown, introScaleOut);
        }

        // The antenna rises by one spacing from startOffset. It is made visible only when this
        // step starts, so it stays hidden during the first step.
        ObjectAnimator antennaUp = AnimatorFactory.translateY(antennaImage, startOffset, startOffset - spacing, adInterpolator, 600);
        antennaUp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                antennaImage.setVisibility(View.VISIBLE);
            }
        });

        ObjectAnimator antennaDown = AnimatorFactory.translateY(antennaImage, startOffset - spacing, startOffset, adInterpolator, 600);
        antennaDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding the antenna at the end of the drop returns it to its hidden rest state.
                antennaImage.setVisibility(View.GONE);
            }
        });

        // This uses integer maths: with density 1 it is -(160 / 2) + 13 / 2 = -80 + 6 = -74 px.
        searchingView.setTranslationY(-(totalHeight / 2) + margin / 2);
        searchingAnimator = ObjectAnimator.ofFloat(searchingView, DiscoverNearbySearchingView.PROGRESS, 0, 1);
        searchingAnimator.setInterpolator(new AccelerateInterpolator());
        searchingAnimator.setDuration(2000);
        // The loop repeats forever. setState lowers the repeat count to stop it, and restores
        // INFINITE before searching again.
        searchingAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        Animator searchPanelIn = AnimatorFactory.enter(searchingPanel, 500);
        Animator searchPanelOut = AnimatorFactory.exit(searchingPanel, 500);

        // The old sets are cancelled before being replaced, so stale animators no longer drive the
        // views.
        if (introAnimator != null) {
            introAnimator.cancel();
        }
        if (exitAnimator != null) {
            exitAnimator.cancel();
        }

        introAnimator = new AnimatorSet();
        exitAnimator = new AnimatorSet();

        if (tallLayout) {
            // The searching loop is last and endless, so in the tall layout introAnimator does not
            // finish on its own. The short layout skips the antenna and the loop entirely.
            introAnimator.playSequentially(introUpSet, antennaUp, searchPanelIn, searchingAnimator);
            exitAnimator.playSequentially(searchPanelOut, antennaDown, exitDownSet);
        } else {
            introAnimator.playSequentially(introUpSet, searchPanelIn);
            exitAnimator.playSequentially(searchPanelOut, exitDownSet);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // This reacts only when the bottom or right edge changes, which covers height and width
        // changes.
        if (bottom != oldBottom || right != oldRight) {
            relayout();
        }
    }

    private void relayout() {
        if (introAnimator != null) {
            introAnimator.cancel();
        }
        if (exitAnimator != null) {
            exitAnimator.cancel();
        }
        inflateIntro();
        // Removing the listener before adding it keeps a single registration when several
        // relayouts arrive before the next layout pass.
        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        container.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself, so the animators are rebuilt once per relayout.
        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        buildAnimations();
        if (state == STATE_SEARCHING) {
            introAnimator.start();
        } else if (state == STATE_INTRO) {
            // Starting and at once ending the exit set jumps every view to its resting intro
            // position without visible motion. In the results state nothing is started.
            exitAnimator.start();
            exitAnimator.end();
        }
    }


    public void resetToIntro() {
        // The state is set before relayout, so the next onGlobalLayout snaps the views to the
        // intro position.
        state = STATE_INTRO;
        relayout();
    }

    public void setState(int newState) {
        // This assumes the views are laid out by the first call, since buildAnimations measures
        // the current layout.
        if (firstLayout) {
            firstLayout = false;
            buildAnimations();
        }
        // Going from intro straight to results only ends the searching loop. Going from results
        // back to a lower state plays nothing.
        if (newState > state) {
            if (newState == STATE_SEARCHING) {
                searchingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                introAnimator.start();
            } else if (newState == STATE_RESULTS) {
                // Ending the loop completes the intro set, leaving the views at their searching
                // positions.
                searchingAnimator.end();
            }
        } else if (state == STATE_SEARCHING && newState == STATE_INTRO) {
            // Setting the repeat count to 0 keeps the loop from repeating while the exit set
            // plays.
            searchingAnimator.setRepeatCount(0);
            exitAnimator.start();
        }
        state = newState;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nearby_button_search) {
            // The state changes before the listener is told, so isIntro already reports the new
            // state inside the callback.
            setState(STATE_SEARCHING);
            if (listener != null) {
                listener.onSearchClicked();
            }
        } else if (v.getId() == R.id.cancel_search) {
            setState(STATE_INTRO);
            if (listener != null) {
                listener.onCancelClicked();
            }
        }
    }

    public boolean isIntro() {
        return state == STATE_INTRO;
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }
}
