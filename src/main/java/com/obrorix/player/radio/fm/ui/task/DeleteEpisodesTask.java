/*
 * Runs a batch delete as an AsyncTask. The spinner appears on the UI thread before any work
 * starts. The lookups and deletions run on a worker thread and finish with a single change event.
 * When the worker returns, control goes back to the UI thread, which closes the spinner and runs
 * the callback, so the callback sees the deletions already done.
 */
package com.obrorix.player.radio.fm.ui.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.player.PlaybackController;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.license.UiUtils;
import au.com.cytera.util2.Callback;

/**
 * Passes each episode id in args to deleteEpisodeOrMarkDeleted with false, off the UI thread. It
 * then dismisses the spinner and calls the optional callback.
 */
public class DeleteEpisodesTask extends AsyncTask<String, Integer, Boolean> {

    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it exists only while the task
     * runs.
     */
    private ProgressDialog progressDialog;
    private Context context;
    private EpisodeStore episodeManager;
    private PlaybackController playbackManager;
    private EventBus eventBus;
    private Callback callback;

    /**
     * The callback may be null, in which case nothing runs after the spinner closes.
     */
    public DeleteEpisodesTask(Context context, EpisodeStore episodeManager, PlaybackController playbackManager, EventBus eventBus, Callback callback) {
        super();
        this.context = context;
        this.episodeManager = episodeManager;
        this.playbackManager = playbackManager;
        this.eventBus = eventBus;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Deleting episodes...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... args) {
        for (String episodeId : args) {
            final Episode episode = episodeManager.getEpisode(episodeId);
            // An id with no stored episode is skipped without error, so stale or duplicate ids are
            // harmless.
            if (episode != null) {
                episodeManager.deleteEpisodeOrMarkDeleted(episode, playbackManager, false);
            }
        }

        // Posted once after the loop rather than once per episode, and even when args is empty or
        // no id matched.
        eventBus.post(EventType.EPISODE_CHANGED);

        // The result is always null and onPostExecute never reads it.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        UiUtils.dismissDialog(progressDialog);

        if (callback != null) {
            callback.call();
        }
    }
}
