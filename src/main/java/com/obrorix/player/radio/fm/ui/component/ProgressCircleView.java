/*
 * Draws a ring button for an episode row: a full circle in one of several colours, optionally
 * overlaid with a progress arc. bindEpisode turns a screen code and the episode's play status into
 * displayState and, in state 1, the remaining-time sweep. setProgressUpdate can later replace that
 * sweep or supply the playback position that state 2 draws. onDraw only reads these fields, so
 * callers set them first and a redraw is needed before changes show.
 */
package com.obrorix.player.radio.fm.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.PlayStatus;

import au.com.cytera.license.UiUtils;

public class ProgressCircleView extends View {
    private float strokeWidth;
    private double baseAngle = 15.0; // small baseline angle of the progress circle

    /**
     * Null makes state 2 draw only the baseAngle arc.
     */
    private DownloadInfo progressUpdate;
    private int progressColor;
    private int trackColor;
    private int addButtonColor;
    private int primaryColor;

    private int displayState; // picks the circle colour and which arc is drawn
    /**
     * progressSweep is the remaining arc in degrees for state 1; currentSweep is recomputed on
     * each draw in state 2.
     */
    private float progressSweep = 0;
    private float currentSweep = 0;

    private float density = 1;
    private Paint paint;

    public ProgressCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Starts in state 1 with a zero sweep, so before any binding only the track circle is
        // drawn.
        this.displayState = 1;
        this.paint = new Paint();
        initFromContext(context);
    }

    public ProgressCircleView(Context context) {
        super(context);

        this.displayState = 1;
        this.paint = new Paint();
        initFromContext(context);
    }

    /**
     * Angle left to play: 30,000 of 120,000 ms gives 0.25, so 360 - 90 = 270 degrees. A zero
     * duration counts as nothing played and yields a full 360.
     */
    private float remainingAngle(int totalTimeSoFar, int duration) {
        if (duration == 0) {
            return 360.0f;
        }

        double percentThroughEpisode = ((double) totalTimeSoFar) / duration;
        double angle = 360.0 - (percentThroughEpisode * 360.0);
        return (float) angle;
    }

    /**
     * Maps position onto 15 to 360 degrees so some arc shows at the start: half played gives 15 +
     * 0.5 * 345 = 187.5. A zero duration yields 0, and onDraw then draws no arc.
     */
    private float playbackAngle(long positionMs, long durationMs) {
        if (durationMs == 0) {
            return 0.0f;
        }

        double percentThroughEpisode = ((double) positionMs) / durationMs;
        double angle = baseAngle + (percentThroughEpisode * 345.0);
        return (float)angle;
    }

    private void initFromContext(Context context) {
        density = UiUtils.getDensity(context);

        // The ring is 2 units thick, scaled by the density UiUtils reports.
        strokeWidth = 2 * density;

        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);

        progressColor = UiUtils.getThemeColor(R.attr.listButtonProgressColor, context);
        trackColor = UiUtils.getThemeColor(R.attr.listButtonCircleColor, context);
        // This colour comes from a fixed resource rather than the theme.
        addButtonColor = context.getResources().getColor(R.color.up_next_add_button);
        primaryColor = UiUtils.getThemeColor(R.attr.colorPrimary, context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        // Uses the width for both axes, so the view is expected to be square. Inset by half the
        // stroke so the ring stays inside the bounds: width 48 with stroke 4 gives radius 24 - 2 =
        // 22 and a rect from 2 to 46. width / 2 is integer division.
        float radius = (width / 2) - (strokeWidth / 2);
        float centreX = (width / 2);
        float centreY = (width / 2);

        float left = (strokeWidth / 2);
        float top = (strokeWidth / 2);
        float bottom = width - (strokeWidth / 2);
        float right = width - (strokeWidth / 2);

        RectF rect = new RectF(left, top, right, bottom);

        // Picks the full-circle colour: 5 uses the add-button colour, 6 the primary colour, 4 and
        // 0 the progress colour, and 1, 2 and 3 the track colour. Any other value draws nothing.
        if (displayState == 5) {
            paint.setColor(addButtonColor);
            canvas.drawCircle(centreX, centreY, radius, paint);
        }
        else if (displayState == 6) {
            paint.setColor(primaryColor);
            canvas.drawCircle(centreX, centreY, radius, paint);
        }
        else if (displayState == 4) {
            paint.setColor(progressColor);
            canvas.drawCircle(centreX, centreY, radius, paint);
        }
        else if (displayState == 0) {
            paint.setColor(progressColor);
            canvas.drawCircle(centreX, centreY, radius, paint);
        }
        else if (displayState == 3) {
            paint.setColor(trackColor);
            canvas.drawCircle(centreX, centreY, radius, paint);
        }
        else if (displayState == 3 || displayState == 1 || displayState == 2) {
            paint.setColor(trackColor);
            canvas.drawCircle(centreX, centreY, radius, paint);
        }

        if (displayState == 1 || displayState == 2) {
            if (displayState == 1) {
                if (progressSweep > 0) {
                    paint.setColor(progressColor);
                    // A negative sweep runs counter-clockwise from 12 o'clock, so with 270 degrees
                    // remaining the played quarter from 12 to 3 o'clock stays bare.
                    canvas.drawArc(rect, 270, -progressSweep, false, paint);
                }
            }
            else {
                if (progressUpdate == null) {
                    currentSweep = (float) baseAngle;
                }
                else {
                    currentSweep = playbackAngle(progressUpdate.getPositionMs(), progressUpdate.getLengthMs());
                }

                if (currentSweep > 0) {
                    paint.setColor(progressColor);
                    // A positive sweep runs clockwise from 12 o'clock, so the arc grows as
                    // playback advances.
                    canvas.drawArc(rect, 270, currentSweep, false, paint);
                }
            }
        }

        setDrawingCacheEnabled(true);
    }

    /**
     * Screen codes 0 to 2 give 1 if the episode is IN_PROGRESS, else 0. 3 and 4 give 1, 5 to 7
     * give 0, 8 to 10 give 3, 11 and 16 give 2, 12 and 13 give 4, 14 gives 5 and 15 gives 6. Any
     * other code keeps the previous displayState, which matters for a reused view.
     */
    public void bindEpisode(Episode episode, int currentScreen) {
        boolean hasStarted = episode.getPlayingStatus() == PlayStatus.IN_PROGRESS;

        if (currentScreen == 0) {
            displayState = hasStarted ? 1 : 0;
        }
        else if (currentScreen == 1) {
            displayState = hasStarted ? 1 : 0;
        }
        else if (currentScreen == 2) {
            displayState = hasStarted ? 1 : 0;
        }
        else if (currentScreen == 11 || currentScreen == 16) {
            displayState = 2;
        }
        else if (currentScreen == 12 || currentScreen == 13) {
            displayState = 4;
        }
        else if (currentScreen == 3) {
            displayState = 1;
        }
        else if (currentScreen == 4) {
            displayState = 1;
        }
        else if (currentScreen == 8) {
            displayState = 3;
        }
        else if (currentScreen == 9) {
            displayState = 3;
        }
        else if (currentScreen == 10) {
            displayState = 3;
        }
        else if (currentScreen == 5) {
            displayState = 0;
        }
        else if (currentScreen == 6) {
            displayState = 0;
        }
        else if (currentScreen == 7) {
            displayState = 0;
        }
        else if (currentScreen == 14) {
            displayState = 5;
        }
        else if (currentScreen == 15) {
            displayState = 6;
        }

        // Only state 1 takes its sweep from the episode; other states keep whatever progressSweep
        // was left from earlier.
        if (displayState == 1) {
            progressSweep = remainingAngle(episode.getPlayedUpToMillis(), episode.getDurationMillis());
        }
    }

    public void setProgressUpdate(DownloadInfo progressUpdate) {
        this.progressUpdate = progressUpdate;

        if (progressUpdate != null) {
            // -1 in either value leaves progressSweep unchanged, though the update is still stored
            // for state 2.
            if (progressUpdate.getPlayedUpToMs() != -1 && progressUpdate.getDurationMs() != -1) {
                progressSweep = remainingAngle(progressUpdate.getPlayedUpToMs(), progressUpdate.getDurationMs());
            }
        }
    }

    /**
     * Applies from the next onDraw; neither setter requests a redraw.
     */
    public void setProgressColor(int color) {
        progressColor = color;
    }

    public void setTrackColor(int color) {
        trackColor = color;
    }
}
