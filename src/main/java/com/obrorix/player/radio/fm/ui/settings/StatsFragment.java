/*
 * Shows how long the user has listened and how much time skipping, speed changes, silence removal
 * and intro skipping saved, and can share a picture of that view. On resume it loads stats,
 * through statsManager.syncStats when stats syncing is on, and registers for playback progress
 * events. Each progress event is posted to the UI thread through StatsEventRunnable and redraws
 * the numbers by merging the last synced map with the live local stats. The first redraw fades the
 * content in, replacing the loading view, and shows the share button.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.logging.AppLog;
import au.com.cytera.util2.FunFacts;
import au.com.cytera.util2.TimeUtils;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.manager.ListeningStats;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class StatsFragment extends Fragment implements FloatingActionButton.OnClickListener {

    /**
     * Both formats use the default locale and are shared by every instance through formatDate.
     */
    private static final SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM"); // June
    private static final SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy"); // June 2015

    ListeningStats statsManager;
    Settings2 settings;
    FileStorage fileStorage;
    EventBus broadcastManager;

    /**
     * A new receiver is made on each registerProgressReceiver call and unregistered in onPause.
     */
    private BroadcastReceiver progressReceiver;
    /**
     * Stats sync in progress; cancelled before a new load starts and in onDestroy.
     */
    private okhttp3.Call statsCall;

    /**
     * Last map returned by a successful sync. It is null before one arrives, and a failed load
     * keeps the previous map. It is merged with local stats on every redraw.
     */
    private Map<String, Long> stats;

    private TextView listenedForText;
    private TextView titleText;
    private TextView skippingText;
    private TextView variableSpeedText;
    private TextView silenceRemovedText;
    private TextView introSkippedText;
    private TextView totalSavedText;
    private TextView conversionText;
    private View loadingView;
    private View headerContentView;
    private View contentView;
    /**
     * Keeps the fun-fact text fixed across progress ticks; cleared when new synced stats arrive so
     * it is recomputed once.
     */
    private boolean conversionSet;
    /**
     * Blocks a second share while one is being built.
     */
    private boolean sharing;
    private FloatingActionButton statsFab;
    private View mainContentView;

    public StatsFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Injection happens here, not in onCreate; the injected fields are first used from onResume
     * on.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ((PocketcastsApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);

        View view = inflater.inflate(R.layout.fragment_stats, container, false);

        listenedForText = (TextView) view.findViewById(R.id.listened_for);

        statsFab = (FloatingActionButton) view.findViewById(R.id.stats_fab);
        // Stays hidden until the first refreshStats replaces the loading view.
        statsFab.hide();
        statsFab.setOnClickListener(this);
        titleText = (TextView) view.findViewById(R.id.title);
        skippingText = (TextView) view.findViewById(R.id.stat_skipping);
        variableSpeedText = (TextView) view.findViewById(R.id.stat_variable_speed);
        silenceRemovedText = (TextView) view.findViewById(R.id.stat_silence_removed);
        introSkippedText = (TextView) view.findViewById(R.id.stat_skipped_intro);
        totalSavedText = (TextView) view.findViewById(R.id.total_saved);
        conversionText = (TextView) view.findViewById(R.id.conversion);
        mainContentView = view.findViewById(R.id.main_content_view);

        loadingView = view.findViewById(R.id.loading);
        headerContentView = view.findViewById(R.id.stats_header_content);
        contentView = view.findViewById(R.id.stats_content);

        return view;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.stats_fab){
            shareImage();
        }
    }

    /**
     * Captures mainContentView as a bitmap with the share button hidden and writes it as a PNG to
     * the temp directory, overwriting any earlier share_image.png. It then opens the share chooser
     * with a file URI. Failures are logged, and the bitmap is recycled in every case.
     */
    private void shareImage(){
        if(sharing){
            return;
        }
        sharing = true;
        statsFab.setVisibility(View.GONE);
        // The cache is copied with createBitmap before caching is disabled, because disabling
        // releases the cached bitmap.
        mainContentView.setDrawingCacheEnabled(true);
        Bitmap drawing = Bitmap.createBitmap(mainContentView.getDrawingCache());
        mainContentView.setDrawingCacheEnabled(false);
        statsFab.setVisibility(View.VISIBLE);

        OutputStream fOut = null;
        try
        {
            File shareCopy;
            shareCopy = new File(fileStorage.getTempDirectory(), "share_image.png");
            fOut = new FileOutputStream(shareCopy);
            // PNG is lossless, so the quality value 100 has no effect.
            drawing.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareCopy));
            shareIntent.setType("image/png");
            startActivity(Intent.createChooser(shareIntent, "Share to.."));
        }
        catch (Exception e)
        {
            AppLog.logException(e);
        }
        finally
        {
            try
            {
                if(fOut != null)
                {
                    fOut.close();
                }
            }
            catch (IOException e) {}
            if(drawing != null)
            {
                drawing.recycle();
            }
        }
        sharing = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        loadStats();
        registerProgressReceiver();
    }

    /**
     * Stat values are seconds, as formatDuration expects; missing keys count as zero.
     * times_started_at is a Unix time in seconds, so it is multiplied by 1000 to build the Date.
     */
    private void refreshStats() {
        Map<String, Long> localStats = statsManager.getStatsMap();
        // stats is passed through even when it is null, which happens when syncing is off or no
        // sync has succeeded.
        Map<String, Long> mergedStats = statsManager.mergeStats(stats, localStats); // So we see the live updates of the local stats

        long timeListened = getStat(mergedStats, "time_listened", 0);
        long skipForwardSavings = getStat(mergedStats, "time_skipping", 0);
        long variableSpeedSavings = getStat(mergedStats, "time_variable_speed", 0);
        long silenceSavings = getStat(mergedStats, "time_silence_removal", 0);
        long introSkipSavings = getStat(mergedStats, "time_intro_skipping", 0);
        long startedAt = getStat(mergedStats, "times_started_at", 0);

        listenedForText.setText(formatDuration(timeListened));
        skippingText.setText(formatDuration(skipForwardSavings));
        variableSpeedText.setText(formatDuration(variableSpeedSavings));
        silenceRemovedText.setText(formatDuration(silenceSavings));
        introSkippedText.setText(formatDuration(introSkipSavings));
        // A zero or missing start time gives the plain title with no date.
        if (startedAt <= 0) {
            titleText.setText("You've listened for");
        }
        else
        {
            Date date = new Date(startedAt * 1000);
            // Day of month with its suffix from TimeUtils; formatDate adds the year only for past
            // years.
            titleText.setText("Since the " + date.getDate() + TimeUtils.getOrdinalSuffix(date.getDate()) + " of " + formatDate(date) + " you've listened for");
        }

        // Only the four saving stats are summed; listening time is not part of the total.
        long totalSavings = skipForwardSavings + variableSpeedSavings + silenceSavings + introSkipSavings;
        totalSavedText.setText(formatDuration(totalSavings));

        if (!conversionSet) {
            conversionText.setText(formatConversion(timeListened));
            conversionSet = true;
        }

        // The loading view is visible only before the first redraw, so the fade-in and showing the
        // button happen once per created view.
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
            contentView.setAlpha(0f);
            contentView.setVisibility(View.VISIBLE);
            contentView.animate()
                    .alpha(1f)
                    .setDuration(1000)
                    .setInterpolator(new DecelerateInterpolator());
            headerContentView.setAlpha(0f);
            headerContentView.setVisibility(View.VISIBLE);
            headerContentView.animate()
                    .alpha(1f)
                    .setDuration(1000)
                    .setInterpolator(new DecelerateInterpolator());
            statsFab.show();
        }
    }

    /**
     * Uses the deprecated getYear to compare calendar years in the default time zone. Any dots in
     * the month-year string are removed.
     */
    private String formatDate(Date date) {
        Date today = new Date();
        if (today.getYear() == date.getYear()) {
            return monthFormat.format(date);
        } else {
            return monthYearFormat.format(date).replaceAll("\\.", "");
        }
    }

    private void registerProgressReceiver() {
        progressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleBroadcast(context, intent);
            }
        };
        // Only playback progress events are delivered to this receiver.
        broadcastManager.registerReceiver(progressReceiver, EventType.PLAYBACK_PROGRESS);
    }

    /**
     * Drops events once the fragment is detached, when getActivity is null. The intent action must
     * be an EventType constant name, or valueOf throws.
     */
    public void handleBroadcast(Context context, Intent intent) {
        if (getActivity() == null || getActivity().getApplication() == null) {
            return;
        }
        EventType eventName = EventType.valueOf(intent.getAction());

        getActivity().runOnUiThread(StatsEventRunnable.create(this, eventName, intent));
    }

    void onPlaybackEvent(EventType eventName, Intent intent) {
        onEvent(eventName, intent);
    }

    /**
     * Only progress events trigger a redraw; other types are ignored.
     */
    private void onEvent(EventType event, final Intent intent) {
        if(EventType.PLAYBACK_PROGRESS.equals(event)) {
            refreshStats();
        }
    }

    /**
     * Cancels any call still running so an older response cannot overwrite newer stats. With
     * syncing off, or after a failed call, the view is drawn from local stats merged with whatever
     * stats already holds.
     */
    private void loadStats() {
        if (statsCall != null) {
            statsCall.cancel();
        }
        if (settings.isStatsSyncEnabled()) { // Only load the remote stats when stats syncing is enabled, otherwise just show the local stats
            statsCall = statsManager.syncStats(new ListeningStats.StatsCallback() {
                @Override
                public void onStats(Map<String, Long> newStats) {
                    // Clearing conversionSet recomputes the fun fact from the new listening total.
                    stats = newStats;
                    conversionSet = false;
                    refreshStats();
                }

                @Override
                public void onFailure(String message) {
                    AppLog.logError("Failed to load stats. " + message);
                    onLoadFailed();
                }
            });
        } else {
            refreshStats();
        }
    }

    private void onLoadFailed() {
        refreshStats();
    }

    /**
     * timeListened is in seconds; a new FunFacts is created on each call.
     */
    private String formatConversion(long timeListened) {
        return new FunFacts().getFunFact(timeListened);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the registration in onResume, so no progress events arrive while paused.
        unregisterProgressReceiver();
    }

    private void unregisterProgressReceiver() {
        broadcastManager.unregisterReceiver(progressReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (statsCall != null) {
            statsCall.cancel();
        }
    }

    @SuppressWarnings("ConstantConditions")
    private long getStat(Map<String, Long> statsMap, String name, long defaultValue) {
        Long value = statsMap.get(name);
        return (value != null) ? value : defaultValue;
    }

    /**
     * Splits seconds into days, hours, minutes and seconds and shows at most two units. For
     * example, 90061 gives "1 day 1 hour", 3725 gives "1 hour 2 mins", 125 gives "2 mins 5 secs"
     * and 59 gives "59 seconds".
     */
    public String formatDuration(long seconds) {
        long days = seconds / 86400;
        long hours = (seconds / 3600) - (24 * days);
        long minutes = (seconds / 60) - (hours * 60) - (24 * days * 60);
        long secs = seconds % 60;
        // Under a minute the long word "second" is used, so 0 gives "0 seconds".
        if (minutes < 1 && hours < 1 && days < 1) {
            return secs + " second" + (secs == 1 ? "" : "s");
        }
        String str = "";
        if (days > 0) {
            str = str + "" + days + " day" + (days == 1 ? " " : "s ");
        }
        if (hours > 0) {
            str = str + hours + " hour" + (hours == 1 ? " " : "s ");
        }
        // Minutes are dropped once there is at least a day.
        if (minutes > 0 && days < 1) {
            str = str + minutes + " min" + (minutes == 1 ? " " : "s ");
        }
        // Seconds show only when there are no days or hours.
        if ((secs > 0 || minutes > 0 || hours > 0) && days < 1 && hours < 1) {
            str = str + secs + " sec" + (secs == 1 ? " " : "s ");
        }
        return str.trim();
    }
}
