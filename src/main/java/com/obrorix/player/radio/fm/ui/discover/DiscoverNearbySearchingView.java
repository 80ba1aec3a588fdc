/*
 * Draws a single ring centred in the view that grows and fades as a progress value goes from 0 to
 * 1. An animator drives PROGRESS, setProgress stores the value and requests a redraw, and onDraw
 * turns it into the ring's radius and alpha.
 */
package com.obrorix.player.radio.fm.ui.discover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

/**
 * The rings that spread out from the phone while Nearby searches. PROGRESS runs from 0 (a dot in
 * the centre) to 1 (a ring at the edge, faded out); the intro loops it.
 */
public class DiscoverNearbySearchingView extends View {
    /**
     * Typed Property so an ObjectAnimator can set progress directly through setProgress instead of
     * by reflection.
     */
    public static final Property<DiscoverNearbySearchingView, Float> PROGRESS = new Property<DiscoverNearbySearchingView, Float>(Float.class, "progress") {
        @Override
        public Float get(DiscoverNearbySearchingView view) {
            return view.progress;
        }

        @Override
        public void set(DiscoverNearbySearchingView view, Float value) {
            view.setProgress(value);
        }
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public DiscoverNearbySearchingView(Context context) {
        this(context, null);
    }

    public DiscoverNearbySearchingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width is 3 density-independent pixels, for example 9 pixels on a screen whose
        // density is 3.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFF1E88E5);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the shorter side, so the ring fits both dimensions: a 200 by 100 view gives 50, and
        // progress 0.5 draws a ring of radius 25.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        // Alpha falls as the ring grows: progress 0.25 gives 255 times 0.75, truncated to 191, and
        // progress 1 gives 0.
        paint.setAlpha((int) (255 * (1 - progress)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * progress, paint);
    }
}
