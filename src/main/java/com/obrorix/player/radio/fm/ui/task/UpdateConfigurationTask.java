/*
 * Updates the storage configuration as an AsyncTask behind a spinner. When forced, it also asks
 * the media scanner to index the top-level entries of the podcast directory. The spinner is tied
 * to the given Activity, the work runs on a worker thread, and the spinner is dismissed on the UI
 * thread once the work returns.
 */
package com.obrorix.player.radio.fm.ui.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;

import com.obrorix.player.radio.fm.data.FileStorage;

import au.com.cytera.license.UiUtils;
import au.com.cytera.logging.AppLog;

import java.io.File;

public class UpdateConfigurationTask extends AsyncTask<String, Integer, Boolean> {

    private ProgressDialog progressDialog;
    private Activity activity;
    private FileStorage storageHelper;
    /**
     * This flag chooses between the forced path, which also rescans, and the plain configuration
     * update.
     */
    private boolean forceUpdate;

    public UpdateConfigurationTask(boolean forceUpdate, FileStorage storageHelper, Activity activity) {
        super();
        this.storageHelper = storageHelper;
        this.activity = activity;
        this.forceUpdate = forceUpdate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Updating configuration.");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... args) {
        if (forceUpdate) {
            storageHelper.forceUpdateConfiguration();
            // Only the forced path rescans, and it does so after the configuration is updated, so
            // it scans the directory returned afterwards.
            scanDownloadedFiles();
        }
        else {
            storageHelper.updateConfiguration();
        }
        return null;
    }

    private void scanDownloadedFiles() {
        try {
            File downloadDirectory = storageHelper.getPodcastDirectory();
            // Only direct entries are listed, not their contents. If the directory is missing or
            // unreadable, listFiles returns null and the exception that follows is caught and
            // logged, so no scan runs.
            File[] files = downloadDirectory.listFiles();
            String[] paths = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                paths[i] = file.getAbsolutePath();
            }

            // Null MIME types and a null listener mean no completion callback. The scan itself
            // continues after this call returns.
            MediaScannerConnection.scanFile(activity, paths, null, null);
        }
        catch (Exception e) {
            AppLog.logError(e);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // The dialog is cancelable and has no cancel listener, so closing it early does not stop
        // the configuration work.
        UiUtils.dismissDialog(progressDialog);
    }
}
