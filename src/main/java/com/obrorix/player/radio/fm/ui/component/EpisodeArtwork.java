/*
 * Decides once, at construction, which single state an episode's control is in, using Up Next
 * mode, the player's current episode and the episode's download status, and stores it as a final
 * int. Each getter maps that state to an icon, button text or status line, and performAction
 * dispatches on it to pause, play, download, cancel a download or change Up Next. Because the
 * state never updates, a change in playback or downloads needs a new instance. The other public
 * methods are direct actions for menus and ignore the state.
 */
package com.obrorix.player.radio.fm.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.Toast;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.service.DownloadHelper;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;
import com.obrorix.player.radio.fm.ui.BaseEpisodeActivity;
import com.obrorix.player.radio.fm.ui.PlaylistFragment;
import com.obrorix.player.radio.fm.ui.player.PlayerActivity;

import au.com.cytera.events.EventBus;
import au.com.cytera.license.UiUtils;
import au.com.cytera.util2.FormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The play/download control of an episode row and of the episode card. The episode's state is
 * worked out once, when built: playing, downloaded, downloading or waiting, failed, to download
 * or to stream, or, while Up Next is open, its add or remove. It gives the icon, texts and
 * progress ring code of that state, and the actions of the button and of the row menu.
 */
public class EpisodeArtwork {
    // the states, numbered as ProgressCircleView.bindEpisode reads them
    public static final int PLAY = 0;
    /**
     * The values skip 4 to 7 and 13; any value not listed here falls to the default branch of each
     * switch below, which treats it as PLAY.
     */
    public static final int DOWNLOAD = 1;
    public static final int STREAM = 2;
    public static final int PAUSE = 3;
    public static final int QUEUED = 8;
    public static final int WAITING_FOR_WIFI = 9;
    public static final int WAITING_FOR_POWER = 10;
    public static final int DOWNLOADING = 11;
    public static final int RETRY = 12;
    public static final int ADD_TO_UP_NEXT = 14;
    public static final int REMOVE_FROM_UP_NEXT = 15;

    private final Episode episode;
    private final PlaylistStore podcastStore;
    private final EpisodeStore episodeManager;
    private final PodcastStore playlistStore;
    private final PlaybackController player;
    private final DownloadServiceManager downloadService;
    private final Settings2 settings;
    private final Playlist playlist;
    private final DownloadInfo downloadInfo;
    /**
     * Computed once from the inputs at construction, so the control goes stale when playback or
     * downloads change.
     */
    private final int state;

    /**
     * upNextMode makes the control add the episode to Up Next or remove it; castConnected or
     * downloads being off make an episode that is not downloaded stream.
     */
    public EpisodeArtwork(Episode episode, PlaylistStore podcastStore, EpisodeStore episodeManager, PodcastStore playlistStore, PlaybackController player, EventBus eventBus, DownloadServiceManager downloadService, Settings2 settings, boolean downloadEnabled, boolean upNextMode, boolean castConnected, Playlist playlist, DownloadInfo downloadInfo, Context context) {
        this.episode = episode;
        this.podcastStore = podcastStore;
        this.episodeManager = episodeManager;
        this.playlistStore = playlistStore;
        this.player = player;
        this.downloadService = downloadService;
        this.settings = settings;
        this.playlist = playlist;
        this.downloadInfo = downloadInfo;
        // Casting or disabled downloads turn DOWNLOAD into STREAM for an episode not yet
        // downloaded; no other branch of findState reads this flag.
        this.state = findState(downloadEnabled && !castConnected, upNextMode);
    }

    private int findState(boolean download, boolean upNextMode) {
        // Up Next mode wins over everything, even a playing or downloading episode, and yields
        // only its add or remove.
        if (upNextMode) {
            return player.getPlayQueue().isQueued(episode) ? REMOVE_FROM_UP_NEXT : ADD_TO_UP_NEXT;
        }
        // Only the current episode while the player is playing gives PAUSE; a paused current
        // episode falls through to its download state.
        if (episode.equals(player.getCurrentEpisode()) && player.isPlaying()) {
            return PAUSE;
        }
        DownloadStatus status = episode.getDownloadStatus();
        // The in-flight download states come before isDownloaded, so they are shown even if
        // isDownloaded is also true.
        if (status == DownloadStatus.DOWNLOADING) {
            return DOWNLOADING;
        } else if (status == DownloadStatus.QUEUED) {
            return QUEUED;
        } else if (status == DownloadStatus.WAITING_FOR_WIFI) {
            return WAITING_FOR_WIFI;
        } else if (status == DownloadStatus.WAITING_FOR_POWER) {
            return WAITING_FOR_POWER;
        } else if (episode.isDownloaded()) {
            return PLAY;
        } else if (status == DownloadStatus.DOWNLOAD_FAILED) {
            return RETRY;
        }
        // E.g. an episode that is not downloaded, with no status, downloads on and no cast gives
        // DOWNLOAD; the same episode while casting gives STREAM.
        return download ? DOWNLOAD : STREAM;
    }

    public int getProgressState() {
        return state;
    }

    public int getIconResId() {
        switch (state) {
            case DOWNLOAD: return R.drawable.list_button_download;
            case STREAM: return R.drawable.list_button_stream;
            case PAUSE: return R.drawable.list_button_pause;
            case QUEUED: return R.drawable.list_button_waiting;
            case WAITING_FOR_WIFI: return R.drawable.list_button_wifi;
            case WAITING_FOR_POWER: return R.drawable.list_button_power;
            case DOWNLOADING: return R.drawable.list_button_downloading;
            case RETRY: return R.drawable.list_button_retry;
            case ADD_TO_UP_NEXT: return R.drawable.list_button_addupnext;
            case REMOVE_FROM_UP_NEXT: return R.drawable.list_button_removeupnext;
            default: return R.drawable.list_button_play;
        }
    }

    /**
     * The state's icon in the given colour, e.g. -1 for white.
     */
    public Drawable getDrawable(int color, Context context) {
        // mutate gives this drawable its own state, so the tint does not change other users of the
        // same resource.
        Drawable icon = DrawableCompat.wrap(ContextCompat.getDrawable(context, getIconResId()).mutate());
        DrawableCompat.setTint(icon, color);
        return icon;
    }

    public String getTitle() {
        return episode.getTitle() == null ? "" : episode.getTitle();
    }

    public String getButtonText() {
        switch (state) {
            case DOWNLOAD:
                // A download is labelled with the episode's size, formatted from bytes.
                return FormatUtils.formatBytes(episode.getSizeInBytes());
            case PAUSE:
                return "Playing";
            case QUEUED:
                return "Queued";
            case WAITING_FOR_WIFI:
            case WAITING_FOR_POWER:
                return "Waiting";
            case DOWNLOADING:
                // The fraction times 100, truncated: 0.456 gives 45%; a missing info or the
                // unknown value -1 gives 0%.
                return (downloadInfo == null || downloadInfo.getProgress() < 0) ? "0%" : ((int) (downloadInfo.getProgress() * 100) + "%");
            case RETRY:
                return "Retry";
            case ADD_TO_UP_NEXT:
                return "Add";
            case REMOVE_FROM_UP_NEXT:
                return "Remove";
            default:
                // PLAY, STREAM and unlisted states show the remaining time, with " left" added
                // once the episode is in progress.
                String time = FormatUtils.formatDurationShort(episode.getRemainingTime());
                return episode.isInProgress() ? time + " left" : time;
        }
    }

    /**
     * What a row shows in place of its description, or null for the description.
     */
    public String getStatusText() {
        switch (state) {
            case QUEUED: return "Queued";
            case WAITING_FOR_WIFI: return "Waiting for WiFi";
            case WAITING_FOR_POWER: return "Waiting for power";
            case DOWNLOADING: return "Downloading";
            case RETRY: return "Download failed";
            default: return null;
        }
    }

    public void performAction(BaseEpisodeActivity activity) {
        switch (state) {
            case DOWNLOAD:
            case RETRY:
                download(activity);
                break;
            case PAUSE:
                player.pause();
                break;
            case QUEUED:
            case WAITING_FOR_WIFI:
            case WAITING_FOR_POWER:
            case DOWNLOADING:
                // A tap on any pending or running download removes that download through
                // DownloadHelper.
                DownloadHelper.deleteEpisodeDownload(episode, downloadService, episodeManager);
                break;
            case ADD_TO_UP_NEXT:
                addToUpNext(activity);
                break;
            case REMOVE_FROM_UP_NEXT:
                // Hands the episode to switchEpisode with true, then shows the removal toast.
                player.switchEpisode(episode, true);
                Toast.makeText(activity, "Removed from Up Next.", Toast.LENGTH_SHORT).show();
                break;
            default:
                // PLAY, STREAM and any unlisted state play the episode in the playlist's context.
                play(activity);
        }
    }

    public void play(BaseEpisodeActivity activity) {
        player.playEpisodeInContext(episode, playlist);
        // Only video episodes open PlayerActivity; audio starts without it.
        if (episode.isVideo()) {
            PlayerActivity.start(activity, false);
        }
    }

    public void stream(BaseEpisodeActivity activity) {
        // Same as play; there is no separate stream path here.
        play(activity);
    }

    /**
     * On a metered network, with the warning on, the download is first confirmed: Download starts
     * it now, Later queues it to wait for WiFi (as the downloads screen's retry does).
     */
    public void download(Context context) {
        DownloadHelper.confirmWifiDownload(1, settings, context, new PlaylistFragment.RetryChoiceListener() {
            @Override
            public void onChoice(boolean now) {
                if (now) {
                    DownloadHelper.downloadEpisode(episode, false, downloadService, episodeManager);
                } else {
                    DownloadHelper.downloadEpisodeLater(episode, downloadService, episodeManager);
                }
            }
        });
    }

    public void streamInExternal(Context context) {
        Podcast2 podcast = podcastStore.findPodcastByUuid(episode.getPodcastId());
        UiUtils.playEpisodeExternally(podcast, episode, context);
    }

    public void playInExternal(Context context) {
        // new File throws NullPointerException for a null path, so call this only for a downloaded
        // episode.
        UiUtils.openFile(new File(episode.getDownloadedFilePath()), episode.getMimeType(), context);
    }

    public void playNext(BaseEpisodeActivity activity) {
        // playNext and addToUpNext differ only in queueing at the front or at the end, and in
        // their toast.
        player.queueEpisodeNext(episode, playlist, downloadService);
        Toast.makeText(activity, "Playing next.", Toast.LENGTH_SHORT).show();
    }

    public void addToUpNext(BaseEpisodeActivity activity) {
        player.queueEpisodeLast(episode, playlist, downloadService);
        Toast.makeText(activity, "Added to Up Next.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Plays this episode and queues the ones after it: the rest of the playlist, or the podcast's
     * unplayed episodes in its episode order.
     */
    public void playAll(BaseEpisodeActivity activity) {
        List<Episode> episodes = new ArrayList<>();
        if (playlist != null) {
            // With a playlist, its ordered episodes are used; otherwise the podcast's episodes in
            // the podcast's own order, collected through the callback.
            episodes.addAll(playlistStore.getEpisodesOrdered(playlist, episodeManager, player));
        } else {
            Podcast2 podcast = podcastStore.findPodcastByUuid(episode.getPodcastId());
            episodeManager.forEachEpisodeOfPodcastOrdered(podcast, podcastStore.getPlaylistKey(podcast), episodes::add);
        }

        // indexOf uses equals and returns -1 when the episode is not in the list, and the loop
        // below then adds nothing.
        int start = episodes.indexOf(episode);
        List<Episode> queue = new ArrayList<>();
        // This episode always leads the queue, completed or not.
        queue.add(episode);
        // Only episodes after it are added, skipping completed ones: with [A, B completed, C] and
        // A tapped, the queue is [A, C]; episodes before A are not queued.
        for (int i = start + 1; start >= 0 && i < episodes.size(); i++) {
            if (!episodes.get(i).isCompleted()) {
                queue.add(episodes.get(i));
            }
        }
        // The whole queue goes to the player in one call, with the playlist as its context.
        player.playList(queue, playlist);
        if (episode.isVideo()) {
            PlayerActivity.start(activity, false);
        }
    }
}
