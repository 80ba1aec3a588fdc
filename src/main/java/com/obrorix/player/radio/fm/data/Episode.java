/*
 * Holds one podcast episode's stored fields and maps them to the "episode" table through the
 * Record interface. getColumns and getValues give the columns and their values by name. fromCursor
 * fills the fields by column position, in the same order as COLUMN_NAMES. On top of the raw fields
 * it derives playback and download state: millisecond conversions, remaining time, queued and
 * downloaded checks (the downloaded check looks at the file on disk), and file extension and MIME
 * type from the content type. It also builds self-contained HTML pages for the show notes and the
 * description, which share one style block and an optional episode-details header. Identity is by
 * uuid alone, and the title with its prefix stripped is cached until the title is set again.
 */
package com.obrorix.player.radio.fm.data;

import android.content.Context;
import android.database.Cursor;

import au.com.cytera.logging.AppLog;
import au.com.cytera.sqlite.DataAccess;
import au.com.cytera.sqlite.SqlDataAccess.Record;
import au.com.cytera.util.StringUtils;
import au.com.cytera.util2.FormatUtils;

import com.obrorix.player.radio.fm.manager.CustomFileManager;
import com.obrorix.player.radio.fm.ui.helper.EpisodeMetadataFormatter;
import com.obrorix.player.radio.fm.ui.helper.HtmlTextFormatter;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Episode implements Record, Serializable {

    /**
     * Order matters: fromCursor reads each field by its index in this array, so rowid is index 0
     * and last_download_attempt_date is index 27. Adding or moving a column means updating
     * fromCursor's indexes to match, while getValues keys by name and is unaffected by order.
     */
    private static final String[] COLUMN_NAMES = new String[] {"rowid", "uuid", "episode_status", "playing_status", "podcast_id", "published_date", "duration", "size_in_bytes", "played_up_to", "download_url", "downloaded_file_path", "file_type", "title", "episode_description", "downloaded_error_details", "show_notes", "added_date", "starred", "thumbnail_status", "auto_download_status", "is_deleted", "play_error_details", "playing_status_modified", "played_up_to_modified", "duration_modified", "is_deleted_modified", "starred_modified", "last_download_attempt_date"};

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMMM d");

    /**
     * Values written to the auto_download_status column and compared with == by isAutoDownloadOff,
     * isAutoDownloadAll and isManualDownload.
     */
    public static int AUTO_DOWNLOAD_NONE = 0;
    public static int AUTO_DOWNLOAD_ALL = 2;
    public static int AUTO_DOWNLOAD_CUSTOM = 3;
    public static int AUTO_DOWNLOAD_OFF = 4;

    /**
     * Values for thumbnailStatus, stored in the thumbnail_status column; a new instance starts at
     * THUMBNAIL_NONE.
     */
    public static int THUMBNAIL_NONE = 0;
    public static int THUMBNAIL_DOWNLOADED = 1;
    public static int THUMBNAIL_ERROR = 2;


    private String uuid;
    private long rowId;
    private DownloadStatus downloadStatus;
    private String downloadUrl;
    private String downloadedFilePath;
    private String downloadedErrorDetails;
    private String fileType;
    private PlayStatus playingStatus;
    private String podcastId;
    private Date publishedDate;
    private String title;
    private Long sizeInBytes;
    private Double playedUpTo;
    private Double duration;
    private String playErrorDetails;
    private int thumbnailStatus = THUMBNAIL_NONE;
    private String description;
    private String showNotes;
    private boolean starred;
    private int autoDownloadStatus;
    private boolean deleted;
    private Date addedDate;

    private Long playingStatusModified;
    private Long playedUpToModified;
    private Long durationModified;
    private Long deletedModified;
    private Long starredModified;

    private Date lastDownloadAttemptDate;

    /**
     * Memoised result of getTitleWithoutPrefix, cleared by setTitle so the next call recomputes
     * it. The cache does not record which podcast title was passed, so once it is set, calls with
     * any non-null podcast title get the same value back.
     */
    private String cachedTitle;

    @Override
    public String getIdColumn() {
        return "rowid";
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(Date publishedDate) {
        this.publishedDate = publishedDate;
    }

    public String getShowNotes() {
        return showNotes;
    }

    /**
     * Returns null when there are no show notes. Otherwise it returns a full HTML page: the style
     * block, then the episode details and a header when isPlayer is set, then the notes body. If
     * any step throws, the error is logged and whatever was appended so far is returned. That may
     * be an empty string or a page without its closing tags.
     */
    public String buildShowNotesHtml(String textColorRGB, String themeColor, String backgroundColor, boolean dropImages, boolean formatText, String marginParam, boolean isPlayer, Context context) {
        if (showNotes == null) {
            return null;
        }
        StringBuilder html = new StringBuilder();
        try {
            // Strip out anything before and after the body tag
            int bodyStart = showNotes.indexOf("<body>");
            int bodyEnd = showNotes.indexOf("</body>");
            String showNotesBody;
            if (bodyStart != -1 && bodyEnd != -1) {
                // Adding 6 skips the "<body>" tag itself, so only what lies between the two tags
                // is kept.
                showNotesBody = showNotes.substring(bodyStart + 6, bodyEnd);
            } else {
                // With only one body tag, or none, the whole text is kept and any stray html and
                // body tags are removed instead.
                showNotesBody = showNotes.replaceAll(Pattern.quote("<body>"), "");
                showNotesBody = showNotesBody.replaceAll(Pattern.quote("</body>"), "");
                showNotesBody = showNotesBody.replaceAll(Pattern.quote("<html>"), "");
                showNotesBody = showNotesBody.replaceAll(Pattern.quote("</html>"), "");
            }

            // If it looks like plain text, make any urls clickable links
            boolean containsHtml = showNotesBody.contains("<");
            // containsHtml is taken before links are inserted, so plain-text notes still get
            // white-space: pre-wrap in appendStyles and keep their line breaks.
            if (!containsHtml) {
                // The last character class leaves out trailing punctuation such as a full stop or
                // comma, so a sentence-ending dot stays outside the link.
                showNotesBody = showNotesBody.replaceAll("((https?|ftp|file|mailto)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|])", "<a href=\"$1\">$1</a>");
            }

            // Format the text if requested
            if (formatText) {
                showNotesBody = HtmlTextFormatter.format(showNotesBody);
            }

            // Styles must come before <body>: appendStyles opens <html> and <head> and then closes
            // the head.
            appendStyles(textColorRGB, themeColor, backgroundColor, dropImages, marginParam, containsHtml, html, context);

            html.append("<body>");

            if (isPlayer) {
                appendEpisodeDetails(html, context);
                html.append("<h1 class='pageHeader'>Show notes</h1>");
            }

            // Make sure we render out any text that isn't already HTML in a paragraph so it shows up with spacing
            final String showNotesBodyTrimmed = showNotesBody.trim();
            // The check is on the trimmed text, so whitespace before an opening paragraph tag does
            // not cause a second wrapper.
            boolean addParagraphTag = (!showNotesBodyTrimmed.startsWith("<p"));
            if (addParagraphTag) {
                html.append("<p>");
            }
            html.append(showNotesBodyTrimmed);
            if (addParagraphTag) {
                html.append("</p>");
            }

            html.append("</body>\n" + "</html>");
        } catch (Exception e) {
            // Don't let a formatting failure crash the app
            AppLog.logErrorWithCause("Unable to format show notes. ", e);
        }
        return html.toString();
    }

    /**
     * Works like buildShowNotesHtml but has no body extraction, link conversion, text formatting
     * or try/catch, so a failure reaches the caller. The description goes in as it is, inside a
     * single <p>, and a null description gives null.
     */
    public String buildDescriptionHtml(String textColorRGB, String themeColor, String backgroundColor, boolean dropImages, String marginParam, boolean isPlayer, Context context) {
        if (description == null) {
            return null;
        }

        StringBuilder html = new StringBuilder();
        // Plain-text descriptions, those with no '<', get pre-wrap so their newlines show.
        appendStyles(textColorRGB, themeColor, backgroundColor, dropImages, marginParam, (description.contains("<")), html, context);

        html.append("<body>");
        if (isPlayer) {
            appendEpisodeDetails(html, context);
            html.append("<h1 class='pageHeader'>Show notes</h1>");
        }

        html.append("<p>" + description + "</p>");

        html.append("</body></html>");

        return html.toString();
    }

    /**
     * Writes the opening <html>, the <head> and the style block, closes the head, and leaves the
     * body to the caller.
     */
    private void appendStyles(String textColor, String themeColor, String backgroundColor, boolean dropImages, String marginParam, boolean containsHtml, StringBuilder html, Context context) {
        // Scale the text size with the system font scale
        float fontScale = ((context != null) && (context.getResources() != null) && (context.getResources().getConfiguration() != null)) ? context.getResources().getConfiguration().fontScale : 1;
        float textSizePt = fontScale * 15;

        float lineSpacingEm = 1.5f;

        html.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-16le\">\n"); // Indicate that we're little endian utf-16
        html.append("<style type=\"text/css\">\n");

        // Set the margin and padding of the page
        html.append("body { margin: 0; padding: 0 ").append(marginParam).append(" ").append(marginParam).append(" ").append(marginParam).append("; }\n");

        html.append("@font-face { font-family: 'Roboto-Medium'; src: url('fonts/Roboto-Medium.ttf'); } \n");
        html.append("@font-face { font-family: 'Roboto-Regular'; src: url('fonts/Roboto-Regular.ttf'); } \n");

        // pre-wrap is added only for plain text, so its newlines and spaces render; HTML keeps
        // normal whitespace collapsing.
        html.append("body, h1, h2, h3, h4, h5, h6 { font-family: 'Roboto-Regular'; font-weight: 400; word-wrap:break-word; font-size:").append(textSizePt).append("px; line-height: ").append(lineSpacingEm).append("em; color:").append(textColor).append("; background-color: ").append(backgroundColor).append("; ").append(containsHtml ? "" : "white-space: pre-wrap;").append(" } \n");
        html.append(".pageHeader { font-family: 'Roboto-Medium'; margin: 16px 0 4px 0; padding: 0 0 0 0  } \n");
        html.append(".separator { padding: 0 2px; color: #D8D8D8; } \n");
        html.append("p { margin: ").append(4).append("px 0 ").append(8).append("px 0; } \n");
        html.append("a, .pageHeader { color:").append(themeColor).append("; font-weight: 400; } \n");

        if (dropImages) {
            html.append("img { display: none; } \n");
        } else {
            // Images are scaled down to at most the page width and shown as blocks, with 10px
            // above and below.
            html.append("img { width: auto !important; height: auto !important; max-width:100%; max-height: auto; padding-bottom: 10px; padding-top: 10px; display: block; }\n");
            html.append("img[src*='coverart'], img[src*='CoverArt'], img[src*='COVERART'], img[src*='feeds.feedburner.com'] { display: none; } \n"); // Hide cover art and feedburner images
        }

        html.append("</style></head>\n");
    }

    /**
     * Writes an 'Episode details' header and one paragraph of date, size and duration joined by
     * bullet separators. Each separator is added only when something comes before it, so a missing
     * part leaves no leading or doubled bullet.
     */
    private void appendEpisodeDetails(StringBuilder html, Context context) {
        html.append("<h1 class='pageHeader'>Episode details</h1>");
        html.append("<p>");
        final StringBuilder details = new StringBuilder();

        // Date
        if (getPublishedDate() != null) {
            details.append(EpisodeMetadataFormatter.format(this, context));
        }

        // Size
        String size = FormatUtils.formatBytesShort(getSizeInBytes(), false);
        if (StringUtils.isNotBlank(size)) {
            if (details.length() > 0) {
                details.append(" <span class='separator'>&#8226;</span> ");
            }
            details.append(size);
        }

        // Duration
        if ((getDuration() != null) && (getDuration() > 0)) {
            if (details.length() > 0) {
                details.append(" <span class='separator'>&#8226;</span> ");
            }
            // Skipped for a null or non-positive duration; the formatted words are lower-cased to
            // match the rest of the line.
            details.append(FormatUtils.formatDurationWords(getDuration(), true).toLowerCase());
        }

        html.append(details.toString());
        html.append("</p>");
    }

    public void setShowNotes(String showNotes) {
        this.showNotes = showNotes;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    /**
     * Returns the title unchanged, and caches nothing, when the title is null or empty or
     * podcastTitle is null. Example with podcast "Daily News": "Daily News - Episode 12" becomes
     * "- Episode 12" after removing the prefix and trimming, then "Episode 12" after dropping the
     * dash. "Daily News: #4" reduces to "#4", which is under 5 characters, so the full title is
     * kept.
     */
    public String getTitleWithoutPrefix(String podcastTitle) {
        if ((title == null) || (title.length() == 0)) {
            return title;
        }
        
        if (podcastTitle == null) {
            return title;
        }

        // We perform quite expensive title cleaning and one of the most common places these
        // titles are used is the list views. So it's worth caching the results after computing
        // title the first time!
        if (cachedTitle != null) {
            return cachedTitle;
        }
        
        // If the title doesn't start with the name of the podcast, don't do anything
        if (!title.toLowerCase().startsWith(podcastTitle.toLowerCase())) {
            cachedTitle = title;
            return title;
        }
        
        // Remove the podcast title from the start of the episode title
        cachedTitle = title.substring(podcastTitle.length()).trim();
        
        // Remove any dashes or punctuation left over at the start of the title
        if (cachedTitle.startsWith("–") || cachedTitle.startsWith("-") || cachedTitle.startsWith(":") || cachedTitle.startsWith(",") || cachedTitle.startsWith(". ")) {
            cachedTitle = cachedTitle.substring(1).trim();
        }
        
        // If the trimmed title is very short, just go with the full title
        if (cachedTitle.length() < 5) {
            cachedTitle = title;
        }

        return cachedTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        // Clearing the cache makes getTitleWithoutPrefix recompute from the new title.
        cachedTitle = null;
    }

    public Long getSizeInBytes() {
        return sizeInBytes;
    }

    public void setSizeInBytes(Long sizeInBytes) {
        this.sizeInBytes = sizeInBytes;
    }

    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(DownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public Double getDuration() {
        return duration;
    }

    public int getDurationMillis() {
        // Treats duration as seconds: multiplies by 1000 and truncates to int, so 61.2345 gives
        // 61234. A null duration gives 0.
        return (duration == null) ? 0 : new Double(duration * 1000).intValue();
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public void setDurationMillis(int positionMillis) {
        // Inverse of getDurationMillis: 1500 gives 1.5. Dividing by 1000d keeps the fraction that
        // integer division would lose.
        this.duration = positionMillis / 1000d;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadedFilePath() {
        return downloadedFilePath;
    }

    public void setDownloadedFilePath(String downloadedFilePath) {
        this.downloadedFilePath = downloadedFilePath;
    }

    public String getDownloadedErrorDetails() {
        return downloadedErrorDetails;
    }

    public void setDownloadedErrorDetails(String errorDetails) {
        this.downloadedErrorDetails = errorDetails;
    }

    public Double getPlayedUpTo() {
        // Never returns null: an unset position reads as 0.
        return (playedUpTo == null) ? 0 : playedUpTo;
    }

    public int getPlayedUpToMillis() {
        return (playedUpTo == null) ? 0 : new Double(playedUpTo * 1000).intValue();
    }

    public void setPlayedUpTo(Double playedUpTo) {
        this.playedUpTo = playedUpTo;
    }

    public void setPlayedUpToMillis(int positionMillis) {
        this.playedUpTo = positionMillis / 1000d;
    }

    /**
     * Returns 0 for an unknown or non-positive duration, and the whole duration when nothing has
     * been played. Otherwise it returns duration minus the played position, so 3600 and 1200 give
     * 2400. The result is not clamped at zero.
     */
    public double getRemainingTime() {
        if ((duration == null) || (duration <= 0)) {
            return 0;
        }
        if ((playedUpTo == null) || (playedUpTo <= 0)) {
            return duration;
        }
        return duration - playedUpTo;
    }

    public PlayStatus getPlayingStatus() {
        return playingStatus;
    }

    public void setPlayingStatus(PlayStatus playingStatus) {
        this.playingStatus = playingStatus;
    }

    public String getPodcastId() {
        return podcastId;
    }

    public void setPodcastId(String podcastId) {
        this.podcastId = podcastId;
    }

    public String getPlayErrorDetails() {
        return playErrorDetails;
    }

    public Long getPlayingStatusModified() {
        return playingStatusModified;
    }

    public void setPlayingStatusModified(Long playingStatusModified) {
        this.playingStatusModified = playingStatusModified;
    }

    public Long getPlayedUpToModified() {
        return playedUpToModified;
    }

    public void setPlayedUpToModified(Long playedUpToModified) {
        this.playedUpToModified = playedUpToModified;
    }

    public Long getDurationModified() {
        return durationModified;
    }

    public void setDurationModified(Long durationModified) {
        this.durationModified = durationModified;
    }

    public Long getDeletedModified() {
        return deletedModified;
    }

    public void setDeletedModified(Long deletedModified) {
        this.deletedModified = deletedModified;
    }

    public Long getStarredModified() {
        return starredModified;
    }

    public void setStarredModified(Long starredModified) {
        this.starredModified = starredModified;
    }

    @Override
    public boolean equals(Object episode) {
        if (this == episode) {
            return true;
        }
        if ((episode == null) || getClass() != episode.getClass()) {
            return false;
        }

        Episode o = (Episode)episode;
        if (uuid != null ? !uuid.equals(o.uuid) : o.uuid != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return uuid != null ? uuid.hashCode() : 0;
    }

    /**
     * Matches content types ignoring case. An unlisted video/ type falls back to .mp4, and that
     * prefix test is case-sensitive. A null or any other type gives .mp3.
     */
    public String getFileExtension() {
        if (fileType == null) {
            return ".mp3";
        } else if (fileType.equalsIgnoreCase("video/3gpp")) {
            return ".3gp";
        } else if (fileType.equalsIgnoreCase("video/3gpp2")) {
            return ".3g2";
        } else if (fileType.equalsIgnoreCase("video/mp4")) {
            return ".mp4";
        } else if (fileType.equalsIgnoreCase("video/x-mp4")) {
            return ".mp4";
        } else if (fileType.equalsIgnoreCase("video/quicktime")) {
            return ".mov";
        } else if (fileType.equalsIgnoreCase("video/mov")) {
            return ".mov";
        } else if (fileType.equalsIgnoreCase("video/x-m4v")) {
            return ".m4v";
        } else if (fileType.equalsIgnoreCase("video/m4v")) {
            return ".m4v";
        } else if (fileType.equalsIgnoreCase("video/x-ms-wmv")) {
            return ".wmv";
        } else if (fileType.equalsIgnoreCase("video/ms-wmv")) {
            return ".wmv";
        } else if (fileType.equalsIgnoreCase("video/x-flv")) {
            return ".flv";
        } else if (fileType.equalsIgnoreCase("video/flv")) {
            return ".flv";
        } else if (fileType.equalsIgnoreCase("audio/3gpp")) {
            return ".3gp";
        } else if (fileType.equalsIgnoreCase("audio/3gpp2")) {
            return ".3g2";
        } else if (fileType.equalsIgnoreCase("audio/aiff")) {
            return ".aiff";
        } else if (fileType.equalsIgnoreCase("audio/x-aiff")) {
            return ".aiff";
        } else if (fileType.equalsIgnoreCase("audio/amr")) {
            return ".amr";
        } else if (fileType.equalsIgnoreCase("audio/mp3")) {
            return ".mp3";
        } else if (fileType.equalsIgnoreCase("audio/mpeg3")) {
            return ".mp3";
        } else if (fileType.equalsIgnoreCase("audio/x-mp3")) {
            return ".mp3";
        } else if (fileType.equalsIgnoreCase("audio/x-mpeg3")) {
            return ".mp3";
        } else if (fileType.equalsIgnoreCase("audio/mp4")) {
            return ".mp4";
        } else if (fileType.equalsIgnoreCase("audio/mpeg")) {
            return ".mp3";
        } else if (fileType.equalsIgnoreCase("audio/x-mpeg")) {
            return ".mp3";
        } else if (fileType.equalsIgnoreCase("audio/wav")) {
            return ".wav";
        } else if (fileType.equalsIgnoreCase("audio/x-wav")) {
            return ".wav";
        } else if (fileType.equalsIgnoreCase("audio/x-m4a")) {
            return ".m4a";
        } else if (fileType.equalsIgnoreCase("audio/x-m4b")) {
            return ".m4b";
        } else if (fileType.equalsIgnoreCase("audio/x-m4p")) {
            return".m4p";
        } else if (fileType.equalsIgnoreCase("audio/ogg")) {
            return ".ogg";
        } else if (fileType.equalsIgnoreCase("audio/x-ms-wma")) {
            return ".wma";
        } else if (fileType.startsWith("video/")) {
            return ".mp4";
        } else {
            return ".mp3";
        }
    }

    public boolean isQueued() {
        // Any of the three waiting states counts as queued; DOWNLOADING is checked separately by
        // isDownloading.
        return DownloadStatus.QUEUED.equals(downloadStatus) || DownloadStatus.WAITING_FOR_WIFI.equals(downloadStatus) || DownloadStatus.WAITING_FOR_POWER.equals(downloadStatus);
    }

    public boolean isDownloading() {
        return DownloadStatus.DOWNLOADING.equals(downloadStatus);
    }

    public boolean isDownloaded() {
        // The status alone is not enough: the file must also exist on disk and be non-empty. A
        // file removed or emptied elsewhere makes this false even while the status says
        // DOWNLOADED.
        if (!DownloadStatus.DOWNLOADED.equals(downloadStatus) || (getDownloadedFilePath() == null)) {
            return false;
        }

        File episodeFile = new File(getDownloadedFilePath());
        return (episodeFile.exists() && (episodeFile.length() > 0));
    }

    public boolean isInProgress() {
        return PlayStatus.IN_PROGRESS.equals(playingStatus);
    }

    public boolean hasPlayErrorDetails() {
        return StringUtils.isNotBlank(playErrorDetails);
    }

    public boolean isVideo() {
        // Case-sensitive prefix test; a null file type counts as audio, in line with the MP3
        // defaults of getFileExtension and getMimeType.
        return fileType == null ? false : fileType.startsWith("video/");
    }

    public boolean isAudio() {
        return !isVideo();
    }

    public boolean isCustomFile() {
        // Custom files are recognised by their podcastId being equal to the custom folder's name,
        // not by a column of their own.
        return CustomFileManager.CUSTOM_FOLDER_NAME.equals(getPodcastId());
    }

    public boolean isCompleted() {
        return PlayStatus.COMPLETED.equals(playingStatus);
    }

    public boolean isNotPlayed() {
        return PlayStatus.NOT_PLAYED.equals(playingStatus);
    }

    public Date getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(Date addedDate) {
        this.addedDate = addedDate;
    }

    public void setAutoDownloadStatus(int autoDownloadStatus) {
        this.autoDownloadStatus = autoDownloadStatus;
    }

    public boolean isAutoDownloadOff() {
        return this.autoDownloadStatus == AUTO_DOWNLOAD_OFF;
    }

    public boolean isAutoDownloadAll() {
        return this.autoDownloadStatus == AUTO_DOWNLOAD_ALL;
    }

    /** The user asked for this download. */
    public boolean isManualDownload() {
        return this.autoDownloadStatus == AUTO_DOWNLOAD_CUSTOM;
    }

    public void applyPodcastDefault(int autoDownloadStatus) {
        this.autoDownloadStatus = autoDownloadStatus;
    }

    /** Starred episodes are kept by the automatic cleanups. */
    public boolean isExemptFromCleanup() {
        return starred;
    }

    /** Known to the sync server, which all episodes but the custom folder's are. */
    public boolean isSynced() {
        return !isCustomFile();
    }

    public String getMimeType() {
        if (fileType != null) {
            return fileType;
        }
        // Default for a null file type, in line with the .mp3 extension that getFileExtension
        // returns for null.
        return "audio/mpeg";
    }

    public long getRowId() {
        return rowId;
    }

    public Date getLastDownloadAttemptDate() {
        return lastDownloadAttemptDate;
    }

    public void setLastDownloadAttemptDate(Date lastDownloadAttemptDate) {
        this.lastDownloadAttemptDate = lastDownloadAttemptDate;
    }

    /**
     * Rejects files under 15 KiB, which covers zero and negative sizes. After that it refuses only
     * when the space left is both at most 5 MiB and at most 5% of the file. A 40 MiB file leaving
     * 3 MiB is accepted, because 3 MiB is more than its 5% of 2 MiB. A 200 MiB file leaving 4 MiB
     * is refused, because 4 MiB is under both 5 MiB and its 5% of 10 MiB.
     */
    public boolean hasSpaceToDownload(long freeBytes, long fileSizeBytes) {
        // if the server didn't return a file size, don't bother downloading the file
        if ((fileSizeBytes < 15 * 1024) || (fileSizeBytes <= 0)) {
            return false;
        }

        // the space left after the download must be over 5 MB or over 5% of the file
        long bytesLeft = freeBytes - fileSizeBytes;
        if (bytesLeft <= (5 * 1024 * 1024) && bytesLeft <= (fileSizeBytes * .05)) {
            return false;
        }

        return true;
    }

    @Override
    public String getTableName() {
        return "episode";
    }

    @Override
    public String[] getColumns() {
        return COLUMN_NAMES;
    }

    @Override
    public Map<String, Object> getValues() {
        // Keys are the COLUMN_NAMES entries, so order does not matter here. Enums, Dates and
        // booleans are passed as objects, and the data-access layer converts them.
        Map<String, Object> values = new HashMap<>(COLUMN_NAMES.length);
        values.put("rowid", rowId);
        values.put("uuid", uuid);
        values.put("episode_status", downloadStatus);
        values.put("playing_status", playingStatus);
        values.put("podcast_id", podcastId);
        values.put("published_date", publishedDate);
        values.put("duration", duration);
        values.put("size_in_bytes", sizeInBytes);
        values.put("played_up_to", playedUpTo);
        values.put("download_url", downloadUrl);
        values.put("downloaded_file_path", downloadedFilePath);
        values.put("file_type", fileType);
        values.put("title", title);
        values.put("episode_description", description);
        values.put("downloaded_error_details", downloadedErrorDetails);
        values.put("show_notes", showNotes);
        values.put("added_date", addedDate);
        values.put("starred", starred);
        values.put("thumbnail_status", thumbnailStatus);
        values.put("auto_download_status", autoDownloadStatus);
        values.put("is_deleted", deleted);
        values.put("play_error_details", playErrorDetails);
        values.put("playing_status_modified", playingStatusModified);
        values.put("played_up_to_modified", playedUpToModified);
        values.put("duration_modified", durationModified);
        values.put("is_deleted_modified", deletedModified);
        values.put("starred_modified", starredModified);
        values.put("last_download_attempt_date", lastDownloadAttemptDate);
        return values;
    }

    @Override
    public Long getId() {
        return rowId;
    }

    @Override
    public void setId(Long rowId) {
        this.rowId = rowId;
    }

    @Override
    public Record fromCursor(Cursor cursor, DataAccess dataAccess) {
        rowId = cursor.getLong(0);
        uuid = cursor.getString(1);
        // Statuses are stored as enum ordinals, so reordering the DownloadStatus or PlayStatus
        // constants changes what stored rows mean. An ordinal out of range throws
        // ArrayIndexOutOfBoundsException.
        downloadStatus = DownloadStatus.values()[cursor.getInt(2)];
        playingStatus = PlayStatus.values()[cursor.getInt(3)];
        podcastId = cursor.getString(4);
        publishedDate = dataAccess.toDate(cursor.getLong(5));
        duration = cursor.getDouble(6);
        sizeInBytes = cursor.getLong(7);
        playedUpTo = cursor.getDouble(8);
        downloadUrl = cursor.getString(9);
        downloadedFilePath = cursor.getString(10);
        fileType = cursor.getString(11);
        title = cursor.getString(12);
        description = cursor.getString(13);
        downloadedErrorDetails = cursor.getString(14);
        showNotes = cursor.getString(15);
        addedDate = dataAccess.toDate(cursor.getLong(16));
        starred = dataAccess.toBoolean(cursor.getInt(17));
        thumbnailStatus = cursor.getInt(18);

        autoDownloadStatus = cursor.getInt(19);
        deleted = dataAccess.toBoolean(cursor.getInt(20));
        playErrorDetails = cursor.getString(21);
        playingStatusModified = dataAccess.readLong(cursor, 22);
        playedUpToModified = dataAccess.readLong(cursor, 23);
        durationModified = dataAccess.readLong(cursor, 24);
        deletedModified = dataAccess.readLong(cursor, 25);
        starredModified = dataAccess.readLong(cursor, 26);
        lastDownloadAttemptDate = dataAccess.toDate(cursor.getLong(27));
        return this;
    }
}
