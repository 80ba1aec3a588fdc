/*
 * Draws an episode's play state as a white circle: an outline when completed or with nothing left,
 * a filled disc when not played, and an outline plus a pie slice for partial progress.
 * playbackDegrees is the unplayed share of the circle. It comes from played and total millis
 * through setProgressUpdate, or is set by the PROGRESS animation property, which also forces the
 * in-progress state. Vertical centre and bounds reuse the width, so the drawing fits only a view
 * at least as tall as it is wide.
 */
package com.obrorix.player.radio.fm.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

import com.obrorix.player.radio.fm.data.PlayStatus;
import au.com.cytera.license.UiUtils;

public class PlayedProgressCircleView extends View {
    /**
     * Unplayed part of the circle in degrees; values at or below 0 draw just the outline.
     */
    private float playbackDegrees = 0;
    private float strokeWidth;
    private float density = 1.0f;
    private Paint paint = new Paint();

    private DownloadInfo progressUpdate;
    private PlayStatus playingStatus;

    /**
     * Animatable through ObjectAnimator; each set forces IN_PROGRESS and redraws.
     */
    public static final Property<PlayedProgressCircleView, Float> PROGRESS = new Property<PlayedProgressCircleView, Float>(Float.class, "progress") {
        @Override
        public Float get(PlayedProgressCircleView ac) {
            return ac.getPlaybackDegrees();
        }

        @Override
        public void set(PlayedProgressCircleView ac, Float value) {
            ac.setPlaybackDegrees(value);
        }
    };

    public PlayedProgressCircleView(Context context) {
        super(context);
        init(context);
    }

    public PlayedProgressCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Example: 15 of 60 minutes played gives 360 − 90 = 270 degrees left. A total of 0 gives a
     * full 360, and a position past the total goes negative, which draws the outline.
     */
    private float degreesFor(int position, int total) {
        return total == 0 ? 360f : (float) (360.0 - (((double) position / (double) total) * 360.0));
    }

    private void init(Context context) {
        density = UiUtils.getDensity(context);

        strokeWidth = 1.5f * density;

        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewWidth = getWidth();
        // The division is done in int before the float assignment, so an odd width such as 41
        // gives a centre of 20.
        float centreX = viewWidth / 2;
        float centreY = centreX;

        float adjustedStroke = (strokeWidth / 2f);
        // Inset by half the stroke so the stroked edge stays inside the view.
        float circleRadius = centreX - adjustedStroke;

        float pieceLeft = adjustedStroke;
        float pieceTop = adjustedStroke;
        float pieceRight = viewWidth - adjustedStroke;
        float pieceBottom = pieceRight;

        RectF pieceRect = new RectF(pieceLeft, pieceTop, pieceRight, pieceBottom);

        // Completed or empty is checked first, so a NOT_PLAYED status whose degrees are 0 still
        // draws only the outline.
        if (playingStatus == PlayStatus.COMPLETED  || playbackDegrees <= 0) {
            // completed or no progress
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centreX, centreY, circleRadius, paint);
        } else if (playingStatus == PlayStatus.NOT_PLAYED) {
            // not played yet
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawCircle(centreX, centreY, circleRadius, paint);
        } else {
            // in progress
            if (playbackDegrees > 0) {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(centreX, centreY, circleRadius, paint);
                paint.setStyle(Paint.Style.FILL);
                // Starts at 270 degrees, the 12 o'clock position. The negative sweep runs
                // counter-clockwise, and useCenter makes it a wedge rather than an arc.
                canvas.drawArc(pieceRect, 270, -playbackDegrees, true, paint);
            }
        }

        setDrawingCacheEnabled(true);
    }

    public void setProgressUpdate(DownloadInfo progressUpdate) {
        this.progressUpdate = progressUpdate;
        // A size of -1 means unknown, and the previous degrees are then kept.
        if (progressUpdate != null && progressUpdate.getDownloadedSize() != -1 && progressUpdate.getTotalSize() != -1) {
            this.playbackDegrees = degreesFor(progressUpdate.getDownloadedSize(), progressUpdate.getTotalSize());
        }
    }

    public void setPlaybackDegrees(float degrees) {
        this.playbackDegrees = degrees;
        this.playingStatus = PlayStatus.IN_PROGRESS;
        invalidate();
    }

    public float getPlaybackDegrees() {
        return playbackDegrees;
    }

    /**
     * This does not invalidate, so callers must redraw themselves, as updateStatus does.
     */
    public void setPlayingStatus(PlayStatus status) {
        playingStatus = status;
    }
}
