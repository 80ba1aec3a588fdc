/*
 * Writes podcasts.html into the storage directory, listing downloaded episodes grouped under their
 * podcast titles. A uuid-to-title map is filled from PlaylistStore first. Then the asset header is
 * written, episodes are streamed from EpisodeStore joined to their podcasts and sorted by podcast
 * title, and the asset footer is written. The episode callback keeps the previous podcast id so it
 * can open and close one div per podcast group. Errors are logged rather than thrown.
 */
package com.obrorix.player.radio.fm.data;

import android.text.TextUtils;
import au.com.cytera.logging.AppLog;
import au.com.cytera.storage.FileUtils;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.regex.Matcher;

public class HtmlExporter {
    /**
     * Day and abbreviated month in the default locale, shared by every export.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd MMM");

    private FileStorage storage;
    private PlaylistStore podcastManager;
    private EpisodeStore queryManager;
    private android.content.Context context;

    public HtmlExporter(FileStorage storage, PlaylistStore podcastManager, EpisodeStore queryManager, android.content.Context context) {
        this.storage = storage;
        this.podcastManager = podcastManager;
        this.queryManager = queryManager;
        // Only the application context is kept, and it is used just to read the two HTML assets.
        this.context = context.getApplicationContext();
    }

    public void exportHtml() {
        try {
            final HashMap<String, String> podcastTitles = new HashMap<>();
            // The map must be complete before episodes are read, because the callback looks up
            // each group's heading in it.
            podcastManager.forEachPlaylist(MapCollector.of(podcastTitles));
            final File dir = storage.getDirectory();
            // The file is replaced on each export.
            final FileWriter file = new FileWriter(new File(dir, "podcasts.html"));
            try {

            file.write(FileUtils.readAsset(context, "podcasts_html_begin"));

            // The status column stores ordinals, so this matches rows whose value equals
            // DOWNLOADED's position in the enum.
            queryManager.loadEpisodesWithSuffix("JOIN podcast ON podcast.uuid = episode.podcast_id WHERE episode.episode_status = " + DownloadStatus.DOWNLOADED.ordinal() + " ORDER BY podcast.title ASC", new EpisodeFilter<Episode>() {
                // Carries state between test calls: null until the first episode, then the id of
                // the group currently open.
                String previousPodcastId = null;

                @Override
                public boolean test(Episode episode) {
                    try {
                        // A change of podcast id closes the previous group's div before the new
                        // heading opens.
                        if ((previousPodcastId != null) && (!episode.getPodcastId().equals(previousPodcastId))) {
                            file.append("</div>");
                        }

                        if ((previousPodcastId == null) || (!episode.getPodcastId().equals(previousPodcastId))) {
                            String title = podcastTitles.get(episode.getPodcastId());
                            // The title is HTML-encoded and then quoted for replaceFirst, so '$'
                            // or '\' in a title is inserted literally. A missing title gives an
                            // empty heading.
                            file.append("<div class=\"podcast\"><h2>%%PODCAST_TITLE%%</h2>\n".replaceFirst("%%PODCAST_TITLE%%", escape(html(title))));
                            previousPodcastId = episode.getPodcastId();
                        }


                        // Episodes without a uuid or file extension get no entry, though their
                        // group heading is still written.
                        if ((episode.getUuid() != null) && (episode.getFileExtension() != null)) {
                            // Dots are stripped from the abbreviated month name
                            file.append("<div class=\"episode\"><div class=\"date\">%%DATE%%</div><h3>%%TITLE%%</h3><div class=\"desc\">%%DESC%%</div><div class=\"control\"><a href=\"%%URL%%\" target=\"_blank\">Open</a></div></div>\n"
                                    .replaceFirst("%%DATE%%", escape(episode.getPublishedDate() == null ? "" : DATE_FORMAT.format(episode.getPublishedDate()).replaceAll("\\.", "")))
                                    .replaceFirst("%%TITLE%%", escape(html(episode.getTitle())))
                                    .replaceFirst("%%DESC%%", escape(html(episode.getDescription())))
                                    .replaceFirst("%%URL%%", escape(html("./podcasts/" + episode.getUuid() + episode.getFileExtension()))));
                        }
                    } catch (IOException e) {
                        AppLog.logException(e);
                        // test cannot throw IOException, so the write error is logged and reported
                        // to the loader as false.
                        return false;
                    }

                    return true;
                }
            });
            // Closes the last open podcast group.
            file.append("</div>");
            file.write(FileUtils.readAsset(context, "podcasts_html_end"));
            } finally {
                // Runs even when the query or a write throws, so the writer is always released.
                file.close();
            }
        } catch (Exception e) {
            // Any failure, such as an unreadable asset, is only logged and may leave a partly
            // written file.
            AppLog.logException(e);
        }
    }

    // Makes the value safe to use as a regex replacement, treating null as empty
    private static final String escape(String str) {
        // For example, "$5" becomes "\$5", so replaceFirst does not read it as a group reference.
        return Matcher.quoteReplacement(str == null ? "" : str);
    }

    // Encodes the text for use in HTML content or attributes, keeping null as null
    private static String html(String str) {
        // For example, "A & B" becomes "A &amp; B".
        return str == null ? null : TextUtils.htmlEncode(str);
    }
}
