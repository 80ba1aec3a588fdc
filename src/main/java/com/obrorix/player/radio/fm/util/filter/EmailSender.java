/*
 * Builds a plain-text report of the app's state and sends it, after the user's own text, through a
 * chooser for an email send intent. buildReport writes fixed lines for version, platform, device,
 * storage, downloads, playback and playlist count. It then makes two passes over stored data
 * through predicate objects built from its local state. The podcast pass fills a uuid-to-title map
 * that the later episode pass reads, so the podcast pass must run first. The two static methods
 * take that same state plus one podcast or episode, and each returns true after writing at most
 * one line.
 */
package com.obrorix.player.radio.fm.util.filter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes an email to support with the user's text and the app's state below it: versions,
 * storage, downloads, what is playing, the podcasts, and the episodes whose download is pending or
 * failed. The user picks the mail app and can edit before sending.
 */
public class EmailSender {
    /**
     * The recipient goes into EXTRA_EMAIL as a one-element array, the form that extra expects.
     */
    static final String SUPPORT_EMAIL = "support@podcasts.example";

    /**
     * Field names and types do not line up: podcastManager is the PlaylistStore that walks the
     * podcasts, and playlistManager is the PodcastStore that lists folders.
     */
    private PlaylistStore podcastManager;
    private EpisodeStore episodeManager;
    private PodcastStore playlistManager;
    private PlaybackController player;
    private DownloadServiceManager downloadService;
    private Settings2 settings;
    private FileStorage fileStorage;
    private Activity activity;

    public EmailSender(PlaylistStore podcastManager, EpisodeStore episodeManager, PodcastStore playlistManager, PlaybackController player, DownloadServiceManager downloadService, Settings2 settings, FileStorage fileStorage, Activity activity) {
        this.podcastManager = podcastManager;
        this.episodeManager = episodeManager;
        this.playlistManager = playlistManager;
        this.player = player;
        this.downloadService = downloadService;
        this.settings = settings;
        this.fileStorage = fileStorage;
        this.activity = activity;
    }

    public void sendEmail(String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle email messages.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { SUPPORT_EMAIL });
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The user's text comes first, then a blank line, then the generated report.
        intent.putExtra(Intent.EXTRA_TEXT, body + "\n\n" + buildReport());
        try {
            // If no activity can take the chooser, startActivity throws ActivityNotFoundException
            // and a toast is shown instead of the email.
            activity.startActivity(Intent.createChooser(intent, "Send email"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No email app found.", Toast.LENGTH_LONG).show();
        }
    }

    String buildReport() {
        StringBuilder report = new StringBuilder("--- App details ---\n");
        report.append("Version: ").append(settings.getAppVersion()).append('\n');
        report.append("Android: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        report.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        report.append("Storage: ").append(settings.getStorageLocation()).append('\n');
        // Any exception from the folder lookup is written into the report as its message, so the
        // remaining lines are still built.
        try {
            report.append("Download folder: ").append(fileStorage.getPodcastDirectory()).append('\n');
        } catch (Exception e) {
            report.append("Download folder: unavailable (").append(e.getMessage()).append(")\n");
        }
        report.append("Downloads: ").append(downloadService.getStatusMessage()).append('\n');
        Episode playing = player.getCurrentEpisode();
        // With no current episode the line reads "nothing" rather than calling getTitle on null.
        report.append("Playing: ").append(playing == null ? "nothing" : playing.getTitle()).append('\n');
        report.append("Playlists: ").append(playlistManager.getAllFolders().size()).append('\n');

        // the podcast pass fills the uuid to title map that the episode pass names podcasts from
        Map<String, String> podcastTitles = new HashMap<>();
        // A one-element array is used so code outside this method can set the flag. It stays false
        // when there are no podcasts, which leads to the "none" line.
        boolean[] anyPodcast = new boolean[1];
        report.append("\nPodcasts:\n");
        podcastManager.forEachPodcast(FieldMatchPredicate.create(anyPodcast, report, "  ", podcastTitles));
        if (!anyPodcast[0]) {
            report.append("  none\n");
        }

        report.append("\nPending and failed downloads:\n");
        // This section has no empty marker, so when nothing matches the heading stands on its own.
        episodeManager.loadAllEpisodes(ItemMatchPredicate.create(report, "  ", podcastTitles));
        return report.toString();
    }

    /** Adds one podcast line and remembers its title. Always goes on to the next podcast. */
    static boolean access$3000(boolean[] anyPodcast, StringBuilder report, String indent, Map podcastTitles, Podcast2 podcast) {
        // The flag and the map entry are set before writing. A second podcast with the same uuid
        // replaces the earlier title in the map.
        anyPodcast[0] = true;
        podcastTitles.put(podcast.getUuid(), podcast.getTitle());
        report.append(indent).append(podcast.getTitle()).append(" [").append(podcast.getUuid()).append("] ").append(podcast.getUrl()).append('\n');
        return true;
    }

    /** Adds a line for an episode whose download is queued, running or failed. */
    static boolean access$3100(StringBuilder report, String indent, Map podcastTitles, Episode episode) {
        DownloadStatus status = episode.getDownloadStatus();
        // Only three cases write a line: queued, downloading, or a status of DOWNLOAD_FAILED. Any
        // other episode writes nothing but still returns true.
        if (episode.isQueued() || episode.isDownloading() || status == DownloadStatus.DOWNLOAD_FAILED) {
            // A podcast id missing from the map appends the text "null" as the name. The status is
            // appended as its string form.
            report.append(indent).append(podcastTitles.get(episode.getPodcastId())).append(": ").append(episode.getTitle())
                    .append(" - ").append(status);
            // Error details are added in parentheses only when they are not null.
            if (episode.getDownloadedErrorDetails() != null) {
                report.append(" (").append(episode.getDownloadedErrorDetails()).append(')');
            }
            report.append('\n');
        }
        return true;
    }
}
