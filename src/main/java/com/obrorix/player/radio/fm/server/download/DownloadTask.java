/*
 * start runs this task's run method on a new thread. run calls download, which streams the
 * response through copy into a .part file, renames that file into place, fills in a missing size
 * and file type on both the episode and the store, and then saves any embedded artwork. run turns
 * any exception into a failed DownloadResult and deletes the part file. cancel sets a volatile
 * flag, which copy checks between reads, and cancels the current call. A task built with only an
 * episode leaves its collaborators null, so it serves equals and hashCode and must not be started.
 */
package com.obrorix.player.radio.fm.server.download;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;

import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.ui.component.DownloadInfo;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.logging.AppLog;
import au.com.cytera.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one episode on a thread of its own: GETs its download_url into a temporary file next
 * to its file, moves it into place when complete, and reports progress (to the listener and as
 * EPISODE_DOWNLOAD_PROGRESS, at most twice a second) and then the result. A cancelled task reports
 * no result. Tasks are equal when their episodes have the same uuid.
 */
public class DownloadTask implements Runnable {
    /**
     * This is the minimum gap between progress reports inside the copy loop; the final report
     * after the loop ignores it.
     */
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final Episode episode;
    /**
     * A single DownloadInfo is updated in place and handed to the listener and the event bus at
     * every report.
     */
    private final DownloadInfo downloadInfo = new DownloadInfo();
    private String filePath;
    private String imagePath;
    private OkHttpClient httpClient;
    private EpisodeStore episodeStore;
    private EventBus eventBus;
    private DownloadListener listener;

    /**
     * cancel writes this flag on the caller's thread and the download thread reads it, so it must
     * be volatile.
     */
    private volatile boolean cancelled;
    /**
     * download sets this before execute so that cancel, from another thread, can abort the request
     * in flight; it stays null until then.
     */
    private volatile Call call;

    /** A task only to look up the task of this episode. */
    public DownloadTask(Episode episode) {
        // Only episode is set and the other fields stay null.
        this.episode = episode;
    }

    public DownloadTask(Episode episode, String filePath, String imagePath, PodcastServer serverClient, OkHttpClient httpClient,
                        EpisodeStore episodeStore, EventBus eventBus, Context context, DownloadListener listener) {
        this(episode);
        this.filePath = filePath;
        this.imagePath = imagePath;
        this.httpClient = httpClient;
        this.episodeStore = episodeStore;
        this.eventBus = eventBus;
        this.listener = listener;
        // These uuids tie every progress report to its episode and podcast.
        downloadInfo.setEpisodeUuid(episode.getUuid());
        downloadInfo.setPodcastUuid(episode.getPodcastId());
    }

    public Episode getEpisode() {
        return episode;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void start() {
        new Thread(this, "DownloadTask " + episode.getUuid()).start();
    }

    public void cancel() {
        // The flag is set before the call is read, so download's own check still sees the cancel
        // if call has not been assigned yet.
        cancelled = true;
        // The volatile field is read once, so the null check and cancel act on the same call.
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }

    @Override
    public void run() {
        File file = new File(filePath);
        // The download is written to a sibling ".part" file, and the real path is reached only by
        // the rename after a full copy.
        File partFile = new File(filePath + ".part");
        DownloadResult result;
        try {
            download(file, partFile);
            result = new DownloadResult(episode.getUuid());
        } catch (Exception e) {
            // Any failure, cancellation included, drops the partial file. A blank exception
            // message is replaced by a generic one.
            partFile.delete();
            result = new DownloadResult(StringUtils.isBlank(e.getMessage()) ? "Download failed" : e.getMessage(), episode.getUuid());
        }
        // This is checked after the try, so a cancel that arrives while the download finishes also
        // suppresses a success.
        if (!cancelled) {
            listener.onResult(result);
        }
    }

    private void download(File file, File partFile) throws IOException {
        if (StringUtils.isBlank(episode.getDownloadUrl())) {
            throw new IOException("This episode has no file to download.");
        }
        call = httpClient.newCall(new Request.Builder().url(episode.getDownloadUrl()).build());
        if (cancelled) {
            // cancelled before the call was made
            call.cancel();
        }
        // Executing a call that was already cancelled throws IOException, which run turns into a
        // suppressed failure.
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Download failed, the server answered " + response.code() + ".");
            }
            ResponseBody body = response.body();
            // contentLength is -1 when the server sends no length. In that case the space check
            // and the percentage are skipped, and the total is stored as 0.
            long totalBytes = body.contentLength();
            // The parent folder is created first, so getUsableSpace measures an existing
            // directory.
            file.getParentFile().mkdirs();
            if (totalBytes > 0 && !episode.hasSpaceToDownload(file.getParentFile().getUsableSpace(), totalBytes)) {
                throw new IOException("Not enough storage space to download this episode.");
            }
            downloadInfo.setTotalBytes(Math.max(totalBytes, 0));
            copy(body.byteStream(), partFile, totalBytes);
            // copy's loop exits quietly on cancel, so this check keeps an incomplete part file
            // from being renamed into place.
            if (cancelled) {
                throw new IOException("Download cancelled.");
            }
            if (!partFile.renameTo(file)) {
                throw new IOException("Unable to save the episode's file.");
            }
            // what the server says of the file fills what the episode lacked
            if (episode.getSizeInBytes() == null || episode.getSizeInBytes() <= 0) {
                episode.setSizeInBytes(file.length());
                episodeStore.setSizeInBytes(episode, file.length()); // writes size_in_bytes
            }
            if (StringUtils.isBlank(episode.getFileType()) && body.contentType() != null) {
                // Only type and subtype are kept, so a Content-Type of audio/mpeg that carries
                // parameters is stored as "audio/mpeg".
                String fileType = body.contentType().type() + "/" + body.contentType().subtype();
                episode.setFileType(fileType);
                episodeStore.setFileType(episode, fileType); // writes file_type
            }
        }
        // This runs after the response is closed and the file renamed, so the retriever reads the
        // finished file.
        saveEmbeddedArtwork(file);
    }

    private void copy(InputStream in, File partFile, long totalBytes) throws IOException {
        long startTime = SystemClock.uptimeMillis();
        // Starting from 0 lets the first chunk be reported at once.
        long lastReport = 0;
        long downloaded = 0;
        byte[] buffer = new byte[16 * 1024];
        try (InputStream input = in; OutputStream out = new FileOutputStream(partFile)) {
            int count;
            // cancelled is checked before each read, so a cancel stops the loop at the next 16 KB
            // read.
            while (!cancelled && (count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                downloaded += count;
                long now = SystemClock.uptimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    reportProgress(downloaded, totalBytes, now - startTime);
                }
            }
        }
        // The final report carries the exact byte count, even when the last chunks fell inside the
        // interval.
        if (!cancelled) {
            reportProgress(downloaded, totalBytes, SystemClock.uptimeMillis() - startTime);
        }
    }

    private void reportProgress(long downloaded, long totalBytes, long elapsedMs) {
        downloadInfo.setDownloadedBytes(downloaded);
        if (totalBytes > 0) {
            // With an unknown length the progress and time left stay unset, but the downloaded
            // bytes are still updated.
            downloadInfo.setProgress((float) downloaded / totalBytes);
            if (elapsedMs > 0 && downloaded > 0) {
                // The time left extrapolates the average rate: 10 MB of 40 MB in 20000 ms gives 30
                // MB × 20000 / 10 MB / 1000 = 60 seconds.
                downloadInfo.setRemainingSeconds((totalBytes - downloaded) * elapsedMs / downloaded / 1000);
            }
        }
        listener.onProgress(downloadInfo);
        eventBus.sendEventWithSerializable(EventType.EPISODE_DOWNLOAD_PROGRESS, downloadInfo);
    }

    /** The picture an audio file carries is kept as the episode's artwork. */
    private void saveEmbeddedArtwork(File file) {
        // With no image path, artwork is not wanted and the file is never opened.
        if (imagePath == null) {
            return;
        }
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(file.getAbsolutePath());
            byte[] picture = retriever.getEmbeddedPicture();
            if (picture != null) {
                try (OutputStream out = new FileOutputStream(imagePath)) {
                    out.write(picture);
                }
            }
        } catch (Exception e) {
            // A file with no readable picture only logs, and the download still counts as a
            // success.
            AppLog.logInfo("No artwork in episode file: " + e.getMessage());
        }
    }

    @Override
    public boolean equals(Object other) {
        // Only the episodes' uuids are compared, so a lookup task built from the same episode
        // matches the running task.
        return other instanceof DownloadTask && episode != null && ((DownloadTask) other).episode != null
                && episode.getUuid() != null && episode.getUuid().equals(((DownloadTask) other).episode.getUuid());
    }

    @Override
    public int hashCode() {
        // This agrees with equals, and a task with no uuid hashes to 0.
        return (episode == null || episode.getUuid() == null) ? 0 : episode.getUuid().hashCode();
    }
}
