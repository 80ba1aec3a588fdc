/*
 * Imports podcast subscriptions from OPML text as a background IntentService, started either with
 * the raw text or with a URI to read it from. The text goes to the injected server's importOpml.
 * Its result is then processed in rounds: feed URLs not yet in the playlist store are subscribed,
 * and still-pending URLs are sent back to the server, with a pause between rounds, until none
 * remain or the attempt limit is passed. Progress and completion are posted as EventBus events
 * whose extras keys match what the static dialog helpers read on the UI side.
 */
package com.obrorix.player.radio.fm.server;

import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.license.UiUtils;
import au.com.cytera.logging.AppLog;
import au.com.cytera.util.StringUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import com.obrorix.player.radio.fm.service.DownloadHelper;

import javax.inject.Inject;

import lombok.SneakyThrows;

public class OpmlImporter extends IntentService {
    @Inject PlaylistStore podcastManager;
    @Inject EpisodeStore podcastLookup;
    @Inject PodcastServer feedLoader;
    @Inject FileStorage podcastRepository;
    @Inject EventBus eventBus;
    @Inject ColorManager playbackHelper;

    public OpmlImporter() {
        super("OpmlImporter");
    }

    /**
     * Passes only the URI, so the service opens and reads the content itself on its worker thread.
     */
    public static void startImportFromUri(Uri uri, Context context) {
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, OpmlImporter.class);
        intent.putExtra("uri", uri);
        appContext.startService(intent);
    }

    /**
     * Reads the whole stream on the calling thread before starting the service. An invalid file or
     * an I/O error surfaces here as an exception to the caller, and blank content starts nothing.
     */
    public static void startImportFromStream(InputStream inputStream, Context context) {
        String opmlContent = readOpmlContent(inputStream);
        if (!StringUtils.isBlank(opmlContent)) {
            Context appContext = context.getApplicationContext();
            Intent intent = new Intent(appContext, OpmlImporter.class);
            intent.putExtra("content", opmlContent);
            appContext.startService(intent);
        }
    }

    /**
     * Failure completion event; the "title" and "message" extras are shown by handleImportResult
     * in an info dialog.
     */
    private void sendFailure(String title, String message) {
        Intent broadcast = new Intent();
        Bundle extras = new Bundle(3);
        extras.putBoolean("success", false);
        extras.putString("title", title);
        extras.putString("message", message);
        broadcast.putExtras(extras);
        eventBus.sendEventWithIntent(EventType.OPML_IMPORT_COMPLETE, broadcast);
    }

    private void sendSuccess() {
        Intent broadcast = new Intent();
        Bundle extras = new Bundle(1);
        extras.putBoolean("success", true);
        broadcast.putExtras(extras);
        eventBus.sendEventWithIntent(EventType.OPML_IMPORT_COMPLETE, broadcast);
    }

    /**
     * Whether the dialog was showing is captured before dismissing it, so the success toast
     * appears only when no progress dialog was on screen. A missing "success" extra counts as
     * success.
     */
    public static void handleImportResult(ProgressDialog progressDialog, Intent intent, Context context) {
        boolean dialogShowing = progressDialog != null && progressDialog.isShowing();
        UiUtils.dismissDialog(progressDialog);
        if (intent != null) {
            if (intent.getBooleanExtra("success", true)) {
                if (!dialogShowing) {
                    Toast.makeText(context, "OPML import successful.", Toast.LENGTH_SHORT).show();
                }
            } else {
                UiUtils.showInfoDialog(context, intent.getStringExtra("title"), intent.getStringExtra("message"), null);
            }
        }
    }

    /**
     * Any earlier dialog is dismissed first, so at most one dialog from here stays open. Style 1
     * is the horizontal bar, and it starts indeterminate until the first progress event arrives.
     */
    public static ProgressDialog showProgressDialog(ProgressDialog progressDialog, Settings2 settings2, Context context) {
        UiUtils.dismissDialog(progressDialog);
        ProgressDialog newDialog = new ProgressDialog(context, settings2.getDialogTheme());
        newDialog.setMessage("Importing podcasts...");
        newDialog.setProgressStyle(1);
        newDialog.setIndeterminate(true);
        newDialog.setMax(1);
        newDialog.setProgress(0);
        newDialog.show();
        return newDialog;
    }

    /**
     * Every progress event carries both extras, even when only the count changed.
     */
    private void sendProgress(int progress, int total) {
        Intent broadcast = new Intent();
        Bundle extras = new Bundle(2);
        extras.putInt("progress", progress);
        extras.putInt("total", total);
        broadcast.putExtras(extras);
        eventBus.sendEventWithIntent(EventType.OPML_IMPORT_PROGRESS, broadcast);
    }

    /**
     * The -1 defaults mean an absent extra leaves the dialog's current value untouched.
     */
    public static void updateProgressDialog(ProgressDialog progressDialog, Intent intent) {
        if (progressDialog != null && intent != null) {
            progressDialog.setIndeterminate(false);
            int progress = intent.getIntExtra("progress", -1);
            if (progress != -1) {
                progressDialog.setProgress(progress);
            }
            int total = intent.getIntExtra("total", -1);
            if (total != -1) {
                progressDialog.setMax(total);
            }
        }
    }

    @Override
    public void onCreate() {
        // Injection runs here so that every field is set before onHandleIntent runs on the worker
        // thread.
        super.onCreate();
        ((PocketcastsApplication) getApplication()).getAppComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Content passed inline takes precedence, and the URI extra is only consulted when it is
        // blank.
        String content = intent.getStringExtra("content");
        if (StringUtils.isNotBlank(content)) {
            importFromContent(content);
            return;
        }
        Uri uri = intent.getParcelableExtra("uri");
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
            importFromContent(readOpmlContent(inputStream));
        } catch (Exception e2) {
            AppLog.logErrorWithCause("OPML Import failed.", e2);
            sendFailure("OPML import failed", "Unable to import podcasts from the OPML file you specified. Please check that it's valid.");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e3) {
                }
            }
        }
    }

    @SneakyThrows
    private static String readOpmlContent(InputStream inputStream) {
        boolean outlineFound = false;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder result = new StringBuilder();
            char[] buffer = new char[2048];
            while (true) {
                int readCount = reader.read(buffer);
                if (readCount == -1) {
                    // An empty stream returns an empty string here without ever reaching the
                    // outline check.
                    return result.toString();
                }
                result.append(buffer, 0, readCount);
                // The first chunk read must already contain an outline element
                if (!outlineFound) {
                    // Only the text from the first read call (at most 2048 chars) is checked,
                    // case-insensitively. A file whose first "outline" appears later is rejected.
                    if (!result.toString().toLowerCase().contains("outline")) {
                        throw new IllegalArgumentException("Invalid OPML file");
                    }
                    outlineFound = true;
                }
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * The first round always starts at attempt 0 with progress 0. The total is taken from the
     * first result and then stays fixed for all later rounds.
     */
    public void importFromContent(String content) {
        feedLoader.importOpml(content, this, new ResultCallback<ImportResult>() {
            @Override
            public void onSuccess(ImportResult result) {
                handleResult(result, 0, result.getTotal(), 0);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                sendFailure("OPML import failed", (errorMessage == null) ? "Unable to import podcasts from the OPML file you specified. Please check that it's valid." : errorMessage);
            }
        });
    }

    /**
     * Follow-up round for URLs the server reported as still pending. The running attempt, total
     * and progress are carried through to handleResult.
     */
    public void importUrls(List<String> urls, int attempt, int total, int progress) {
        feedLoader.importOpmlUrls(urls, this, new ResultCallback<ImportResult>() {
            @Override
            public void onSuccess(ImportResult result) {
                handleResult(result, attempt, total, progress);
            }

            @Override
            public void onFailure(int i, String errorMessage) {
                sendFailure("OPML import failed", (errorMessage == null) ? "Unable to import podcasts from the OPML file you specified. Please check that it's valid." : errorMessage);
            }
        });
    }

    /**
     * Example: 3 podcast URLs (1 already subscribed), 2 pending, extraCount 0 gives total 5.
     * Progress events go 0, then 1 for the known feed, then 2 and 3 from subscribeToPodcasts,
     * leaving progress at 3. Because new subscriptions were started, the pending 2 are resent at
     * once as attempt 1.
     */
    private void handleResult(ImportResult result, int attempt, int total, int progress) {
        if (result == null || !result.isSuccess()) {
            sendFailure("No podcasts found", "We were unable to find your podcasts. Maybe try finding them using the search section. Please email us if you need help.");
            return;
        }
        sendProgress(progress, total);
        List<String> podcastsToSubscribe = result.getPodcastUrls();
        List<String> pending = result.getPendingUrls();
        // Wait before polling the pending URLs again unless new subscriptions were just started
        boolean shouldWait = true;
        if (podcastsToSubscribe != null && !podcastsToSubscribe.isEmpty()) {
            List<String> urlsToSubscribe = new ArrayList<>();
            for (String str : podcastsToSubscribe) {
                // Feeds already in the store still count toward progress and toward the final
                // success check, but are not subscribed again.
                if (podcastManager.hasPlaylist(str)) {
                    progress++;
                    sendProgress(progress, total);
                } else {
                    urlsToSubscribe.add(str);
                }
            }
            if (urlsToSubscribe.isEmpty()) {
                shouldWait = true;
                // This only applies in the first round, when every listed feed is already
                // subscribed and nothing is pending.
                if (pending.isEmpty() && attempt == 0) {
                    sendFailure("Diligent Badge Unlocked", "It seems that you have already added all the podcasts from this file yourself. Nice work.");
                    return;
                }
            } else {
                shouldWait = false;
                progress += subscribeToPodcasts(urlsToSubscribe, total, progress);
            }
        }
        // Attempts 0 through 30 may each trigger another round, so the last retry runs as attempt
        // 31. After that, still-pending URLs are dropped and the import finishes with the progress
        // so far.
        if (!pending.isEmpty() && attempt <= 30) {
            if (shouldWait) {
                // Rounds after attempt 5 wait 10 seconds instead of 5. The sleep blocks the
                // service's worker thread, and an interrupt only ends the wait early.
                long j = (attempt > 5 ? 10000 : 5000);
                try {
                    Thread.sleep(j);
                } catch (InterruptedException ie) {
                    AppLog.logException(ie);
                }
            }
            importUrls(pending, attempt + 1, total, progress);
            return;
        }
        finishImport(progress);
    }

    /**
     * podcastNumber counts both newly subscribed and already-subscribed feeds. Any count above
     * zero rebuilds the index file and reports success.
     */
    private void finishImport(int podcastNumber) {
        if (podcastNumber > 0) {
            DownloadHelper.writeIndexFile(podcastRepository, podcastManager, podcastLookup, this);
            sendSuccess();
            return;
        }
        sendFailure("No podcasts found", "We were unable to find your podcasts. Maybe try finding them using the search section. Please email us if you need help.");
    }

    /**
     * Returns the list size no matter what each load does, so feeds whose load fails still count
     * as progress. A null list returns 0.
     */
    public int subscribeToPodcasts(List<String> podcastsFeedUrls, final int total, int progress) {
        int i = 0;
        if (podcastsFeedUrls != null) {
            while (i < podcastsFeedUrls.size()) {
                String feedUrl = podcastsFeedUrls.get(i);
                // The progress event is sent before each load starts, numbered one past the
                // previous count.
                sendProgress(progress + i + 1, total);
                feedLoader.loadPodcast(feedUrl, false, false, this, new ResultCallback<Podcast2>() {
                    @Override
                    public void onSuccess(Podcast2 podcast) {
                        // Subscribes without further prompting. Load failures are ignored, so one
                        // bad feed does not stop the rest.
                        UiUtils.addPodcast(OpmlImporter.this, podcast, podcastManager, playbackHelper, false, null);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                    }
                });
                i++;
            }
            i = podcastsFeedUrls.size();
        }
        return i;
    }

    /**
     * Holds one server response: feeds ready to subscribe, URLs the server is still resolving, and
     * an extra count that only affects the total.
     */
    static class ImportResult {
        private boolean success;
        private List<String> podcastUrls = new ArrayList<>();
        private List<String> pendingUrls = new ArrayList<>();
        private int extraCount;

        public ImportResult() {
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public List<String> getPodcastUrls() {
            return podcastUrls;
        }

        public void setPodcastUrls(List<String> podcasts) {
            podcastUrls = podcasts;
        }

        public List<String> getPendingUrls() {
            return pendingUrls;
        }

        public void setPendingUrls(List<String> pending) {
            pendingUrls = pending;
        }

        public void setExtraCount(int count) {
            extraCount = count;
        }

        /**
         * The extra count widens the total beyond the URLs returned. For example, 2 ready, 3
         * pending and 1 extra gives 6.
         */
        public int getTotal() {
            return podcastUrls.size() + pendingUrls.size() + extraCount;
        }
    }
}
