/*
 * Runs one removeOldEpisodes call for a fixed podcast as an AsyncTask. The podcast and its
 * collaborators come in through the constructor, and the spinner is tied to the given Activity.
 * The varargs are never read, and the spinner is dismissed once the call returns.
 */
package com.obrorix.player.radio.fm.ui.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.player.PlaybackController;

import au.com.cytera.license.UiUtils;

/**
 * Calls removeOldEpisodes with the podcast and true, off the UI thread, behind a cancelable
 * spinner.
 */
public class RemoveOldEpisodesTask extends AsyncTask<String, Integer, Boolean> {

    private ProgressDialog progressDialog;
    private Podcast2 podcast;
    private EpisodeStore episodeManager;
    private PlaybackController playbackManager;
    /**
     * The activity serves only as the window host for the dialog.
     */
    private Activity activity;

    public RemoveOldEpisodesTask(Podcast2 podcast, EpisodeStore episodeManager, PlaybackController playbackManager, Activity activity) {
        super();
        this.episodeManager = episodeManager;
        this.activity = activity;
        this.podcast = podcast;
        this.playbackManager = playbackManager;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Removing old episodes...");
        progressDialog.setIndeterminate(false);
        // Cancelling closes the dialog, but no cancel listener is set, so the removal keeps
        // running in the background.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... args) {
        // args is not used, so the task can be run with execute() and no arguments.
        episodeManager.removeOldEpisodes(podcast, playbackManager, true);

        // The result is always null and is ignored in onPostExecute.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        UiUtils.dismissDialog(progressDialog);
    }
}
