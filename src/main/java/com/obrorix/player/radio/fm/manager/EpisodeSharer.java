/*
 * Shares an episode or podcast through the system share chooser, either as a text link created by
 * the podcast server or as the downloaded episode file. Link sharing shows a progress dialog,
 * requests the link asynchronously and on success sends the URL as plain text. On failure the user
 * sees an error dialog or a no-connection dialog instead.
 */
package com.obrorix.player.radio.fm.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.server.ResultCallback;

import java.io.File;

import au.com.cytera.logging.AppLog;
import au.com.cytera.storage.FileUtils;
import au.com.cytera.util2.NetworkUtils;
import au.com.cytera.license.UiUtils;
import okhttp3.Call;

/*
* Single class answer to the question of how to share a piece of podcast in a message
* */
public class EpisodeSharer {
    private Context context;
    private Podcast2 podcast;
    private Episode episode;
    /**
     * Optional playback position sent with the link request; it stays null unless the
     * four-argument constructor is used.
     */
    private Double position;
    /**
     * Holds the OkHttp call from the latest link request.
     */
    private Call shareRequest;


    /**
     * Leaves episode and position null, so the link request carries only the podcast uuid.
     */
    public EpisodeSharer(Podcast2 podcast, Context context) {
        this.podcast = podcast;
        this.context = context;
    }


    public EpisodeSharer(Podcast2 podcast, Episode episode, Context context) {
        this.podcast = podcast;
        this.episode = episode;
        this.context = context;
    }

    public EpisodeSharer(Podcast2 podcast, Episode episode, Double position, Context context) {
        this.podcast = podcast;
        this.episode = episode;
        this.position = position;
        this.context = context;
    }


    //
    // Share the episode by link
    //
    public void createShareLink(final PodcastServer serverManager) {
        requestShareLink(serverManager, new ResultCallback<String>() {
            @Override public void onSuccess(String url) {
                shareText(url);
            }
            // Left empty because requestShareLink has already dismissed the dialog and told the
            // user.
            @Override public void onFailure(int statusCode, String errorMessage) {

            }
        });
    }

    private void requestShareLink(PodcastServer serverManager, final ResultCallback<String> callback) {
        final MaterialDialog dialog = new MaterialDialog.Builder(context)
            .content("Creating link...")
            .progress(true, 0)
            .show();
        // A null podcast or episode is sent as a null uuid rather than failing here.
        shareRequest = serverManager.createShareLinkRequest(podcast == null ? null : podcast.getUuid(), episode == null ? null: episode.getUuid(), position, context, new ResultCallback<String>() {
            @Override
            public void onSuccess(String url) {
                // The dialog is dismissed before anything else in both outcomes, so the error
                // dialogs or chooser appear without it.
                UiUtils.dismissDialog(dialog);
                callback.onSuccess(url);
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                UiUtils.dismissDialog(dialog);
                AppLog.logInfo("Unable to create share page. "+errorMessage);
                // An online device gets a generic error; an offline one is told to check its
                // connection.
                if (NetworkUtils.isOnline(context)) {
                    UiUtils.showErrorDialog(context, "Ekk something went wrong.", null);
                } else {
                    UiUtils.showInfoDialog(context, "No connection", "Internet is needed to share, please check your connection.", null);
                }

            }
        });
    }

    private void shareText(String url) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        context.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    //
    // Share the episode by file
    //
    public void shareFile() {
        // Needs an episode with a downloaded file path. The MIME type comes from the episode, and
        // FileUtils.getShareUri receives the intent as well as the file when building the stream
        // URI.
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType(episode.getFileType()); //MimeType of the episode file
        Uri meuUri = FileUtils.getShareUri(new File(episode.getDownloadedFilePath()), share, context);
        share.putExtra(Intent.EXTRA_STREAM, meuUri); //Insert in extra the file
        context.startActivity(Intent.createChooser(share, "Share via"));
    }
}
