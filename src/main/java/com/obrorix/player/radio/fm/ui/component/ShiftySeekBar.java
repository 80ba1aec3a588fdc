package com.obrorix.player.radio.fm.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import au.com.cytera.util2.FormatUtils;

/**
 * The player's seek bar: the played time on the left, the bar in the middle and the time left on
 * the right. All times are in milliseconds. The bar's secondary progress shows how far the episode
 * is buffered or downloaded, whichever is further.
 */
public class ShiftySeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    /**
     * Told about seeks the user makes; changes made through the setters are not reported.
     */
    public interface OnUserChangeListener {
        void onSeekStarted();

        void onSeekChanged(int timeMs);

        /**
         * fromServer is false for a seek the user made here.
         */
        void onSeekFinished(int timeMs, boolean fromServer);
    }

    private final TextView elapsedText;
    private final TextView remainingText;
    private final SeekBar seekBar;

    private OnUserChangeListener listener;
    private int durationMs;
    private int currentTimeMs;
    private int bufferedUpToMs;
    private float downloadProgress;
    private boolean dragging;

    public ShiftySeekBar(Context context) {
        this(context, null);
    }

    public ShiftySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        elapsedText = new TextView(context);
        seekBar = new SeekBar(context);
        remainingText = new TextView(context);
        addView(elapsedText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(remainingText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        seekBar.setOnSeekBarChangeListener(this);
        updateLabels();
    }

    public void setOnUserChangeListener(OnUserChangeListener listener) {
        this.listener = listener;
    }

    /**
     * artworkSize is the layout's size step: 2 small, 8 medium, 16 large. It picks the text size
     * of the time labels (12, 14 or 16 sp) and their side padding in dp.
     */
    public void setSize(int artworkSize, float pixelDensity) {
        float textSizeSp = artworkSize >= 16 ? 16 : (artworkSize >= 8 ? 14 : 12);
        int paddingPx = (int) (artworkSize * pixelDensity);
        elapsedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        remainingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        elapsedText.setPadding(paddingPx, 0, 0, 0);
        remainingText.setPadding(0, 0, paddingPx, 0);
    }

    /**
     * Back to an empty bar, as before any episode is shown.
     */
    public void reset() {
        dragging = false;
        durationMs = 0;
        currentTimeMs = 0;
        bufferedUpToMs = 0;
        downloadProgress = 0;
        seekBar.setMax(0);
        seekBar.setProgress(0);
        seekBar.setAlpha(1f);
        updateSecondaryProgress();
        updateLabels();
    }

    public void setDurationMs(int durationMs) {
        this.durationMs = Math.max(durationMs, 0);
        seekBar.setMax(this.durationMs);
        seekBar.setProgress(currentTimeMs);
        updateSecondaryProgress();
        updateLabels();
    }

    public void setCurrentTimeMs(int currentTimeMs) {
        this.currentTimeMs = Math.max(currentTimeMs, 0);
        seekBar.setProgress(this.currentTimeMs);
        updateLabels();
    }

    public void setBufferedUpToMs(int bufferedUpToMs) {
        this.bufferedUpToMs = bufferedUpToMs;
        updateSecondaryProgress();
    }

    /**
     * The downloaded fraction of the episode, 0 to 1. A negative value (unknown) counts as 0.
     */
    public void setDownloadProgress(float downloadProgress) {
        this.downloadProgress = Math.max(downloadProgress, 0f);
        updateSecondaryProgress();
    }

    /**
     * While playback waits for data the bar is dimmed.
     */
    public void setPauseForBuffering(boolean pauseForBuffering) {
        seekBar.setAlpha(pauseForBuffering ? 0.5f : 1f);
    }

    public boolean isDragging() {
        return dragging;
    }

    private void updateSecondaryProgress() {
        int downloadedMs = (int) (Math.min(downloadProgress, 1f) * durationMs);
        seekBar.setSecondaryProgress(Math.max(bufferedUpToMs, downloadedMs));
    }

    private void updateLabels() {
        elapsedText.setText(FormatUtils.formatMillis(currentTimeMs));
        remainingText.setText("-" + FormatUtils.formatMillis(Math.max(durationMs - currentTimeMs, 0)));
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        currentTimeMs = progress;
        updateLabels();
        if (listener == null) {
            return;
        }
        if (dragging) {
            listener.onSeekChanged(progress);
        } else {
            // A change without a drag (keys, accessibility) is a finished seek straight away.
            listener.onSeekFinished(progress, false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        dragging = true;
        if (listener != null) {
            listener.onSeekStarted();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        dragging = false;
        currentTimeMs = bar.getProgress();
        updateLabels();
        if (listener != null) {
            listener.onSeekFinished(currentTimeMs, false);
        }
    }
}
