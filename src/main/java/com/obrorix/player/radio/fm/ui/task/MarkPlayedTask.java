/*
 * Runs one bulk mark-played call as an AsyncTask. The spinner is shown on the UI thread before the
 * work begins, and the store call runs on a worker thread. The spinner is dismissed back on the UI
 * thread once that call returns.
 */
package com.obrorix.player.radio.fm.ui.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.player.PlaybackController;

import au.com.cytera.license.UiUtils;

/**
 * Hands all id args to markPlayedByUuids in a single call, off the UI thread, behind a cancelable
 * spinner.
 */
public class MarkPlayedTask extends AsyncTask<String, Integer, Boolean> {

    private ProgressDialog progressDialog;
    private EpisodeStore episodeManager;
    private PlaybackController playbackManager;
    private Context context;

    public MarkPlayedTask(EpisodeStore episodeManager, PlaybackController playbackManager, Context context) {
        super();
        this.episodeManager = episodeManager;
        this.playbackManager = playbackManager;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Marking episodes as played...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... args) {
        // The whole args array goes to the store in one call, so an empty execute() passes an
        // empty array through rather than skipping the call.
        episodeManager.markPlayedByUuids(args, playbackManager);

        // The result is always null and is ignored when the task finishes.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // Because the dialog is cancelable, the user may already have closed it, but the work
        // itself is not cancelled by that.
        UiUtils.dismissDialog(progressDialog);
    }
}
